/*
 * Main menu screen: it sets up the backend client, local database, Volley, push channels and
 * network manager, then wires the menu tiles to their sections. On resume, unless a sync is
 * already running, it syncs base data at most once per process run, using static flags shared by
 * every instance. A successful sync sends the user to certification or the password lock when
 * needed. It also asks for storage and camera permissions and keeps a News menu item titled with
 * the unread count. On stop it schedules meeting reminders.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.RecoverySystem;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.backendless.Backendless;
import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.news.MyNewsListActivity;
import com.meldazo.nelcuoredisanta.dao.core.DaoCore;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.core.MyMeetingFavoritesManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.dao.entities.MyMedia;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.mymedia.MyPdf;
import com.meldazo.nelcuoredisanta.mynetwork.MyNetworkDataManager;
import com.meldazo.nelcuoredisanta.mypush.MyPushManager;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.standapp.UI.MyStandAppMainActivity;
import com.meldazo.nelcuoredisanta.utils.VolleyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyMainActivity extends MyBaseActivity {

    /**
     * Key into the constants store; that constant's string value is the id of the media that the
     * cardio tile opens.
     */
    private static final String BACKEND_CONSTANT_CARDIO_ATELIER_MEDIA_ID = "CARDIO_ATELIER_MEDIA_ID";

    /**
     * Only this code is handled in onRequestPermissionsResult, so a camera-only request gets no
     * toast when denied.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int REQUEST_CAMERA = 115;

    /**
     * Static, so it is shared across instances; it stays true while a sync is in flight and keeps
     * onResume from starting a second sync or permission request.
     */
    private static boolean updating = false;

    /**
     * Set only after a successful sync and never reset here, so later resumes in the same process
     * skip the sync. A failed sync leaves it false, so the next resume retries.
     */
    private static boolean alreadyBlockedToDownload = false;

    /**
     * Id of the item added in onCreateOptionsMenu, matched again in onOptionsItemSelected.
     */
    private static final int MENU_NEWS_ID = 999;
    /**
     * Stays null until the options menu is built; refreshNewsCount checks this before retitling.
     */
    private MenuItem menuNews;
    private static final String SAVE_THE_DATE_PDF ="save_the_date_2020.pdf";




    /**
     * initialize() runs before any onResume, so the network adapter exists before the sync there
     * uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_main);
        MySystem.context = getApplicationContext();

        // systems
        initialize();

        initViews();

        setTitle(getString(R.string.strlocProgramTitle));
    }


    @Override
    public void onStop() {
        super.onStop();

        // Reminders are rebuilt each time this screen stops, so favourites changed in screens
        // opened from here are scheduled when the user leaves.
        MyMeetingFavoritesManager.getInstance().setInternalReminder(MySystem.context);
        MyMeetingFavoritesManager.getInstance().setInternalReminderForcedMeetings(MySystem.context);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    protected void onResume() {
        super.onResume();


        // When the sync is skipped, nothing resets updating. So once a sync has succeeded, this
        // block runs on one more resume and then no more, permission checks included.
        if( ! updating ) {
            updating = true;

            if(!alreadyBlockedToDownload){
                // The blocking indicator shows only before the first full download; after that the
                // sync runs in the background.
                if( ! MySystem.isDownloadEverythingOnce())
                    showActivityIndicator(getString(R.string.strlocUpdating));
                MyNetworkDataManager.adapter.synchBaseDataWithCompletion(new CompletionListener() {
                    @Override
                    public void onDone() {
                        alreadyBlockedToDownload=true;
                        updating = false;
                        MySystem.setDownloadEverythingOnce(true);
                        checkFinishDownload();
                        hideActivityIndicator();
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        // The download-once flag is not set on error, so the indicator will show
                        // again on the next attempt.
                        updating = false;
                        hideActivityIndicator();
                    }
                });
            }


            int hasPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // One request for both, as a second request while one is pending is cancelled.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},REQUEST_WRITE_STORAGE);
            }
            else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
            }

        }
        // Runs on every resume, so the count updates after returning from the news list.
        refreshNewsCount();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the storage result because storage is first in the requested array;
        // the camera result is not checked. An empty result, such as from a cancelled dialog,
        // counts as denied.
        if (requestCode == REQUEST_WRITE_STORAGE ) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast toast = Toast.makeText(MySystem.context,
                        "Se non viene concesso di scrivere su SD l'applicazione non funzionerà correttamente", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }


    /**
     * Runs from the sync success callback. It sends the user to auto-certification, and to the
     * password lock, when the app requires them and they are not yet done. Exceptions are logged
     * so they do not escape the callback.
     */
    protected void checkFinishDownload(){
        try {
            hideActivityIndicator();
            MySystem.setDownloadEverythingOnce(true);

            // checks - go to autocertification and the password lock, or go ahead
            if (!MySystem.isAutoCertification() && MyAppConstants.IS_AUTOCERTIFICATION_NEEDED()) {
                Intent intent = new Intent(this, MyAutoCertificateActivity.class);
                startActivity(intent);
            }
            // Both screens can start in one call. The password lock, started last, sits on top,
            // and the certification screen shows once it closes.
            if (MySystem.IS_PASSWORD_NEEDED() && !MySystem.isPasswordCertified()) {
                startActivity(new Intent(this, MyPasswordLockActivity.class));
            }
            refreshNewsCount();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Failures in Backendless and push setup are only logged, so the database, Volley and network
     * managers still get initialized.
     */
    private void initialize() {


        // backendless
        try {
            Backendless.initApp(this, MyAppConstants.BACKENDLESS_APP_ID, MyAppConstants.BACKENDLESS_SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // db
        DaoCore.init(this);


        VolleyUtils.init(this);


        // Push
        try {
            MyPushManager.initialize();
            MyPushManager.adapter.saveChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // network
        MyNetworkDataManager.initialize();
    }


/**
 * Each of the first four tiles starts a fixed activity; the cardio tile and the save-the-date
 * image open PDFs instead.
 */
public void initViews() {

    LinearLayout container = (LinearLayout) findViewById(R.id.main_container_program);
    container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MySystem.context, MyProgramDayChooserActivity.class);
            startActivity(intent);
        }
    });

    container = (LinearLayout) findViewById(R.id.main_container_ecm);
    container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MySystem.context, MySurveyMenuActivity.class);
            startActivity(intent);
        }
    });

    container = (LinearLayout) findViewById(R.id.main_container_info);
    container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MySystem.context, MyGeneralInfoChooserActivity.class);
            startActivity(intent);
        }
    });

    container = (LinearLayout) findViewById(R.id.main_container_survey);
    container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MySystem.context, MyStandAppMainActivity.class);
            startActivity(intent);
        }
    });


    // Kept in a field because openCardioPdf passes this view to showMedia, including from the
    // download callback.
    cardioPdfButton = (LinearLayout) findViewById(R.id.main_container_empty_for_website);
    cardioPdfButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCardioPdf();
        }
    });
    ImageView save_the_date = (ImageView) findViewById(R.id.main_save_the_date);
    save_the_date.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSaveTheDate();
        }
    });

}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // The title reads "News" with no unread items, or "News (3)" when three are unread;
        // refreshNewsCount builds the same string.
        int unreadCount = MyDataManager.getInstance().unreadNews();
        String unreadNewsStr = "News";
        if (unreadCount > 0) unreadNewsStr = "News (" + unreadCount + ")";

        super.onCreateOptionsMenu(menu);

        // Order 10 places it among the items the base class may add; it appears as an action only
        // when there is room.
        menuNews = menu.add(Menu.NONE, MENU_NEWS_ID, 10, unreadNewsStr);
        menuNews.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuNews.setTitle(unreadNewsStr);

        return true;
    }

    /**
     * Updates the existing item's title in place without rebuilding the menu; it does nothing
     * until the menu exists.
     */
    private void refreshNewsCount(){
        if ( menuNews != null ) {
            int unreadCount = MyDataManager.getInstance().unreadNews();
            String unreadNewsStr = "News";
            if (unreadCount > 0) unreadNewsStr = "News (" + unreadCount + ")";
            menuNews.setTitle(unreadNewsStr);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if( id == MENU_NEWS_ID ){
            //Open  activity
            Intent intent = new Intent(this, MyNewsListActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The first time, the PDF is copied from assets to the external storage root. After that it
     * always opens from that path. If the copy fails, nothing opens.
     */
    private void openSaveTheDate(){

        // The file lives at the external storage root under the constant's name.
        File file = new File(Environment.getExternalStorageDirectory() + "/"+SAVE_THE_DATE_PDF);
        if (!file.exists()) {
            // The copy logs errors instead of throwing, so the file must be checked for again
            // before opening.
            CopyAssetsbrochure();
            if (!file.exists()) return;
        }
        String url = Environment.getExternalStorageDirectory() + "/"+SAVE_THE_DATE_PDF;

        MyPdf pdf = new MyPdf();
        pdf.setFromLocalPath(url);
        pdf.showPdf(this);
    }


    private LinearLayout cardioPdfButton;

    /**
     * Resolves in two steps, from the constant to a media id and then to the media. If either is
     * missing it returns with no message. Cached data opens at once; otherwise it downloads and
     * shows progress such as "Downloading...42%".
     */
    private void openCardioPdf(){
        MyConstants constant = MyDataManager.getInstance().getConstants(BACKEND_CONSTANT_CARDIO_ATELIER_MEDIA_ID);
        if( constant == null )return;

        final MyMedia media = MyDataManager.getInstance().getMedia(constant.getValueString());
        if( media == null ) return;

        if( media.isDataAvailable() ){
            media.showMedia(mContext, cardioPdfButton);
        }
        else{
            showActivityIndicator("Downloading...");
            media.downloadAndSaveMedia(new RecoverySystem.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    showActivityIndicator("Downloading..."+progress+"%");
                }
            }, new CompletionListener() {
                @Override
                public void onDone() {
                    // Data is checked again because the done callback alone does not mean the file
                    // can be shown.
                    if( media.isDataAvailable() ){
                        media.showMedia(mContext, cardioPdfButton);
                    }
                    hideActivityIndicator();
                }

                @Override
                public void onDoneWithError(String error) {
                    hideActivityIndicator();
                }
            });
        }


    }
/**
 * Lists the root of the assets and matches the PDF name ignoring case. It copies the match to the
 * external storage root under the asset's own name and returns after the first success. A failed
 * copy is logged, its streams are closed, and the loop goes on.
 */
private void CopyAssetsbrochure() {
    AssetManager assetManager = getAssets();
    String[] files = null;
    try {
        files = assetManager.list("");
    } catch (IOException e) {
        Log.e("tag", e.getMessage());
    }
    for(int i=0; i<files.length; i++) {
        String fStr = files[i];
        if(fStr.equalsIgnoreCase(SAVE_THE_DATE_PDF)) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(files[i]);
                out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + files[i]);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
                return;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
    /**
     * Copies in 1024-byte chunks, writing only the count each read returned, until read gives -1.
     * The caller opens and closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


}
