/*
 * Maps a Media object to a file in the app folder and fetches it. downloadAndSaveMedia streams the
 * url on a worker thread into a ".part" file and renames it to the final name on success.
 * isDataAvailable only checks that the final file exists, so it is true only after a complete
 * download, and showMedia opens that file in MyPdf. Every listener call is posted to the main
 * thread.
 */
package com.meldazo.nelcuoredisanta.dao.entities;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RecoverySystem;
import android.view.View;

import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.mymedia.MyPdf;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A media file of the server's Media table. Once downloaded it is kept in the app folder of the
 * external storage, under its object id and file name.
 */
public class MyMedia
{
    private final String objectId;
    private final String url;
    private final String fileName;

    public MyMedia(JSONObject data)
    {
        objectId = data.optString("objectId");
        url = data.optString("url");
        fileName = data.optString("fileName");
    }

    private File getLocalFile()
    {
        // Prefixing the object id keeps two media with the same file name apart.
        return new File(Environment.getExternalStorageDirectory(), MyAppConstants.APP_FOLDER_NAME + "/" + objectId + "_" + fileName);
    }

    public boolean isDataAvailable()
    {
        return getLocalFile().exists();
    }

    /**
     * Downloads on its own thread into a temporary file, renamed only when complete. Progress, in
     * percent, and the completion are called on the main thread.
     */
    public void downloadAndSaveMedia(final RecoverySystem.ProgressListener progressListener, final CompletionListener completion)
    {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getLocalFile();
                File partial = new File(file.getPath() + ".part");
                try {
                    // If the folder still cannot be made, opening the output file fails below and
                    // takes the error path.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new Exception("HTTP " + connection.getResponseCode());
                    // Returns -1 when the server sends no length, which turns progress reports
                    // off.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Computed in long so that done × 100 cannot overflow; for
                                // example, 4096 of 16384 bytes gives 25. A progress is posted for
                                // each buffer read, so the same percent can arrive several times.
                                final int progress = (int) (done * 100 / total);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // The rename comes after the try has closed both streams, so the final file
                    // only appears whole.
                    if (!partial.renameTo(file))
                        throw new Exception("Cannot store " + file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onDone();
                        }
                    });
                } catch (final Exception e) {
                    // Removes a half-written file, whether the failure came from the connection,
                    // the stream or the rename. The error text is the exception's toString, such
                    // as "java.lang.Exception: HTTP 404".
                    partial.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onDoneWithError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    public void showMedia(Context context, View sender)
    {
        MyPdf pdf = new MyPdf();
        pdf.setFromLocalPath(getLocalFile().getPath());
        // The context must be an Activity, or the cast throws.
        pdf.showPdf((Activity) context);
    }
}
