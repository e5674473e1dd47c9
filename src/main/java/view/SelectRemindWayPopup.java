/*
 * Shows a bottom sheet with two rows for how a reminder alerts, stored under "key_shock" and
 * "key_ring", and saves which one is ticked when the user confirms. The saved flags are read in
 * the constructor to seed the ticks; after that each row's right-hand compound drawable is its
 * state. Clicking a row clears the other row, so at most one is ticked, and clicking a ticked row
 * clears it, leaving none. Confirm writes both flags and closes, cancel closes without writing,
 * and a touch on the content view also closes the sheet.
 */
package view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

public class SelectRemindWayPopup implements OnClickListener
{
	private Context context;
	public PopupWindow popupWindow;

	/**
	 * wayViews, wayViewIds, wayKeys and wayStates are parallel arrays where index 0 is the first
	 * row and index 1 the second.
	 */
	private TextView[] wayViews = new TextView[2];
	private TextView titleView,cancelView,sureView;
	private int[] wayViewIds = new int[]{R.id.tv_drugway_1,R.id.tv_drugway_2};
	private String[] wayKeys = new String[] {"key_shock","key_ring"};
	/**
	 * Read only in initView to draw the starting ticks.
	 */
	private boolean[] wayStates = new boolean[2];
	Drawable checkDrawable;

	public SelectRemindWayPopup(Context c)
	{
		for (int i= 0 ;i<wayKeys.length;i++)
			wayStates[i] = SettingsPreferences.getInstance().getBoolean(wayKeys[i],false);

		this.context = c;
		popupWindow = new PopupWindow(this.context);
		checkDrawable = this.context.getResources().getDrawable(R.drawable.alarm_check);
		// setCompoundDrawables uses these bounds as given, so without them the tick would be drawn
		// with no size.
		checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// initView runs after checkDrawable and wayStates are set, since it reads both.
		popupWindow.setContentView(initView());
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
	}

	public View initView()
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.selectremindway_popupwindow, null);
		for (int i =0;i<wayViews.length;i++ )
		{
			wayViews[i] = (TextView)contentView.findViewById(wayViewIds[i]);
			wayViews[i].setOnClickListener(this);
			if (wayStates[i] == true) wayViews[i].setCompoundDrawables(null, null, checkDrawable, null);
			else wayViews[i].setCompoundDrawables(null, null, null, null);
		}
		titleView = (TextView)contentView.findViewById(R.id.title);
		sureView = (TextView)contentView.findViewById(R.id.tv_drugway_sure);
		cancelView = (TextView)contentView.findViewById(R.id.tv_drugway_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		return contentView;
	}
	public void show(View v)
	{
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * After any click this is 0 or 1, since onClick keeps at most one row ticked; it can be 2 only
	 * if both flags were stored true before the sheet opened.
	 */
	public int getSelectedCount()
	{
		int count = 0;
		for (int i =0;i<wayViews.length ;i++ )
		{
			if (wayViews[i].getCompoundDrawables()[2] != null)
				count++;
		}
		return count;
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
		case R.id.tv_drugway_1:
			// Clear the other row first, then flip this one: with row 1 ticked, clicking row 0
			// leaves only row 0 ticked; with row 0 ticked, clicking it again leaves none.
			wayViews[1].setCompoundDrawables(null, null, null, null);
			if (wayViews[0].getCompoundDrawables()[2] == null)
				wayViews[0].setCompoundDrawables(null, null, checkDrawable, null);
			else 
				wayViews[0].setCompoundDrawables(null, null, null, null);
			break;
		case R.id.tv_drugway_2:
			wayViews[0].setCompoundDrawables(null, null, null, null);
			if (wayViews[1].getCompoundDrawables()[2] == null)
				wayViews[1].setCompoundDrawables(null, null, checkDrawable, null);
			else
				wayViews[1].setCompoundDrawables(null, null, null, null);
			break;
		case R.id.tv_drugway_cancel:
			dismiss();
			break;
		// Writes each row's tick as true or false under the key at the same index; with no row
		// ticked, both keys are saved false.
		case R.id.tv_drugway_sure:
			int i=0;
			for (TextView tv : wayViews)
			{
				if (tv.getCompoundDrawables()[2] != null ){
					SettingsPreferences.getInstance().saveBoolean(wayKeys[i],true);
				}else {
					SettingsPreferences.getInstance().saveBoolean(wayKeys[i],false);
				}
				i++;
			}
			dismiss();
		default:
			break;
		}
	}
}
