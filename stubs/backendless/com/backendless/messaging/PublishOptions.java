// Stand-in for the Backendless SDK's PublishOptions (only what the app uses).
package com.backendless.messaging;

import java.util.HashMap;
import java.util.Map;

public class PublishOptions {
    private final Map<String, String> headers = new HashMap<>();

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }
}
