/*
 * Declares the push operations callers use: channel reset, channel registration and the
 * new-question push.
 */
package com.meldazo.nelcuoredisanta.mypush;

import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;

public abstract class MyPushAdapter {
    public abstract void resetChannels();
    public abstract void saveChannels();
    public abstract void sendPushNewQuestion(CompletionListener completion);
}
