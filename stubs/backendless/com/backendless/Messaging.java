// Stand-in for the Backendless SDK's Messaging service: device channels kept in memory,
// pushes shown as local Android notifications, callbacks run synchronously.
package com.backendless;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PublishPolicyEnum;
import com.backendless.push.DeviceRegistrationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Messaging {
    private static final String NOTIFICATION_CHANNEL_ID = "backendless_push";
    private static final String NOT_INITIALIZED = "Backendless is not initialized: call Backendless.initApp first";

    private final List<String> channels = new ArrayList<>();
    private final AtomicInteger nextNotificationId = new AtomicInteger(1);

    Messaging() {
    }

    synchronized void reset() {
        channels.clear();
    }

    public void registerDevice(List<String> channels, AsyncCallback<DeviceRegistrationResult> callback) {
        if (Backendless.getContext() == null) {
            callback.handleFault(new BackendlessFault(NOT_INITIALIZED));
            return;
        }
        synchronized (this) {
            this.channels.clear();
            this.channels.addAll(channels);
        }
        callback.handleResponse(new DeviceRegistrationResult());
    }

    public void publish(String channelName, Object message, PublishOptions publishOptions,
                        DeliveryOptions deliveryOptions, AsyncCallback<MessageStatus> callback) {
        Context context = Backendless.getContext();
        if (context == null) {
            callback.handleFault(new BackendlessFault(NOT_INITIALIZED));
            return;
        }
        PublishPolicyEnum policy = deliveryOptions == null ? null : deliveryOptions.getPublishPolicy();
        boolean push = policy == PublishPolicyEnum.PUSH || policy == PublishPolicyEnum.BOTH;
        boolean registered;
        synchronized (this) {
            registered = channels.contains(channelName);
        }
        if (push && registered) {
            String title = publishOptions == null ? null : publishOptions.getHeader("android-content-title");
            String text = publishOptions == null ? null : publishOptions.getHeader("android-content-text");
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .build();
            manager.notify(nextNotificationId.getAndIncrement(), notification);
        }
        callback.handleResponse(new MessageStatus(UUID.randomUUID().toString()));
    }
}
