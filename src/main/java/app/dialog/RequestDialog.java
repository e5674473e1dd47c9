package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class RequestDialog extends Dialog {
	View contentView = this.getLayoutInflater().inflate(
			R.layout.dialog_request, (ViewGroup) null);
	TextView titleView = (TextView) contentView.findViewById(R.id.title);
	TextView messageView = (TextView) contentView.findViewById(R.id.message);
	Button sureButton = (Button) contentView.findViewById(R.id.sure);
	Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

	public RequestDialog(Context paramContext) {
		this(paramContext, R.style.dialogbg);
	}

	private RequestDialog(Context paramContext, int paramInt) {
		super(paramContext, paramInt);
		requestWindowFeature(1);
		this.setContentView(this.contentView);
	}

	public void setOnSureClickListener(
			View.OnClickListener paramOnClickListener) {
		this.sureButton.setOnClickListener(paramOnClickListener);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				RequestDialog.this.dismiss();
			}
		});
	}

	public void setTitle(String paramString) {
		this.titleView.setText(paramString);
	}

	public void setMessage(String paramString) {
		this.messageView.setText(paramString);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		Display localDisplay = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams localLayoutParams = this.getWindow()
				.getAttributes();
		localLayoutParams.width = localDisplay.getWidth();
		this.getWindow().setAttributes(localLayoutParams);
	}
}
