package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

/**
 * Both alarms start unconditionally and are then stopped when their setting is off. The dialog's
 * OK button ends whatever is still running and closes the screen; back closes it too, and the
 * player is released when the screen is destroyed.
 */
public class AlarmActivity extends Activity{

	MediaPlayer  player;
	Boolean shockEnabled;
	Boolean ringEnabled;
	Vibrator vibrator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shockEnabled = SettingsPreferences.getInstance().getBoolean("key_shock", false);
		ringEnabled = SettingsPreferences.getInstance().getBoolean("key_ring",false);
		player = MediaPlayer.create(this, R.raw.round);
		player.setLooping(true);
		player.start();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		//这里设置的是，先静止0.1秒，震动0.01秒，再静止0.1秒，
		//然后震动1.0秒，按照这样的规律永远重复下去，直到闹钟被关闭。
		vibrator.vibrate(new long[]{100,10,100,1000}, 0); // 从下标为0的位置开始一直重复
		// Vibration is cancelled right after it starts when shock is disabled.
		if (!shockEnabled) {
			vibrator.cancel();
		}
		if (!ringEnabled) {
			player.stop();
		}

		new AlertDialog.Builder(this).setTitle(R.string.clock).setMessage(R.string.time_up)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked because playback may already have been stopped by the ring
						// setting.
						if (player.isPlaying()) {
							player.stop();
						}
						vibrator.cancel();
						AlarmActivity.this.finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						AlarmActivity.this.finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		player.release();
		vibrator.cancel();
		super.onDestroy();
	}
}
