package com.meldazo.nelcuoredisanta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.standapp.MyStandAppManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server, loaded with a copy of the sample data
 * that a test may change first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected File dataFile;

    protected interface Edit {
        void accept(JSONObject tables) throws Exception;
    }

    /** Copies stubs/data, lets edit change the tables, starts the server and points the app at it. */
    protected JSONObject startServer(Edit edit) throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        new File(dir, "files").mkdirs();
        for (File file : new File("stubs/data/files").listFiles())
            Files.copy(file.toPath(), new File(dir, "files/" + file.getName()).toPath());
        JSONObject tables = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/tables.json").toPath()), StandardCharsets.UTF_8));
        edit.accept(tables);
        dataFile = new File(dir, "tables.json");
        Files.write(dataFile.toPath(), tables.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(dataFile, 0);
        MyAppConstants.BACKENDLESS_SERVER_URL = server.getUrl();
        return tables;
    }

    protected JSONObject startServer() throws Exception {
        return startServer(tables -> {});
    }

    /** Sets a field of the constant with the id, adding the constant when missing (null removes it). */
    protected static void setConstant(JSONObject tables, String id, String field, Object value) throws Exception {
        JSONArray constants = tables.getJSONArray("Constants");
        for (int i = 0; i < constants.length(); i++) {
            if (constants.getJSONObject(i).getString("id").equals(id)) {
                if (value == null) constants.remove(i);
                else constants.getJSONObject(i).put(field, value);
                return;
            }
        }
        if (value != null) constants.put(new JSONObject().put("id", id).put(field, value));
    }

    /** The objects of a table as the server keeps them now. */
    protected JSONArray serverTable(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).optJSONArray(name);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        // The app's statics outlive an activity, as in one process; each test starts a new one.
        setStatic(MyMainActivity.class, "updating", false);
        setStatic(MyMainActivity.class, "alreadyBlockedToDownload", false);
        setStatic(MyAppColors.class, "instance", null);
        setStatic(MyStandAppManager.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Launches the home screen as the launcher does and waits for its sync to end. */
    protected ActivityController<MyMainActivity> launchMain() throws Exception {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        waitUntil(() -> {
            try {
                return !(Boolean) getStatic(MyMainActivity.class, "updating");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return controller;
    }

    /** Builds the activity that from started last, dropping the other starts (the home screen's permission requests). */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).clearNextStartedActivities();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The table rows of the screen whose text is the given one, in order. */
    protected static List<View> rows(Activity screen, String text) {
        List<View> rows = new ArrayList<>();
        for (View view : find(screen.findViewById(R.id.my_table_container), MyTableRow.class))
            if (texts(view).get(0).equals(text)) rows.add(view);
        return rows;
    }

    protected static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** Every text shown below the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
