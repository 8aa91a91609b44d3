/*
 * Holds a local file path and opens that file in an external PDF viewer through a FileProvider
 * content URI. A toast is shown when no app can handle it.
 */
package com.meldazo.nelcuoredisanta.mymedia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A PDF stored on the device, handed to the device's PDF viewer.
 */
public class MyPdf
{
    /**
     * Must be set with setFromLocalPath before showPdf, which builds a File from it.
     */
    private String localPath;

    public void setFromLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public void showPdf(Activity activity)
    {
        // The authority is the package name plus ".fileprovider". It must match a provider
        // declared by the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(localPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Gives the viewer read access to the content URI, which it needs to open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, "Nessuna app per aprire i PDF", Toast.LENGTH_LONG).show();
        }
    }
}
