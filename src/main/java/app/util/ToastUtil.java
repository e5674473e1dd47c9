/*
 * Shows long toasts through one reused Toast, so a new message replaces the current text instead
 * of queueing another toast.
 */
package app.util;

import android.widget.Toast;

import com.belnerel.sb.sleepmonitor.BaseApplication;

public class ToastUtil {
	private static Toast toast;

	public static void showToast(final String message) {
		if (toast == null)
			toast = Toast.makeText(BaseApplication.context, message,
					Toast.LENGTH_LONG);
		else
			toast.setText(message);

		toast.show();
	}
}
