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
import android.widget.EditText;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class SetNameDialog extends Dialog {

	View contentView = this.getLayoutInflater().inflate(
			R.layout.dialog_setname, (ViewGroup) null);
	TextView titleView = (TextView) contentView.findViewById(R.id.title);
	public EditText editText = (EditText) contentView.findViewById(R.id.etv);
	Button sureButton = (Button) contentView.findViewById(R.id.sure);
	Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

	public SetNameDialog(Context paramContext) {
		this(paramContext, R.style.dialogbg);
	}

	private SetNameDialog(Context paramContext, int paramInt) {
		super(paramContext, paramInt);
		requestWindowFeature(1);
		this.setContentView(this.contentView);
	}

	public void setOnSureClickListener(
			View.OnClickListener paramOnClickListener) {
		this.sureButton.setOnClickListener(paramOnClickListener);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				SetNameDialog.this.dismiss();
			}
		});
	}

	public void setName(String paramString) {
		this.editText.setText(paramString);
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
