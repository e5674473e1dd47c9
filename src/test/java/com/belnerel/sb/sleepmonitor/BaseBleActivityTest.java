package com.belnerel.sb.sleepmonitor;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import activity.MainActivity;
import launch.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {

    /** Job 18. The dialog's confirm ends the process (System.exit), so the test stops at the dialog. */
    @Test
    public void backOnMainScreenAsksBeforeQuitting() {
        MainActivity main = AppLauncher.launch();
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
}
