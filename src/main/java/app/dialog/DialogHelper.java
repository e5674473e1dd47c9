/*
 * Creates and shows the app's custom dialogs, keeping the latest instance of each kind in a static
 * field so listeners passed in can reach it, for example to dismiss it or read its text; each call
 * builds a new dialog and replaces the previous reference.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class DialogHelper {
	public static EditText nameEditText;
	public static SetNameDialog nameDialog;
	public static SetHeadDialog headDialog;
	public static RequestDialog requestDialog;

	public static void showSetHeadDialog(Context context,
			View.OnClickListener listener1, View.OnClickListener listener2) {
		headDialog = new SetHeadDialog(context);
		headDialog.setOnItemClickListeners(listener1, listener2);
		headDialog.show();
	}

	public static void showNameDialog(Context context, String name,
			View.OnClickListener listener) {
		nameDialog = new SetNameDialog(context);
		nameDialog.setName(name);
		// Exposed so the sure listener can read the name the user typed.
		nameEditText = nameDialog.editText;
		nameDialog.setOnSureClickListener(listener);
		nameDialog.show();
	}

	public static void showRequestDialog(Context context, String title,
			String message, View.OnClickListener listener) {
		requestDialog = new RequestDialog(context);
		requestDialog.setTitle(title);
		requestDialog.setMessage(message);
		requestDialog.setOnSureClickListener(listener);
		requestDialog.show();
	}
}
