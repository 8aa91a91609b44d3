package com.meldazo.nelcuoredisanta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PublishPolicyEnum;
import com.meldazo.nelcuoredisanta.activities.system.MyGeneralInfoChooserActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.mypush.MyPushManager;
import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import stubserver.StandInServer;

public class StartupTest extends AppTestBase {

    private static String newsTitle(MyMainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(999).getTitle().toString();
    }

    private static void newProcess() throws Exception {
        setStatic(MyMainActivity.class, "updating", false);
        setStatic(MyMainActivity.class, "alreadyBlockedToDownload", false);
    }

    @Test
    public void startRegistersPushSyncsAndCountsUnreadNews() throws Exception {
        startServer();
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertNotNull(indicator);
        waitUntil(() -> !indicator.isShowing());
        assertEquals("News (3)", newsTitle(controller.get()));

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                controller.get().getSystemService(Activity.NOTIFICATION_SERVICE));
        PublishOptions options = new PublishOptions();
        options.putHeader("android-content-text", "ciao");
        DeliveryOptions delivery = new DeliveryOptions();
        delivery.setPublishPolicy(PublishPolicyEnum.PUSH);
        for (String channel : new String[]{"ChannelNewsQuestion", "ChannelNews", "default", "other"})
            Backendless.Messaging.publish(channel, "Info", options, delivery, new AsyncCallback<MessageStatus>() {
                public void handleResponse(MessageStatus response) {}
                public void handleFault(BackendlessFault fault) { fail(fault.getMessage()); }
            });
        assertEquals(3, notifications.size());

        // A later launch syncs without the blocking indicator.
        controller.pause().stop().destroy();
        newProcess();
        MyMainActivity second = launchMain().get();
        assertSame(indicator, ShadowDialog.getLatestDialog());
        assertEquals("News (3)", newsTitle(second));
    }

    @Test
    public void unreachableServerHidesIndicatorKeepsDataAndRetriesOnResume() throws Exception {
        startServer(tables -> tables.optJSONArray("News").put(new JSONObject()));
        server.stop();
        ActivityController<MyMainActivity> controller = launchMain();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("News", newsTitle(controller.get()));

        server = StandInServer.start(dataFile, 0);
        MyAppConstants.BACKENDLESS_SERVER_URL = server.getUrl();
        controller.pause().resume();
        waitUntil(() -> newsTitle(controller.get()).equals("News (4)"));

        server.stop();
        newProcess();
        assertEquals("News (4)", newsTitle(launchMain().get()));
    }

    @Test
    public void pushNewQuestionNotifiesThisDeviceUntilChannelsAreReset() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                main.getSystemService(Activity.NOTIFICATION_SERVICE));
        int[] done = {0};
        CompletionListener listener = new CompletionListener() {
            public void onDone() { done[0]++; }
            public void onDoneWithError(String error) { fail(error); }
        };
        MyPushManager.adapter.sendPushNewQuestion(listener);
        assertEquals(1, done[0]);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Nel Cuore di Santa", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Nuova domanda disponibile"));

        MyPushManager.adapter.resetChannels();
        MyPushManager.adapter.sendPushNewQuestion(listener);
        assertEquals(2, done[0]);
        assertEquals(1, notifications.size());
    }

    private static int topBarColour(Activity activity) throws Exception {
        Object container = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        Field background = container.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        return ((ColorDrawable) background.get(container)).getColor();
    }

    private int infoScreenTopBarColour() throws Exception {
        MyMainActivity main = launchMain().get();
        main.findViewById(R.id.main_container_info).performClick();
        return topBarColour(Robolectric.buildActivity(MyGeneralInfoChooserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
    }

    @Test
    public void themeColoursComeFromServerConstantsOrDefaults() throws Exception {
        startServer();
        assertEquals(Color.parseColor("#c0392b"), infoScreenTopBarColour());

        server.stop();
        newProcess();
        startServer(tables -> {
            setConstant(tables, "KEY_SERVER_COLOR_TOPBAR_BACKGROUND", "valueString", null);
            setConstant(tables, "KEY_SERVER_COLOR_NEWS_BACKGROUND", "valueString", "#123456");
        });
        assertEquals(Color.parseColor("#f39200"), infoScreenTopBarColour());
        assertEquals(Color.parseColor("#123456"), MyAppColors.getInstance().colorNewsBackground);
        assertEquals(Color.parseColor("#bee4f9"), MyAppColors.getInstance().colorNewsListBackground);
    }
}
