/*
 * Checks two behaviours of the main screen. Back shows a confirm dialog that cancel closes without
 * finishing the activity. A connect requested just before the screen is destroyed leaves the
 * connection state unchanged afterwards.
 */
package com.belnerel.sb.sleepmonitor;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import activity.MainActivity;
import launch.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {

    /** The dialog's confirm ends the process (System.exit), so the test stops at the dialog. */
    @Test
    public void backOnMainScreenAsksBeforeQuitting() {
        MainActivity main = AppLauncher.launch();
        // Back on the main screen opens the dialog instead of finishing, which the latest-dialog
        // lookup below relies on.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.request_title), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.confirm), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertFalse(main.isFinishing());

        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aClosedScreenStartsNoScanForItsPendingConnect() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        BaseApplication.getInstance().setConnectionState(ConnectionState.CONNECTED);
        // The connect request is made while the application reports CONNECTED, then the screen is
        // torn down through pause, stop and destroy.
        screen.get().requestConnect();
        screen.pause().stop().destroy();
        BaseApplication.getInstance().setConnectionState(ConnectionState.DISECONNECT);
        // The wait gives delayed work from requestConnect time to come due, and idle runs what was
        // posted to the main looper; the assert then shows nothing moved the state off
        // DISECONNECT.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.DISECONNECT, BaseApplication.getInstance().getConnectionState());
    }
}
