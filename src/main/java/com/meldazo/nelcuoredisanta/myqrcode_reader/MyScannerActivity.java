/*
 * Scans a QR code with the camera and returns its text to the calling activity. The camera starts
 * in onCreate if permission is already held; otherwise it starts after a granted permission
 * request. It stops in onStop and onDestroy and starts again in onRestart. The first decoded code
 * sets RESULT_OK with the text under BUNDLE_KEY_SCANNER_RESULT_STRING and finishes. A refused
 * permission shows a dialog whose button closes the activity.
 */
package com.meldazo.nelcuoredisanta.myqrcode_reader;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.meldazo.nelcuoredisanta.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MyScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler
{
    private ZXingScannerView scannerView;
    /**
     * Extra key under which the caller reads the scanned text from the result Intent.
     */
    public static final String BUNDLE_KEY_SCANNER_RESULT_STRING = "BUNDLE_KEY_SCANNER_RESULT_STRING";

    /**
     * Request code that links onRequestPermissionsResult back to this camera request; results with
     * any other code go to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Without permission the layout still shows, but the camera stays off until the permission
     * callback starts it.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.barcode_capture);

        scannerView =  findViewById(R.id.preview);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        } else {
            requestCameraPermission();
        }
    }


    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // No rationale is due on a first request, or after the user chose not to be asked again.
        // In that case the system request is made directly, and it can come back denied at once.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }
        // After an earlier denial, a dialog first tells why the camera is needed. Its button asks
        // again.
        new AlertDialog.Builder(this)
                .setMessage("Per leggere i QR code serve la fotocamera")
                .setPositiveButton(R.string.strlocOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(MyScannerActivity.this, permissions, RC_HANDLE_CAMERA_PERM);
                    }
                })
                .show();
    }

    @Override
    protected void onStop() {
        // Releases the camera while the screen is hidden. onRestart takes it again.
        scannerView.stopCamera();
        super.onStop();
    }

    /**
     * Restarts the camera only if permission is held now; otherwise the preview stays off and no
     * new request is made.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        scannerView.stopCamera();
        super.onDestroy();
    }

    /**
     * The scanner view calls this for a decoded code. Because finish follows setResult right away,
     * only the first decode is returned.
     */
    @Override
    public void handleResult(Result result) {
        String text = result.getText();

        // return the decoded text to the calling activity
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_SCANNER_RESULT_STRING, text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults array means the request was cancelled, and it is handled like a
        // denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            scannerView.setResultHandler(this);
            scannerView.startCamera();
            return;
        }
        // Finishing without setResult gives the caller RESULT_CANCELED and no scanned text.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Multitracker sample")
                .setMessage("Camera not allowed")
                .setPositiveButton(R.string.strlocOk, listener)
                .show();
    }



}
