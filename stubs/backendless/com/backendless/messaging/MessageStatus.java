// Stand-in for the Backendless SDK's MessageStatus (only what the app uses).
package com.backendless.messaging;

public class MessageStatus {
    private final String messageId;

    public MessageStatus(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
