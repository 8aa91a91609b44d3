// Stand-in for the Backendless SDK's BackendlessFault (only what the app uses).
package com.backendless.exceptions;

public class BackendlessFault {
    private final String message;

    public BackendlessFault(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BackendlessFault: " + message;
    }
}
