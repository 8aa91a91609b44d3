// Stand-in for the Android device that hosts the app: runs it in Robolectric against the
// Backendless stand-in server (stubs/server) loaded with a copy of the sample data (stubs/data),
// launches MyMainActivity as the launcher does, lets the sync finish and prints the home screen.
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.meldazo.nelcuoredisanta.AppTestBase;
import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;

import org.junit.Test;

public class AppHost extends AppTestBase {

    @Test
    public void start() throws Exception {
        startServer();
        MyMainActivity activity = launchMain().get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        System.out.println("== Home screen ==");
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        for (String label : texts(activity.findViewById(android.R.id.content)))
            System.out.println("Tile: " + label);
    }
}
