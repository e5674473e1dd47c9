/*
 * Brings the app up from its launcher intent under Robolectric and can draw an activity to a PNG.
 * Other tests also use launch to reach a MainActivity. Native graphics mode makes the drawing
 * produce real pixels.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import activity.MainActivity;
import activity.WelcomeActivity;
import mediastore.MediaStoreProvider;

/**
 * Starts the app as the launcher does, under Robolectric, and writes the main screen to
 * target/start-screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Launches WelcomeActivity, grants storage, waits 1 s and brings up the activity it opens. */
    public static MainActivity launch() {
        // A media provider is registered before the first screen is built.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The permissions WelcomeActivity asked for are echoed back with one granted result, under
        // request code 1000.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        shadowOf(welcome.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        welcome.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // One second of looper time lets the welcome screen's delayed work run, after which the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The main screen is built from that intent, so it sees what the welcome screen put in it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Laid out at exactly 1080 by 1920 pixels, the size of the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under target in the working directory, which must already exist.
        File file = new File(System.getProperty("user.dir"), "target/" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        System.out.println("Started " + main.getClass().getName() + "; screen written to " + screenshot(main, "start-screen.png"));
    }
}
