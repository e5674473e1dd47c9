package app.util;

import android.widget.Toast;

import com.belnerel.sb.sleepmonitor.BaseApplication;

public class ToastUtil {
	private static Toast toast;

	public static void showToast(final String paramString) {
		if (toast == null)
			toast = Toast.makeText(BaseApplication.context, paramString,
					Toast.LENGTH_LONG);
		else
			toast.setText(paramString);

		toast.show();
	}
}
