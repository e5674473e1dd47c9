/*
 * Confirmation dialog with a title, a message and sure and cancel buttons, inflated from its own
 * layout and stretched to screen width when created; callers set title and message, then attach
 * the sure listener, which also wires cancel to dismiss.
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
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class RequestDialog extends Dialog {
	/**
	 * Field initializers run after the Dialog superclass constructor, so the layout inflater is
	 * already usable here; each view is looked up once.
	 */
	View contentView = this.getLayoutInflater().inflate(
			R.layout.dialog_request, null);
	TextView titleView = (TextView) contentView.findViewById(R.id.title);
	TextView messageView = (TextView) contentView.findViewById(R.id.message);
	Button sureButton = (Button) contentView.findViewById(R.id.sure);
	Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

	public RequestDialog(Context context) {
		this(context, R.style.dialogbg);
	}

	private RequestDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The window feature has to be requested before content is set, so this order matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this.contentView);
	}

	public void setOnSureClickListener(
			View.OnClickListener listener) {
		this.sureButton.setOnClickListener(listener);
		// Cancel is wired only here, so until this method is called the cancel button does
		// nothing.
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RequestDialog.this.dismiss();
			}
		});
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();
		// Setting the window width to the display width makes the dialog span the screen, and the
		// gravity keeps it vertically centred.
		params.width = display.getWidth();
		this.getWindow().setAttributes(params);
	}
}
