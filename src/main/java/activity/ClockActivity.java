/*
 * Lets the user pick an alarm time, the days it repeats on and how it reminds, each through its
 * own popup anchored to the root layout, then saves the time and has AlarmManager open
 * AlarmActivity. The time popup's confirm and cancel listeners are the only writers of
 * selectedTime. The set button runs setAlarm, which checks the choices and then calls
 * scheduleAlarm. The stored time is only shown as text at start, so a time must be picked in this
 * session before the set button does anything.
 */
package activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

import view.SelectRemindCyclePopup;
import view.SelectRemindTimePopup;
import view.SelectRemindWayPopup;

import java.util.Calendar;

public class ClockActivity extends android.support.v7.app.AppCompatActivity implements OnClickListener {

    ImageView backButton;
    SelectRemindWayPopup wayPicker;
    SelectRemindCyclePopup cyclePicker;
    SelectRemindTimePopup timePicker;
    private LinearLayout rootLayout;
    private Button setButton;
    private TextView dateText;
    private RelativeLayout repeatLayout;
    private RelativeLayout ringLayout;
    /**
     * Holds the "HH:mm" text from the time popup. It is null until a time is confirmed and again
     * after cancel; setAlarm and scheduleAlarm both read it.
     */
    private String selectedTime;
    private TextView repeatValue;
    private TextView ringValue;

    /**
     * Without a chosen time this returns silently, with no toast. cyclePicker is checked before
     * wayPicker, so only the first empty choice is reported. The time is saved only when both
     * have at least one selection.
     */
    private void setAlarm() {

        String text = null;

        if (selectedTime == null || selectedTime.length() <= 0) {
            return;
        }

        if (cyclePicker.getSelectedCount() == 0) {
            text = "闹钟设置失败，请设置重复时间";
        } else if (wayPicker.getSelectedCount() == 0) {
            text = "闹钟设置失败，请设置提醒方式";
        } else {
            text = "闹钟设置成功";
            // Saved under the same key that onCreate reads to label the time field the next time
            // the screen opens.
            SettingsPreferences.getInstance().saveString("time_clock", selectedTime);
            scheduleAlarm();
        }

        BaseApplication.showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Has the system start AlarmActivity at selectedTime ("HH:mm") on the next checked day of the
     * day sheet (its rows run Monday to Sunday); today counts only if that time is still ahead.
     */
    private void scheduleAlarm() {
        // For "07:30" this gives hour 7 and minute 30. Seconds and milliseconds are zeroed so the
        // alarm fires exactly on the minute.
        String[] hourMinute = selectedTime.split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Steps forward a day at a time until the moment is in the future and falls on a checked
        // day. The index maps Calendar's Sunday=1 to Saturday=7 onto the Monday-first rows: Monday
        // (2) gives 0, Saturday (7) gives 5 and Sunday (1) gives 6. Example: on a Wednesday at
        // 08:00, with 07:30 chosen and only Wednesday checked, today is already past, so the loop
        // lands on next Wednesday.
        while (at.getTimeInMillis() <= System.currentTimeMillis()
                || !cyclePicker.isSelected((at.get(Calendar.DAY_OF_WEEK) + 5) % 7)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(this, AlarmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with the same intent gives an equal PendingIntent on each call, so
        // AlarmManager replaces any alarm this screen set before. FLAG_IMMUTABLE exists only from
        // API 23, so older releases pass no flags.
        PendingIntent operation = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), operation);
    }

    public void showRepeatPicker() {
        cyclePicker.show(rootLayout);
    }

    public void showRingPicker() {
        wayPicker.show(rootLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBack:
                onBackPressed();
                break;
            case R.id.set_btn:
                setAlarm();
                break;
            case R.id.ring_rl:
                showRingPicker();
                break;
            case R.id.repeat_rl:
                showRepeatPicker();
                break;
            case R.id.date_tv:
                timePicker.show(rootLayout);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        backButton = (ImageView) findViewById(R.id.toBack);
        backButton.setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.all_layout);

        setButton = (Button) findViewById(R.id.set_btn);
        setButton.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date_tv);
        String defValue = getResources().getString(R.string.select_time);
        // Shows the stored time, or the select-time prompt if none was saved. Either way
        // selectedTime stays null.
        dateText.setText(SettingsPreferences.getInstance().getString("time_clock", defValue));

        repeatLayout = (RelativeLayout) findViewById(R.id.repeat_rl);
        repeatLayout.setOnClickListener(this);
        ringLayout = (RelativeLayout) findViewById(R.id.ring_rl);
        ringLayout.setOnClickListener(this);

        //重复时间
        repeatValue = (TextView) findViewById(R.id.tv_repeat_value);
        //提醒方式
        ringValue = (TextView) findViewById(R.id.tv_ring_value);

        timePicker = new SelectRemindTimePopup(this);
        cyclePicker = new SelectRemindCyclePopup(this);
        wayPicker = new SelectRemindWayPopup(this);

        timePicker.setSureListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming copies the popup's time into selectedTime and the label; this is what
                // lets setAlarm go ahead.
                selectedTime = timePicker.getTime();
                dateText.setText(selectedTime);
                timePicker.dismiss();
            }
        });

        timePicker.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling drops the choice and restores the prompt, so a later press of the set
                // button returns silently.
                selectedTime = null;
                dateText.setText(getResources().getString(R.string.select_time));
                timePicker.dismiss();
            }
        });


        dateText.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
