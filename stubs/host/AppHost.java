// Stand-in for the Android device that hosts the app: runs it in Robolectric against the
// Backendless stand-in server (stubs/server) loaded with a copy of the sample data (stubs/data),
// launches MyMainActivity as the launcher does, lets the sync finish and prints the home screen.
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        new File(dir, "files").mkdirs();
        for (File file : new File("stubs/data/files").listFiles())
            Files.copy(file.toPath(), new File(dir, "files/" + file.getName()).toPath());
        File data = new File(dir, "tables.json");
        Files.copy(new File("stubs/data/tables.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        StandInServer server = StandInServer.start(data, 0);
        MyAppConstants.BACKENDLESS_SERVER_URL = server.getUrl();
        try {
            MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
            for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Menu menu = shadowOf(activity).getOptionsMenu();
            System.out.println("== Home screen ==");
            System.out.println("Title: " + activity.getTitle());
            for (int i = 0; i < menu.size(); i++)
                System.out.println("Menu: " + menu.getItem(i).getTitle());
            print(activity.findViewById(android.R.id.content));
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("Tile: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
