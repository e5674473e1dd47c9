/*
 * Checks the app's start under Robolectric: the main screen the launcher opens, with three tabs
 * and a drawer, and the welcome screen that shows a version and asks for storage permission. The
 * drawer test opens the drawer from the home menu item and steps its slide by hand. The welcome
 * test refuses the permission and expects the screen to close without opening anything else.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import launch.AppLauncher;

/** The start as the launcher runs it, and the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithTabsAndDrawer() {
        MainActivity main = AppLauncher.launch();

        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.pager);
        // The tab strip and the pager adapter must agree on three pages, and page 1's title is the
        // second tab's string.
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.tab2), pager.getAdapter().getPageTitle(1));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The home item only starts the drawer sliding; it counts as open once the slide has run.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Robolectric draws no frames: step the drawer's slide as each frame's draw would.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // Up to 60 steps of 20 ms, 1.2 s of looper time in all, before the check below fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void welcomeShowsVersionAndClosesWhenStorageIsRefused() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView version = welcome.findViewById(R.id.show_version);
        // The shown version is the resource prefix followed directly by the version text, with no
        // separator.
        assertEquals(welcome.getString(R.string.version) + "1.2.0.20190415", version.getText().toString());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);

        // The refusal is given by calling the callback directly with request code 1000;
        // Robolectric answers no permission request by itself.
        welcome.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A second of looper time lets any delayed close run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
        // The only screen it opened is the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
