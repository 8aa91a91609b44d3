/*
 * Robolectric tests of the home screen's sections other than the programme: the info tree of
 * person groups and privacy, the ECM texts, the news menu with its unread count, the
 * auto-certification and password gates, the two PDF tiles and the runtime permission requests.
 * Each test edits the sample tables as needed, launches the home screen, opens screens through
 * tile or row, and reads what they show with table or privacyText. PDFs are checked by reading
 * back the bytes behind the content URI handed to the viewer. relaunch shows whether a gate opens
 * again once it has been passed.
 */
package com.meldazo.nelcuoredisanta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.meldazo.nelcuoredisanta.activities.details.MyPersonGroupActivity;
import com.meldazo.nelcuoredisanta.activities.news.MyNewsListActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyAutoCertificateActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyGeneralInfoChooserActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyPasswordLockActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyPersonGroupsChooserActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyPrivacyPolicy;
import com.meldazo.nelcuoredisanta.activities.system.MySurveyMenuActivity;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SectionsTest extends AppTestBase {

    /**
     * Without this reset, content URIs could resolve against a storage directory left over from an
     * earlier test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, but each test has its own external storage.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void infoListsPersonGroupsAndPrivacy() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        Activity info = tile(main, R.id.main_container_info, MyGeneralInfoChooserActivity.class);
        // Each chooser row shows its title followed by a ">" marker.
        assertEquals(Arrays.asList("Collegio", ">", "Privacy", ">"), table(info));
        Activity groups = row(info, "Collegio", MyPersonGroupsChooserActivity.class);
        assertEquals(Arrays.asList("Comitato scientifico", ">", "Segreteria scientifica", ">"), table(groups));
        Activity group = row(groups, "Comitato scientifico", MyPersonGroupActivity.class);
        // The group screen's table holds only the member names, in the order checked here.
        assertEquals(Arrays.asList("Dott. Mario Rossi", "Dott.ssa Anna Bianchi", "Prof. Luigi Verdi"), table(group));
        group = row(groups, "Segreteria scientifica", MyPersonGroupActivity.class);
        assertEquals(Arrays.asList("Dott.ssa Giulia Neri", "Dott. Paolo Esposito"), table(group));
        // The privacy text comes from the PRIVACY_POLICY constant; the last check shows that
        // escaped \n sequences became real line breaks.
        String text = privacyText(info);
        assertTrue(text, text.startsWith("Informativa sulla privacy\nI dati raccolti"));
        assertFalse(text.contains("\\n"));
    }

    @Test
    public void missingConstantsKeepPrivacyTextAndCardioTileIdle() throws Exception {
        startServer(t -> {
            setConstant(t, "PRIVACY_POLICY", "valueString", null);
            setConstant(t, "CARDIO_ATELIER_MEDIA_ID", "valueString", null);
        });
        MyMainActivity main = launchMain().get();
        // Remembers the latest dialog so that any new one, such as a download progress dialog,
        // would show up as a different object.
        Dialog sync = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.main_container_empty_for_website).performClick();
        // With a condition that is already true, waitUntil only idles the main looper once,
        // running whatever the click queued.
        waitUntil(() -> true);
        // Without the media id the cardio tile starts nothing and opens no dialog.
        assertNull(nextIntent(main));
        assertSame(sync, ShadowDialog.getLatestDialog());
        Activity info = tile(main, R.id.main_container_info, MyGeneralInfoChooserActivity.class);
        // Without the constant, the screen falls back to the app's bundled privacy string.
        assertEquals(main.getString(R.string.strlocPrivacyText), privacyText(info));
    }

    @Test
    public void ecmTileShowsEcmTexts() throws Exception {
        JSONObject tables = startServer();
        Activity ecm = tile(launchMain().get(), R.id.main_container_ecm, MySurveyMenuActivity.class);
        // The ECM screen shows exactly the valueString of the constants ECM_01 and ECM_02, in that
        // order.
        assertEquals(Arrays.asList(constant(tables, "ECM_01"), constant(tables, "ECM_02")), table(ecm));
    }

    @Test
    public void newsMenuListsNewsAndClearsUnreadCount() throws Exception {
        JSONArray news = startServer().getJSONArray("News");
        ActivityController<MyMainActivity> controller = launchMain();
        MyMainActivity main = controller.get();
        controller.pause().resume(); // back from another screen first
        // Menu item 999 carries the unread count in brackets after a fresh sync.
        assertEquals("News (3)", shadowOf(main).getOptionsMenu().findItem(999).getTitle().toString());
        assertTrue(shadowOf(main).clickMenuItem(999));
        Activity list = open(main, MyNewsListActivity.class);
        List<String> texts = table(list);
        // Every news title and text must appear somewhere in the list; their order is not checked.
        for (int i = 0; i < news.length(); i++) {
            assertTrue(texts.contains(news.getJSONObject(i).getString("title")));
            assertTrue(texts.contains(news.getJSONObject(i).getString("text")));
        }
        // Resuming after the list has been shown drops the count from the menu title.
        controller.pause().resume();
        assertEquals("News", shadowOf(main).getOptionsMenu().findItem(999).getTitle().toString());
    }

    @Test
    public void autoCertificationOpensOnceUntilConfirmed() throws Exception {
        startServer(t -> setConstant(t, "AUTOCERTIFICATION_NEEDED", "valueBoolean", true));
        // With AUTOCERTIFICATION_NEEDED set, the home screen starts auto-certification as soon as
        // it launches.
        Activity auto = open(launchMain().get(), MyAutoCertificateActivity.class);
        assertFalse(MySystem.isAutoCertification());
        auto.findViewById(R.id.my_autocertificate_button_confirm).performClick();
        assertTrue(auto.isFinishing());
        assertTrue(MySystem.isAutoCertification());
        // A null result means a new home screen starts no gate once the confirmation is recorded.
        assertNull(relaunch());
    }

    @Test
    public void passwordLockNeedsAListedPassword() throws Exception {
        startServer(t -> setConstant(t, "PASSWORD_NEEDED", "valueBoolean", true));
        Activity lock = open(launchMain().get(), MyPasswordLockActivity.class);
        // A password outside the accepted ones shows the error toast and leaves the screen open.
        enterPassword(lock, "tre");
        assertEquals(lock.getString(R.string.strlocPasswordLockError), ShadowToast.getTextOfLatestToast());
        // Back is ignored, so the lock cannot be dismissed without a valid password.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertFalse(MySystem.isPasswordCertified());
        // An accepted password finishes the lock and records the certification in MySystem, where
        // it outlasts the activity.
        enterPassword(lock, "due");
        assertTrue(lock.isFinishing());
        assertTrue(MySystem.isPasswordCertified());
        assertNull(relaunch());
    }

    @Test
    public void cardioTileDownloadsOnceAndOpensPdf() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        View tile = main.findViewById(R.id.main_container_empty_for_website);
        tile.performClick();
        // The click shows a progress dialog while the file downloads from the server.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitUntil(() -> !dialog.isShowing());
        // Once the dialog closes, its message reports the final percentage.
        assertEquals("Downloading...100%", shadowOf(dialog).getMessage().toString());
        byte[] pdf = Files.readAllBytes(new File("stubs/data/files/cardio_atelier.pdf").toPath());
        assertArrayEquals(pdf, viewedPdf(main));
        // The download is stored under NelCuoreDiSanta in external storage, with a MEDIA_CARDIO_
        // prefix on its name.
        assertArrayEquals(pdf, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "NelCuoreDiSanta/MEDIA_CARDIO_cardio_atelier.pdf").toPath()));
        // A second click opens the stored copy directly; since no new dialog appears, nothing is
        // downloaded again.
        tile.performClick();
        assertArrayEquals(pdf, viewedPdf(main));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveTheDateCopiesAssetOnceAndOpensPdf() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        File copy = new File(Environment.getExternalStorageDirectory(), "save_the_date_2020.pdf");
        // Each test has its own external storage, so the copy does not exist at the start.
        assertFalse(copy.exists());
        main.findViewById(R.id.main_save_the_date).performClick();
        byte[] asset = Files.readAllBytes(new File("src/main/assets/save_the_date_2020.pdf").toPath());
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(asset, viewedPdf(main));
        // Overwriting the copy shows that the next click reuses the existing file instead of
        // copying the asset again.
        Files.write(copy.toPath(), "kept".getBytes());
        main.findViewById(R.id.main_save_the_date).performClick();
        assertArrayEquals("kept".getBytes(), viewedPdf(main));
    }

    @Test
    public void resumeAsksPermissionsAndWarnsWhenStorageDenied() throws Exception {
        startServer();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MyMainActivity main = launchMain().get();
        // On first launch, storage and camera are requested together under code 112.
        assertPermissionRequest(main, 112, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // A storage denial warns the user with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se non viene concesso di scrivere su SD"));
        // With storage granted and camera denied, a fresh home screen asks only for the camera,
        // under code 115.
        app.grantPermissions(storage);
        app.denyPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        assertPermissionRequest(main, 115, Manifest.permission.CAMERA);
    }

    /**
     * Checks the activity's most recent permission request: the permissions in order and the
     * request code.
     */
    private static void assertPermissionRequest(Activity activity, int code, String... permissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(code, request.requestCode);
    }

    /**
     * Resets MyMainActivity.alreadyBlockedToDownload, as stopServer does after each test, then
     * launches the home screen again and returns the first non-permission activity it started, or
     * null.
     */
    private Intent relaunch() throws Exception {
        setStatic(MyMainActivity.class, "alreadyBlockedToDownload", false);
        return nextIntent(launchMain().get());
    }

    /**
     * Types the password into the field and presses confirm.
     */
    private static void enterPassword(Activity lock, String password) {
        ((EditText) lock.findViewById(R.id.my_activity_password_input)).setText(password);
        lock.findViewById(R.id.my_passwordlock_button_confirm).performClick();
    }

    /**
     * Opens the Privacy row from the info screen and returns the text it shows.
     */
    private static String privacyText(Activity info) {
        Activity privacy = row(info, "Privacy", MyPrivacyPolicy.class);
        return ((TextView) privacy.findViewById(R.id.my_details_text)).getText().toString();
    }

    /**
     * The search has no bound: a missing id ends with the JSONException that getJSONObject throws
     * once the index passes the end.
     */
    private static String constant(JSONObject tables, String id) throws Exception {
        JSONArray constants = tables.getJSONArray("Constants");
        for (int i = 0; ; i++)
            if (constants.getJSONObject(i).getString("id").equals(id))
                return constants.getJSONObject(i).getString("valueString");
    }

    /** The bytes of the file behind the content URI the activity last handed to a PDF viewer. */
    private static byte[] viewedPdf(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        Uri uri = intent.getData();
        // The first fifty characters are the content scheme and the app's FileProvider authority.
        assertEquals("content://com.meldazo.nelcuoredisanta.fileprovider", uri.toString().substring(0, 50));
        assertTrue(uri.getPath().startsWith("/external/"));
        // Cutting nine characters drops "/external" and keeps the slash of the relative path; for
        // example /external/a.pdf becomes /a.pdf, resolved in external storage.
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), uri.getPath().substring(9)).toPath());
    }

    /** The last started activity, leaving out the system's permission requests. */
    private static Intent nextIntent(Activity from) {
        Intent intent;
        // Permission requests are recorded as started activities too, so they are skipped; null
        // means nothing else was started.
        do intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /**
     * Clicks a home tile and builds the activity it started, checking its class.
     */
    private static <T extends Activity> T tile(Activity main, int id, Class<T> type) {
        main.findViewById(id).performClick();
        return open(main, type);
    }

    /**
     * Clicks the first table row whose first text equals the given one and builds the screen it
     * started.
     */
    private static <T extends Activity> T row(Activity screen, String text, Class<T> type) {
        rows(screen, text).get(0).performClick();
        return open(screen, type);
    }

    /**
     * All visible texts of the screen's table, in view order.
     */
    private static List<String> table(Activity screen) {
        return texts(screen.findViewById(R.id.my_table_container));
    }
}
