/*
 * Drives the alarm flow under Robolectric: choosing time, repeat days and reminder way on
 * ClockActivity's sheets, checking the AlarmManager alarm it schedules, firing it, and checking
 * how AlarmActivity rings, vibrates and stops. Every step is a real click on views and popup
 * sheets, and results are read from shadows, stored preferences and toasts. The shadow media
 * player needs media info for a source before it can play one, which the @Before method supplies.
 */
package activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import launch.AppLauncher;
import view.SelectRemindCyclePopup;

/** The alarm set in ClockActivity, and AlarmActivity ringing at its time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Its shadow records the popups shown and activities started, and its system services are the
     * shadowed ones checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playableSound() {
        // Without media info for a data source the shadow player cannot use it; an empty MediaInfo
        // for every source lets AlarmActivity's player reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Clicks the view with this id on the sheet that the last click opened. */
    private void clickOnSheet(int id) {
        // Takes the popup shown last, so each call must follow the click that opened the sheet,
        // and the test fails here if that sheet has been dismissed.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(id).performClick();
    }

    /** The day `days` from today at 12:30, where the time sheet's wheels start. */
    private static Calendar halfPastTwelve(int days) {
        // Calendar.add rolls the month and year as needed, so the date stays right across month
        // ends before the time of day is overwritten.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 12, 30, 0);
        // set leaves milliseconds as they were, so without this the value would carry the current
        // millisecond and not equal the alarm's trigger time.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The day sheet's row for that day (its rows run Monday to Sunday). */
    private static int rowFor(Calendar day) {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so slot 0 is padding, Sunday maps to
        // row 7 and Monday to row 1.
        return new int[]{0, R.id.tv_drugcycle_7, R.id.tv_drugcycle_1, R.id.tv_drugcycle_2, R.id.tv_drugcycle_3,
                R.id.tv_drugcycle_4, R.id.tv_drugcycle_5, R.id.tv_drugcycle_6}[day.get(Calendar.DAY_OF_WEEK)];
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmSetFromDrawerStartsAlarmActivityWhichRingsUntilOk() {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.nav_ibtn3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent is only recorded, not launched, so the activity is built from it
        // here.
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, open).setup().get();
        TextView time = clock.findViewById(R.id.date_tv);

        clock.findViewById(R.id.date_tv).performClick();
        clickOnSheet(R.id.tv_time_sure); // the wheels start at 12 and 30
        assertEquals("12:30", time.getText().toString());

        clock.findViewById(R.id.repeat_rl).performClick();
        Calendar tomorrow = halfPastTwelve(1), dayAfter = halfPastTwelve(2);
        clickOnSheet(rowFor(tomorrow));
        // Tomorrow ends unchecked and only the day after stays selected, so the alarm must skip
        // tomorrow.
        clickOnSheet(rowFor(tomorrow)); // a second tap unchecks it
        clickOnSheet(rowFor(dayAfter));
        clickOnSheet(R.id.tv_drugcycle_sure);
        View reopened = new SelectRemindCyclePopup(clock).popupWindow.getContentView(); // starts from the saved days
        // Index 2 of getCompoundDrawables is the right-hand drawable; it is absent on the
        // unchecked row and present on the checked one.
        assertNull(((TextView) reopened.findViewById(rowFor(tomorrow))).getCompoundDrawables()[2]);
        assertNotNull(((TextView) reopened.findViewById(rowFor(dayAfter))).getCompoundDrawables()[2]);

        clock.findViewById(R.id.ring_rl).performClick();
        clickOnSheet(R.id.tv_drugway_1);
        clickOnSheet(R.id.tv_drugway_2); // ringing replaces vibration
        clickOnSheet(R.id.tv_drugway_sure);
        // Defaults opposite to the expected values make these checks fail if the keys were never
        // written.
        assertFalse(SettingsPreferences.getInstance().getBoolean("key_shock", true));
        assertTrue(SettingsPreferences.getInstance().getBoolean("key_ring", false));

        clock.findViewById(R.id.set_btn).performClick();
        assertEquals("闹钟设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12:30", SettingsPreferences.getInstance().getString("time_clock", null));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // RTC_WAKEUP times are wall-clock milliseconds, so the trigger compares directly with
        // Calendar.getTimeInMillis.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(dayAfter.getTimeInMillis(), alarm.triggerAtTime); // the next checked day
        // The alarm's pending intent starts an activity, which fireAlarm then records as the next
        // started activity.
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        alarms().fireAlarm(alarm);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());

        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        ShadowMediaPlayer player = shadowOf(alarmActivity.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // With ringing chosen the sound loops and the vibrator stays off, matching the stored
        // key_shock false.
        assertTrue(alarmActivity.player.isLooping());
        ShadowVibrator vibrator = shadowOf(alarmActivity.vibrator);
        assertFalse(vibrator.isVibrating());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.time_up), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted to the main looper, so stopping and finishing have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertTrue(alarmActivity.isFinishing());
    }

    @Test
    public void alarmSetToVibrateVibratesSilentlyUntilOk() {
        // Only vibration is switched on; key_ring is not written, and the player is expected to
        // end up STOPPED rather than playing.
        SettingsPreferences.getInstance().saveBoolean("key_shock", true);
        // Built without an intent, so the alarm screen runs on stored preferences alone.
        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf(alarmActivity.vibrator);
        assertTrue(vibrator.isVibrating());
        // Compared element by element with the pattern AlarmActivity passes to the vibrator.
        assertArrayEquals(new long[]{100, 10, 100, 1000}, vibrator.getPattern());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(alarmActivity.player).getState());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vibrator.isVibrating());
        assertTrue(alarmActivity.isFinishing());
    }

    @Test
    public void backOnTheAlarmClosesItAndEndsRingAndVibration() {
        SettingsPreferences.getInstance().saveBoolean("key_shock", true);
        SettingsPreferences.getInstance().saveBoolean("key_ring", true);
        // The controller is kept so the activity can be destroyed after it finishes, which is when
        // the player is checked for release.
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class).setup();
        ShadowMediaPlayer player = shadowOf(controller.get().player);
        ShadowVibrator vibrator = shadowOf(controller.get().vibrator);
        ShadowAlertDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // END is the state a released shadow player reaches.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void setWithoutTimeDayOrWayFailsAndSchedulesNothing() {
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        clock.findViewById(R.id.set_btn).performClick(); // no time yet: nothing happens
        // getTextOfLatestToast is null while no toast has been shown in this test.
        assertNull(ShadowToast.getTextOfLatestToast());

        clock.findViewById(R.id.date_tv).performClick();
        clickOnSheet(R.id.tv_time_sure);
        clock.findViewById(R.id.set_btn).performClick();
        // With a time chosen but no repeat day, the day error is the one shown.
        assertEquals("闹钟设置失败，请设置重复时间", ShadowToast.getTextOfLatestToast());

        clock.findViewById(R.id.repeat_rl).performClick();
        // Row 5 is Friday in the Monday-first order that rowFor uses.
        clickOnSheet(R.id.tv_drugcycle_5);
        clickOnSheet(R.id.tv_drugcycle_sure);
        clock.findViewById(R.id.ring_rl).performClick();
        clickOnSheet(R.id.tv_drugway_2);
        clickOnSheet(R.id.tv_drugway_2); // a second tap unchecks it: no way left
        clickOnSheet(R.id.tv_drugway_sure);
        clock.findViewById(R.id.set_btn).performClick();
        assertEquals("闹钟设置失败，请设置提醒方式", ShadowToast.getTextOfLatestToast());

        clock.findViewById(R.id.date_tv).performClick();
        // Cancel on the time sheet clears the chosen time and puts the placeholder text back.
        clickOnSheet(R.id.tv_time_cancel);
        assertEquals(clock.getString(R.string.select_time), ((TextView) clock.findViewById(R.id.date_tv)).getText().toString());
        clock.findViewById(R.id.ring_rl).performClick();
        clickOnSheet(R.id.tv_drugway_2);
        clickOnSheet(R.id.tv_drugway_sure);
        // Counting toasts shows the next click adds none, which the latest-toast text alone could
        // not show, since an earlier toast is still the latest.
        int toasts = ShadowToast.shownToastCount();
        clock.findViewById(R.id.set_btn).performClick(); // day and way are set, the time was cleared
        assertEquals(toasts, ShadowToast.shownToastCount());
        // None of the failed attempts stored a time or scheduled an alarm.
        assertNull(SettingsPreferences.getInstance().getString("time_clock", null));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
