package com.meldazo.nelcuoredisanta.interfaces;

/**
 * Tells the caller that an operation ended, with or without an error.
 */
public interface CompletionListener {
    void onDone();
    void onDoneWithError(String error);
}
