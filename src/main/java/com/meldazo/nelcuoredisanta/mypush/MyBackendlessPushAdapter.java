/*
 * Registers this device on push channels and publishes push messages through Backendless
 * Messaging, behind the MyPushAdapter contract. One lazily created instance serves the app. Both
 * reset and save go through tryToSaveChannels, which always appends "default" and starts
 * registerDevice asynchronously. Sending builds the platform headers once and publishes them to
 * each listed channel. Each publish result goes to the optional CompletionListener.
 */
package com.meldazo.nelcuoredisanta.mypush;

import android.util.Log;

import androidx.annotation.NonNull;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PublishPolicyEnum;
import com.backendless.push.DeviceRegistrationResult;
import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Backendless implementation of MyPushAdapter. MyPushManager.initialize stores it as the shared
 * adapter.
 */
public class MyBackendlessPushAdapter extends MyPushAdapter{
    private static MyBackendlessPushAdapter instance = null;
    private List<String> _channelsAlreadyCreated = new ArrayList<>();

    private MyBackendlessPushAdapter()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; no
     * lock guards the null check.
     */
    public static MyBackendlessPushAdapter getInstance()
    {
        if(instance == null)
            instance = new MyBackendlessPushAdapter();
        return instance;
    }

    /**
     * Passes an empty list, so once tryToSaveChannels appends "default" the device is registered
     * on "default" alone.
     */
    @Override
    public void resetChannels()
    {
        tryToSaveChannels(new ArrayList<String>());
    }
    /**
     * Registers for the new-questions and news channels; "default" is added further down, giving
     * three channels in all.
     */
    @Override
    public void saveChannels()
    {
        List<String> myChannels = new ArrayList<String>();
        myChannels.add(MyAppConstants.CHANNEL_NEW_QUESTIONS);
        myChannels.add(MyAppConstants.CHANNEL_NEWS);
        getChannelDevice(MySystem.getUUID());

        saveChannels(myChannels);
    }

    /**
     * Example: uuid "abc" gives "ch_dvID_abc".
     */
    @NonNull
    private String getChannelDevice(@NonNull String uuid)
    {
        return "ch_dvID_" + uuid;
    }

    /**
     * Any exception thrown synchronously while starting registration is printed and swallowed, so
     * callers never see it.
     */
    private void saveChannels(@NonNull List<String> myChannels)
    {
        try {
            tryToSaveChannels(myChannels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is replaced by an empty one. The list passed in is changed in place.
     */
    private void tryToSaveChannels(List<String> _channelsToAdd) {
        if (_channelsToAdd == null)
            _channelsToAdd = new ArrayList<String>();

        // Appended on every call, so a list of two channels is registered as three, and a list
        // that already holds "default" carries it twice.
        _channelsToAdd.add("default");

        // Registration runs asynchronously and both callbacks are empty, so neither success nor a
        // fault reaches the caller.
        Backendless.Messaging.registerDevice(_channelsToAdd, new AsyncCallback<DeviceRegistrationResult>() {
            @Override
            public void handleResponse(DeviceRegistrationResult response) {
            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
    }

    /**
     * Publishes the fixed Italian notice to CHANNEL_NEW_QUESTIONS only; with one channel in the
     * list, completion is called once.
     */
    @Override
    public void sendPushNewQuestion(CompletionListener completion)
    {
        List<String> arrayChannelSectionQuestions = new ArrayList<String>();
        arrayChannelSectionQuestions.add(MyAppConstants.CHANNEL_NEW_QUESTIONS);
        String message = "Nuova domanda disponibile nella sezione Domande.\nApri l'app e partecipa alla votazione!";
        sendPushMessage(message, arrayChannelSectionQuestions,completion);
    }


    /**
     * Publishes one message per channel, each with its own callback, so completion fires once per
     * channel. For example, three channels give three onDone or onDoneWithError calls, in the
     * order the server answers. An exception thrown here is only printed, and channels not yet
     * published get no completion call.
     */
    private void sendPushMessage(String _textMessage, List<String> _arrayChannels, final CompletionListener completion) {

        try {

            PublishOptions publishOptions = new PublishOptions();

            // The same options carry both the iOS and the Android headers. The Android title comes
            // from the app_name string resource, read through MySystem.context.
            publishOptions.putHeader("ios-sound", "default");
            publishOptions.putHeader("ios-badge", "1");
            publishOptions.putHeader("ios-alert", _textMessage);
            publishOptions.putHeader("android-ticker-text", _textMessage);
            publishOptions.putHeader("android-content-title", MySystem.context.getString(R.string.app_name));
            publishOptions.putHeader("android-content-text", _textMessage);

            DeliveryOptions deliveryOptions = new DeliveryOptions();

            // The PUSH policy delivers the message as a push notification.
            deliveryOptions.setPublishPolicy(PublishPolicyEnum.PUSH);

            for (String channel : _arrayChannels) {
                Backendless.Messaging.publish(channel, "Info", publishOptions, deliveryOptions, new AsyncCallback<MessageStatus>() {
                    @Override
                    public void handleResponse(MessageStatus response) {
                        if (completion!=null)
                        {
                            completion.onDone();
                        }
                        Log.d("PushNotificationManager", "Push sent OK");

                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        if (completion!=null)
                        {
                            completion.onDoneWithError(fault.getMessage());
                        }
                        Log.d("PushNotificationManager", "Push sent ERROR: " + fault.getMessage());

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
