/*
 * Shows a bottom sheet with a text field for the user's name. Confirming stores the text under
 * "key_name" in SettingsPreferences and puts it into MainActivity's name view, while cancel only
 * closes the sheet. Touches on the content view are consumed and clear the focusable flag, but
 * leave the sheet open.
 */
package view;

import activity.MainActivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

public class SetNamePopup implements OnClickListener
{
	private Context context;
	public PopupWindow popupWindow;
	private EditText nameEdit;
	private TextView titleView,sureView,cancelView;

	public SetNamePopup(Context c)
	{
		this.context = c;
		popupWindow = new PopupWindow(this.context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// initView has to run before the touch listener below is set, because getContentView
		// returns the view it builds.
		popupWindow.setContentView(initView());
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				popupWindow.setFocusable(false);
				return true;
			}
		});
	}
	
	public View initView()
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.setname_popupwindow, null);
		titleView = (TextView)contentView.findViewById(R.id.title);
		nameEdit = (EditText)contentView.findViewById(R.id.etv);
		cancelView = (TextView)contentView.findViewById(R.id.cancel);
		sureView = (TextView)contentView.findViewById(R.id.sure);
		cancelView.setOnClickListener(this);
		sureView.setOnClickListener(this);
		return contentView;
	}
	
	public void show(View v)
	{
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismiss()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		String name;
		switch (v.getId())
		{		
			// There is no break here: the confirm case falls through to the cancel case, so saving
			// also closes the sheet.
			case R.id.sure:
				// Takes whatever text is in the field, with no check or trimming.
				name = nameEdit.getText().toString();
				SettingsPreferences.getInstance().storeString("key_name", name);
				// Relies on MainActivity.instance and its nameView having been set before confirm
				// is pressed.
				MainActivity.instance.nameView.setText(name);
			case R.id.cancel:
				dismiss();
			default:
				break;
		}
	}	
}
