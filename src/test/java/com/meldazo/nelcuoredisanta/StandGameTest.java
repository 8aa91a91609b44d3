/*
 * Robolectric tests of the stand game reached from the home screen's survey tile. They cover the
 * lottery row, which opens the stand screen only when the game is enabled or the user is the
 * admin; scanning stand QR codes, either with a camera frame or with a faked scanner result;
 * answering a stand's question; subscribing to the lottery; and the admin's view of tickets and
 * the winner. Screens are driven by clicking visible buttons and built with open. The results of
 * finished screens are handed back to their callers with back, and tickets written by the app are
 * read from the server's table file.
 */
package com.meldazo.nelcuoredisanta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.module_instaquestions.UI.MyTableRow_IQ_Answer;
import com.meldazo.nelcuoredisanta.module_lottery.UI.MyLotteryResultActivity;
import com.meldazo.nelcuoredisanta.module_lottery.UI.MyLotterySubscribeActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.myqrcode_reader.MyScannerActivity;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.mysystem.MyUserData;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppActivity;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppMainActivity;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppQuestionActivity;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppRedeemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class StandGameTest extends AppTestBase {
    /**
     * Email that the tests save to switch the app into admin mode.
     */
    private static final String ADMIN = "admin@nelcuoredisanta.it";

    @Test
    public void lotteryRowOpensStandScreenOnlyWhenEnabledOrAdmin() throws Exception {
        // The game is switched off through STANDAPP_ENABLED.
        startServer(t -> setConstant(t, "STANDAPP_ENABLED", "valueBoolean", false));
        MyStandAppMainActivity menu = standMenu(null);
        List<View> rows = lotteryRows(menu);
        assertEquals(1, rows.size()); // no result section outside admin mode
        rows.get(0).performClick();
        // A normal user gets a toast, and no screen starts.
        assertEquals("Sezione non ancora aperta", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Saving the admin email is enough; the next click on the same menu opens the stand
        // screen.
        MyUserData.saveEmail(ADMIN);
        rows.get(0).performClick();
        assertEquals(MyStandAppActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraQrCodeComesBackAndStandWithoutQuestionsIsDoneAtOnce() throws Exception {
        startServer();
        MyStandAppActivity stand = standScreen();
        click(stand, R.id.my_standapp_button_catch);
        // Granting the permission and registering a camera lets the scanner's preview open a
        // shadow camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MyScannerActivity scanner = open(stand, MyScannerActivity.class);
        ZXingScannerView view = scanner.findViewById(R.id.preview);
        // The camera wrapper is set some time after the activity is built, so the test waits for
        // it.
        waitUntil(() -> field(view, "mCameraWrapper") != null);
        Camera camera = ((CameraWrapper) field(view, "mCameraWrapper")).mCamera;
        // A square preview on the view's smaller side, so that the generated frame matches the
        // preview size set on the camera.
        int size = Math.min(view.getWidth(), view.getHeight());
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        // Feeds the view one preview frame that holds the stand's QR code, as the camera would;
        // decoding it finishes the scanner with the code as its result.
        view.onPreviewFrame(qrFrame("NCDS-STAND-02", size), camera);
        shadowOf(getMainLooper()).idle();
        back(stand, scanner);
        // A stand with no question counts as done at once.
        assertEquals(List.of("1. Stand Elettrofisiologia"), done(stand));
        // Scanning the same code again is refused with a toast.
        scan(stand, "NCDS-STAND-02");
        assertEquals("Questo stand è già stato aggiunto", ShadowToast.getTextOfLatestToast());
        // Unknown codes are rejected, and the done list stays at one.
        scan(stand, "NCDS-UNKNOWN");
        assertEquals("Il QR code non è valido", ShadowToast.getTextOfLatestToast());
        assertEquals(1, done(stand).size());
    }

    @Test
    public void scannerWithoutCameraPermissionShowsDialogThatClosesIt() throws Exception {
        startServer();
        MyStandAppActivity stand = standScreen();
        click(stand, R.id.my_standapp_button_catch);
        Activity scanner = open(stand, MyScannerActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Denying the camera shows a dialog while the scanner stays open; the dialog's positive
        // button then closes the scanner.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !scanner.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // once denied, the scanner first tells why and asks again from the dialog's button
        shadowOf(scanner.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(stand, R.id.my_standapp_button_catch);
        scanner = open(stand, MyScannerActivity.class);
        assertNull(shadowOf(scanner).getLastRequestedPermission());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rightOrSurveyAnswerMarksStandDoneAndEnoughStandsSwapScanForSubscribe() throws Exception {
        startServer();
        MyStandAppActivity stand = standScreen();
        Activity redeem = redeem(stand, "NCDS-STAND-01");
        // A right answer on the first stand.
        assertEquals("Risposta Corretta", answer(redeem, true));
        confirm(stand, redeem);
        assertEquals(List.of("1. Stand Ecocardiografia"), done(stand));
        redeem = redeem(stand, "NCDS-STAND-03");
        // Picking an answer other than answer_correct still reads as correct for this stand, the
        // survey case of the test's name.
        assertEquals("Risposta Corretta", answer(redeem, false));
        confirm(stand, redeem);
        assertEquals(List.of("1. Stand Ecocardiografia", "2. Stand Riabilitazione"), done(stand));
        // With two stands done, the scan button is hidden and the subscribe button shown.
        assertEquals(View.GONE, stand.findViewById(R.id.my_standapp_button_catch).getVisibility());
        assertEquals(View.VISIBLE, stand.findViewById(R.id.my_standapp_button_subscribe).getVisibility());
    }

    @Test
    public void wrongAnswersUseUpTriesAndLeaveStandNotDone() throws Exception {
        startServer();
        MyStandAppActivity stand = standScreen();
        Activity redeem = redeem(stand, "NCDS-STAND-01");
        assertEquals("Risposta Errata", answer(redeem, false));
        // After one wrong answer, the info text says one try is left.
        assertTrue(texts(redeem.findViewById(R.id.stand_app_redeem_info)).get(0).startsWith("Avete ancora 1 tentativi"));
        answer(redeem, false);
        // A second wrong answer uses up the last try and hides the answer button.
        assertEquals(View.GONE, redeem.findViewById(R.id.my_standapp_button_redeem_answer).getVisibility());
        confirm(stand, redeem);
        // Confirming without a right answer leaves the done list empty.
        assertEquals(List.of(), done(stand));
    }

    @Test
    public void subscribeSendsFormOnceAndThenShowsTheTicket() throws Exception {
        // Lowering STANDAPP_MIN_STAND to one lets a single scanned stand unlock subscribing.
        startServer(t -> setConstant(t, "STANDAPP_MIN_STAND", "valueNumber", 1));
        MyStandAppActivity stand = standScreen();
        scan(stand, "NCDS-STAND-02");
        // A saved surname is expected to be filled into the form.
        MyUserData.saveSurname("Rossi");
        click(stand, R.id.my_standapp_button_subscribe);
        // The form starts only after work that does not finish within the click, so the test waits
        // for the start.
        waitUntil(() -> shadowOf(stand).peekNextStartedActivity() != null);
        Activity form = open(stand, MyLotterySubscribeActivity.class);
        assertEquals("Rossi", ((EditText) form.findViewById(R.id.my_lottery_surname)).getText().toString());
        ((EditText) form.findViewById(R.id.my_lottery_email)).setText("mario@example.it");
        click(form, R.id.my_lottery_button_subscribe);
        // The ticket id appears in a dialog once the server has stored the ticket.
        waitUntil(() -> dialogMessage().startsWith("Ticket ID"));
        // Exactly one ticket row is written, holding the lottery id, the device UUID and the form
        // fields.
        assertEquals(1, serverTable("LotteryTicket").length());
        JSONObject ticket = serverTable("LotteryTicket").getJSONObject(0);
        assertEquals(List.of("LOTTERY_STAND_2020", MySystem.getUUID(), "Rossi", "mario@example.it"), List.of(ticket.getString("lotteryId"),
                ticket.getString("deviceId"), ticket.getString("surname"), ticket.getString("email")));
        String id = ticket.getString("objectId");
        assertEquals("Ticket ID: " + id, dialogMessage());
        // The email typed in the form is stored as the user's email.
        assertEquals("mario@example.it", MyUserData.getEmail());
        // A second subscribe finds the existing ticket and shows its id in a toast instead of
        // opening the form.
        click(stand, R.id.my_standapp_button_subscribe);
        // String.valueOf turns a missing toast into "null", so the wait does not throw before any
        // toast appears.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(id));
        assertEquals("Siete già iscritti alla lotteria\nTicket ID: " + id, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stand).getNextStartedActivity());
    }

    @Test
    public void adminSeesLotteryTicketsAndDrawnWinner() throws Exception {
        // Two tickets belong to the lottery that the screen shows and one to another lottery,
        // which must be left out.
        JSONObject[] tickets = {ticket("T1", "LOTTERY_STAND_2020", "Anna"), ticket("T2", "OTHER", "Bruno"), ticket("T3", "LOTTERY_STAND_2020", "Carla")};
        startServer(t -> { for (JSONObject ticket : tickets) t.optJSONArray("LotteryTicket").put(ticket); });
        // In admin mode the menu has a second lottery row, for the results.
        List<View> rows = lotteryRows(standMenu(ADMIN));
        assertEquals(2, rows.size());
        rows.get(1).performClick();
        // The row's context is the menu activity, which is the one that started the result screen.
        Activity result = open((Activity) rows.get(1).getContext(), MyLotteryResultActivity.class);
        View list = result.findViewById(R.id.my_table_container);
        // Tickets load from the server, so the test waits for the count heading; a count of 2
        // shows the other lottery's ticket was filtered out.
        waitUntil(() -> texts(list).contains("Biglietti (2)"));
        List<String> shown = texts(list);
        List<String> entries = List.of("Anna Rossi (Anna@x.it)\nTicket ID: T1", "Carla Rossi (Carla@x.it)\nTicket ID: T3");
        // The entry right after the winner heading must be one of the two tickets; which one is
        // drawn is not fixed.
        assertTrue(entries.contains(shown.get(shown.indexOf("Vincitore") + 1)));
        assertTrue(shown.containsAll(entries));
        assertFalse(shown.toString().contains("Bruno"));
    }

    /**
     * A ticket row in the server's shape; deviceId and email are derived from the arguments, so id
     * T1 gets deviceId DT1.
     */
    private static JSONObject ticket(String id, String lottery, String name) throws Exception {
        return new JSONObject().put("objectId", id).put("lotteryId", lottery).put("deviceId", "D" + id)
                .put("name", name).put("surname", "Rossi").put("email", name + "@x.it");
    }

    /** From the home screen, as the given user (email), the stand-game tile's menu. */
    private MyStandAppMainActivity standMenu(String email) throws Exception {
        MyMainActivity main = launchMain().get();
        // A null email leaves the stored user as it is.
        if (email != null) MyUserData.saveEmail(email);
        main.findViewById(R.id.main_container_survey).performClick();
        return open(main, MyStandAppMainActivity.class);
    }

    /**
     * Opens the menu as the current user and taps the first lottery row, which leads to the stand
     * screen.
     */
    private MyStandAppActivity standScreen() throws Exception {
        MyStandAppMainActivity menu = standMenu(null);
        lotteryRows(menu).get(0).performClick();
        return open(menu, MyStandAppActivity.class);
    }

    /**
     * Rows anywhere in the menu window whose texts include the lottery-catch label; in admin mode
     * a second such row appears for the results.
     */
    private static List<View> lotteryRows(Activity menu) {
        List<View> rows = new ArrayList<>();
        for (View row : find(menu.getWindow().getDecorView(), MyTableRow.class))
            if (texts(row).contains(menu.getString(R.string.strlocStandMain_LotteryCatch))) rows.add(row);
        return rows;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished activity's own intent is passed as the request, so the shadow can match it
        // to the request code the caller used.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs what the result handler posts to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    /** The scan button, with the scanner reading the code. */
    private static void scan(Activity stand, String code) {
        // Presses scan, then answers the scanner request that was started with RESULT_OK and the
        // code in the extra the stand screen reads, so no camera is involved.
        click(stand, R.id.my_standapp_button_catch);
        shadowOf(stand).receiveResult(shadowOf(stand).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("BUNDLE_KEY_SCANNER_RESULT_STRING", code));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Scans a code whose stand has a question and opens the redeem screen that the scan starts.
     */
    private static Activity redeem(Activity stand, String code) throws Exception {
        scan(stand, code);
        return open(stand, MyStandAppRedeemActivity.class);
    }

    /** Answer: picks the right answer or another one, confirms, presses OK; returns the result message. */
    private static String answer(Activity redeem, boolean right) throws Exception {
        click(redeem, R.id.my_standapp_button_redeem_answer);
        Activity question = open(redeem, MyStandAppQuestionActivity.class);
        click(question, R.id.my_confirm_button);
        // Confirming with no answer picked is refused with a toast.
        assertEquals("Selezionare una risposta", ShadowToast.getTextOfLatestToast());
        List<View> rows = find(question.getWindow().getDecorView(), MyTableRow_IQ_Answer.class);
        for (int i = 0; i < rows.size(); i++) {
            String text = texts(rows.get(i)).get(0);
            // Answers are lettered in row order, row 0 with "A. " and row 1 with "B. ", and the
            // text after this three-character prefix is compared with the question's correct
            // answer.
            assertTrue(text.startsWith((char) ('A' + i) + ". "));
            // With right true, the first row equal to the correct answer is clicked; with right
            // false, the first row that differs.
            if (text.substring(3).equals(MyStandAppQuestionActivity.question.answer_correct) == right) {
                rows.get(i).performClick();
                break;
            }
        }
        click(question, R.id.my_confirm_button);
        // The result dialog's message is read before its OK button is pressed.
        String message = dialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        back(redeem, question);
        return message;
    }

    /**
     * Presses the redeem screen's confirm button and hands its result to the stand screen.
     */
    private static void confirm(Activity stand, Activity redeem) {
        click(redeem, R.id.my_standapp_button_redeem_confirm);
        back(stand, redeem);
    }

    /**
     * Returns an empty string while no alert dialog has been shown, so waits can call startsWith
     * before any dialog appears.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Clicks a button the user can see. */
    private static void click(Activity activity, int id) {
        // Fails instead of clicking a hidden button, so visibility rules are checked along the
        // way.
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        activity.findViewById(id).performClick();
    }

    /** The numbered rows of the stand screen's done list. */
    private static List<String> done(Activity stand) {
        // Keeps only texts like "1. Stand" followed by a name, that is a number, a dot and a
        // space, dropping headings and other labels.
        return texts(stand.findViewById(R.id.my_table_container)).stream().filter(t -> t.matches("\\d+\\. .*")).collect(Collectors.toList());
    }

    /**
     * Reads a private field declared by the object's direct superclass, where the scanner view's
     * camera wrapper is found.
     */
    private static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A size x size NV21 camera frame: white, with the QR code of the text in its middle. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        // Asks for a code a quarter of the frame's side; for example, a size of 400 asks for 100
        // by 100, leaving a wide white margin.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size / 4, size / 4);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, hence
        // size*size*3/2 bytes; for example, 400 gives 240000.
        byte[] frame = new byte[size * size * 3 / 2];
        // Filling with 255 makes every luminance byte white.
        java.util.Arrays.fill(frame, (byte) 255);
        // Centres the code with equal margins; for example, (400 - 100) / 2 = 150.
        int offset = (size - qr.getWidth()) / 2;
        // Dark modules become zero luminance bytes, written only within the first size*size bytes,
        // the luminance plane.
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y)) frame[(offset + y) * size + offset + x] = 0;
        return frame;
    }
}
