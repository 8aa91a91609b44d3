package com.meldazo.nelcuoredisanta.interfaces;

/**
 * Tells the caller that an operation ended, handing on its data, or its error.
 */
public interface CompletionListenerWithDataAndError<T, E> {
    void onDone(T data);
    void onDoneWithError(T data, E error);
}
