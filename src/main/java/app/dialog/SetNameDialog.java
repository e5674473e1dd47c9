/*
 * Text entry dialog for a name, inflated from its own layout with an edit field and sure and
 * cancel buttons and widened to screen width when created; the sure listener reads the public edit
 * field to get the typed text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class SetNameDialog extends Dialog {

	View contentView = this.getLayoutInflater().inflate(
			R.layout.dialog_setname, null);
	TextView titleView = (TextView) contentView.findViewById(R.id.title);
	/**
	 * Public so callers such as DialogHelper can read the entered text from the sure listener.
	 */
	public EditText editText = (EditText) contentView.findViewById(R.id.etv);
	Button sureButton = (Button) contentView.findViewById(R.id.sure);
	Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

	public SetNameDialog(Context context) {
		this(context, R.style.dialogbg);
	}

	private SetNameDialog(Context context, int themeResId) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this.contentView);
	}

	public void setOnSureClickListener(
			View.OnClickListener listener) {
		this.sureButton.setOnClickListener(listener);
		// Cancel only dismisses, and it is wired here alone, so it does nothing until a sure
		// listener is set.
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetNameDialog.this.dismiss();
			}
		});
	}

	public void setName(String name) {
		// Prefills the field so the user edits the current name.
		this.editText.setText(name);
	} 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();
		params.width = display.getWidth();
		this.getWindow().setAttributes(params);
	}
}
