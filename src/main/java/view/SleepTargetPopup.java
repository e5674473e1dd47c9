/*
 * Shows a bottom sheet of five sleep-target rows, lets the user tick at most one of them, and
 * saves a flag for each of the five on confirm. The flags are stored under keys that are the row
 * labels themselves, "6 hours" through "10 hours", and are read in the constructor to seed the
 * ticks. After that each row's right-hand compound drawable is its state, and toggleTarget flips
 * the clicked row while clearing all the others. No touch listener is attached to the content
 * view.
 */
package view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

public class SleepTargetPopup implements OnClickListener
{
	private Context context;
	private PopupWindow popupWindow;
	
	private TextView[] targetViews = new TextView[5];
	private TextView titleView,cancelView,sureView;
	private int[] targetViewIds = new int[]{R.id.tv_sleeptarget_1,R.id.tv_sleeptarget_2,R.id.tv_sleeptarget_3
			                               ,R.id.tv_sleeptarget_4,R.id.tv_sleeptarget_5};
	/**
	 * Index i pairs with targetViewIds[i] and targetStates[i], and the label text itself is the
	 * preference key.
	 */
	private String[] targetKeys = new String[] {"6 hours","7 hours","8 hours","9 hours","10 hours"};
	/**
	 * Read only by initView to draw the starting ticks.
	 */
	private boolean[] targetStates = new boolean[5];

	Drawable checkDrawable;

	public SleepTargetPopup(Context c)
	{
		for (int i= 0 ;i<targetKeys.length;i++)
			targetStates[i] = SettingsPreferences.getInstance().getBoolean(targetKeys[i],false);
			
		this.context = c;
		popupWindow = new PopupWindow(this.context);
		checkDrawable = this.context.getResources().getDrawable(R.drawable.alarm_check);
		// setCompoundDrawables draws with these bounds, so without them the tick would be
		// invisible.
		checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
		// initView runs here, after checkDrawable and targetStates are ready, since it needs both.
		popupWindow.setContentView(initView());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
	}
	
	public View initView()
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.sleeptarget_popupwindow, null);
		for (int i =0;i<targetViews.length;i++ )
		{
			targetViews[i] = (TextView)contentView.findViewById(targetViewIds[i]);
			targetViews[i].setOnClickListener(this);
			if (targetStates[i] == true) targetViews[i].setCompoundDrawables(null, null, checkDrawable, null);
			else targetViews[i].setCompoundDrawables(null, null, null, null);
		}
		titleView = (TextView)contentView.findViewById(R.id.title);
		sureView = (TextView)contentView.findViewById(R.id.tv_sleeptarget_sure);
		cancelView = (TextView)contentView.findViewById(R.id.tv_sleeptarget_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		return contentView;
	}
	
	/**
	 * Acts as a single choice that can be emptied: with row 2 ticked, toggleTarget(2) leaves no
	 * row ticked, and toggleTarget(4) leaves only row 4 ticked.
	 */
	public void toggleTarget(int index)
	{
		for (int i=0;i<targetViews.length;i++)
		{
			if (i == index)
			{
				if (targetViews[i].getCompoundDrawables()[2] == null)
					targetViews[i].setCompoundDrawables(null, null, checkDrawable, null);
				else
					targetViews[i].setCompoundDrawables(null, null, null, null);
			}
			else
				targetViews[i].setCompoundDrawables(null, null, null, null);
		}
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
		switch (v.getId())
		{
		case R.id.tv_sleeptarget_1:
			toggleTarget(0);
			break;
		case R.id.tv_sleeptarget_2:
			toggleTarget(1);
			break;
		case R.id.tv_sleeptarget_3:
			toggleTarget(2);
			break;
		case R.id.tv_sleeptarget_4:
			toggleTarget(3);
			break;
		case R.id.tv_sleeptarget_5:
			toggleTarget(4);
			break;

		case R.id.tv_sleeptarget_cancel:
			dismiss();
			break;
		// Saves all five flags, true only for a ticked row; if several were stored true and the
		// user confirms without clicking, they stay true, because ticks are cleared only by
		// toggleTarget.
		case R.id.tv_sleeptarget_sure:
			int i=0;
			for (TextView tv : targetViews)
			{
				if (tv.getCompoundDrawables()[2] != null ){
					SettingsPreferences.getInstance().saveBoolean(targetKeys[i],true);
				}else {
					SettingsPreferences.getInstance().saveBoolean(targetKeys[i],false);
				}
				i++;
			}
			dismiss();
		default:
			break;
		}
	}
}
