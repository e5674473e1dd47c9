/*
 * Three-row choice dialog, inflated from its own layout and widened to screen width when created:
 * the first two rows run caller listeners and the third closes the dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class SetHeadDialog extends Dialog {
	/**
	 * Built in field initializers, which run after the Dialog constructor so the inflater can be
	 * used.
	 */
	View contentView = this.getLayoutInflater().inflate(
			R.layout.dialog_sethead, null);
	TextView titleView = (TextView) contentView.findViewById(R.id.title);
	RelativeLayout firstItem = (RelativeLayout) contentView
			.findViewById(R.id.item1);
	RelativeLayout secondItem = (RelativeLayout) contentView
			.findViewById(R.id.item2);
	RelativeLayout thirdItem = (RelativeLayout) contentView
			.findViewById(R.id.item3);

	public SetHeadDialog(Context context) {
		this(context, R.style.dialogbg);
	}

	private SetHeadDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this.contentView);
	}

	public void setOnItemClickListeners(View.OnClickListener listener1,
			View.OnClickListener listener2) {
		// These two rows do not dismiss the dialog themselves, so their listeners have to, for
		// example through DialogHelper.headDialog, if it should close.
		this.firstItem.setOnClickListener(listener1);
		this.secondItem.setOnClickListener(listener2);
		this.thirdItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetHeadDialog.this.dismiss();
			}
		});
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
