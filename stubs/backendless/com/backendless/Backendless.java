// Stand-in for the Backendless SDK's entry point: initApp and the Messaging service.
package com.backendless;

import android.content.Context;

public final class Backendless {
    public static final Messaging Messaging = new Messaging();

    private static Context context;

    private Backendless() {
    }

    public static void initApp(Context context, String applicationId, String apiKey) {
        Backendless.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Messaging.reset();
    }

    static Context getContext() {
        return context;
    }
}
