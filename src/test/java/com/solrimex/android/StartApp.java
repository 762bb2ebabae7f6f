/*
 * A single JUnit method under Robolectric with native graphics drives the whole start. A local
 * stub server supplies the server URL through a system property, and pre-granted permissions avoid
 * permission prompts. The launcher's next started intent is built as the home activity. idle then
 * polls the main looper in 100 ms steps until a project is chosen, and print dumps the visible
 * texts and draws the decor view into a PNG.
 */
package com.solrimex.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.LauncherActivity;
import com.solrimex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of the test run): starts the stub server, launches LauncherActivity,
 * which signs in and opens the home of the user's role; picks the first project when the home
 * asks for one, waits for its data, then prints the screen's visible texts and saves it as
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp [-Dsign_in_user=ibcm]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the stub server pick a free port, and the chosen port goes into the
        // server_url system property.
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        // Granting these up front lets the location and storage code run without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent home = shadowOf(launcher).getNextStartedActivity();
            // The launcher started nothing, so its own screen is printed instead.
            if (home == null) {
                print(launcher);
                return;
            }
            // The class is loaded by name from the intent, so whichever home the role opens can be
            // built, and the intent is passed so its extras reach it.
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = Robolectric.buildActivity((Class<AppCompatActivity>) Class.forName(home.getComponent().getClassName()), home)
                    .setup().visible().get();
            AppPreference pref = AppPreference.getInstance(screen);
            // Up to 200 rounds of about 120 ms each, roughly 24 s, stopping as soon as a project
            // is stored. Each round clicks the first row of the project dialog once it has rows.
            for (int i = 0; i < 200 && pref.getCurrentProject() == 0; i++) {
                idle();
                Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("dialog projects");
                ListView list = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.select_list);
                if (list != null && list.getAdapter().getCount() > 0) {
                    System.out.println("Choosing project: " + list.getAdapter().getItem(0));
                    list.performItemClick(null, 0, 0);
                }
            }
            // the header refresh the project choice started
            for (int i = 0; i < 60; i++) {
                // 60 more rounds, about 7 s of looper time and real sleep.
                idle();
            }
            print(screen);
        } finally {
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        // Moves Robolectric's main-looper clock on by 100 ms and runs the tasks that fall due; the
        // real sleep gives background threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static void print(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file goes under target in the working directory.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden and gone subtrees are skipped whole, so their texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
