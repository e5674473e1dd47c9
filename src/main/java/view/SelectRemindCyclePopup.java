/*
 * Shows a full-screen bottom sheet of seven day rows that the user ticks to choose which weekdays
 * a reminder repeats on, and writes each day's choice to SettingsPreferences on confirm. The
 * constructor reads the seven stored flags into dayStates before initView builds the rows, so the
 * rows open with the saved ticks. After that, a row's tick mark, its right-hand compound drawable,
 * is the only record of its state. toggleDay, getSelectedCount, isSelected and the confirm handler
 * all read or flip that slot, and cancel closes the sheet without saving.
 */
package view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

public class SelectRemindCyclePopup implements OnClickListener
{
	private Context context;
	public PopupWindow popupWindow;

	/**
	 * dayViews, dayViewIds, dayKeys and dayStates are parallel arrays indexed 0 to 6, so index i
	 * in one matches index i in the others, and their order must stay in step.
	 */
	private TextView[] dayViews = new TextView[7];
	private TextView titleView,cancelView,sureView;
	private int[] dayViewIds = new int[]{R.id.tv_drugcycle_1,R.id.tv_drugcycle_2,R.id.tv_drugcycle_3
			,R.id.tv_drugcycle_4,R.id.tv_drugcycle_5,R.id.tv_drugcycle_6,R.id.tv_drugcycle_7};
	private String[] dayKeys = new String[] {"key_Monday","key_Tuesday","key_Wednesday",
			"key_Thurday","key_Friday","key_Saturday ","key_Sunday"};
	/**
	 * Only seeds the tick marks in initView; later clicks change the views, not this array.
	 */
	private boolean[] dayStates = new boolean[7];

	Drawable checkDrawable;

	public SelectRemindCyclePopup(Context c)
	{
		// Must run before initView, which reads these flags to draw the starting ticks.
		for (int i= 0 ;i<dayKeys.length;i++)
			dayStates[i] = SettingsPreferences.getInstance().getBoolean(dayKeys[i],false);

		this.context = c;
		popupWindow = new PopupWindow(this.context);
		checkDrawable = this.context.getResources().getDrawable(R.drawable.alarm_check);
		// setCompoundDrawables draws with the drawable's own bounds, so without setting them here
		// the tick would have no size and would not show.
		checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// initView needs checkDrawable and dayStates already set, which is why it is called here,
		// after both.
		popupWindow.setContentView(initView());
		// Consumes every touch on the content view and clears the focusable flag; unlike the
		// cancel button, it does not dismiss the sheet.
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
		View contentView = LayoutInflater.from(context).inflate(R.layout.selectremindcycle_popupwindow, null);
		for (int i = 0;i<dayViews.length;i++){
			dayViews[i] = (TextView)contentView.findViewById(dayViewIds[i]);
			dayViews[i].setOnClickListener(this);
			Log.d("SelectRemindCyclePopup","isSet["+i+"]: "+dayStates[i]);
			if (dayStates[i] == true) dayViews[i].setCompoundDrawables(null, null, checkDrawable, null);
			else dayViews[i].setCompoundDrawables(null,null,null,null);
		}
		titleView = (TextView)contentView.findViewById(R.id.title);
		cancelView = (TextView)contentView.findViewById(R.id.tv_drugcycle_cancel);
		sureView = (TextView)contentView.findViewById(R.id.tv_drugcycle_sure);
		cancelView.setOnClickListener(this);
		sureView.setOnClickListener(this);
		return contentView;
	}

	public void toggleDay(int index)
	{
		// Slot 2 of getCompoundDrawables is the right-hand drawable, and null there means
		// unticked, so this flips one day without touching the other six.
		if (dayViews[index].getCompoundDrawables()[2] == null){
			dayViews[index].setCompoundDrawables(null, null, checkDrawable, null);
		}else{
			dayViews[index].setCompoundDrawables(null,null,null,null);
		}
	}

	public void show(View v)
	{
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Counts the rows whose right-hand slot holds a drawable; with Monday and Friday ticked it
	 * returns 2.
	 */
	public int getSelectedCount()
	{
		int count = 0;
		for (int i =0 ;i< dayViews.length;i++)
		{
			if (dayViews[i].getCompoundDrawables()[2] != null)
				count++;
		}
		return count;
	}

	/**
	 * Whether the day at index (0 is Monday) is checked on the sheet.
	 */
	public boolean isSelected(int index)
	{
		return dayViews[index].getCompoundDrawables()[2] != null;
	}

	public void dismiss()
	{
		// Does nothing if the sheet was never shown or is already closed, so repeated calls are
		// harmless.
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
			case R.id.tv_drugcycle_1:
				toggleDay(0);
				break;
			case R.id.tv_drugcycle_2:
				toggleDay(1);
				break;
			case R.id.tv_drugcycle_3:
				toggleDay(2);
				break;
			case R.id.tv_drugcycle_4:
				toggleDay(3);
				break;
			case R.id.tv_drugcycle_5:
				toggleDay(4);
				break;
			case R.id.tv_drugcycle_6:
				toggleDay(5);
				break;
			case R.id.tv_drugcycle_7:
				toggleDay(6);
				break;
			case R.id.tv_drugcycle_cancel:
				dismiss();
				break;
			// Saves each row's tick as true or false under the key at the same index, so unticked
			// days overwrite earlier true values; with only the second row ticked, key index 1 is
			// saved true and the other six false.
			case R.id.tv_drugcycle_sure:
				int i=0;
				for (TextView tv : dayViews)
				{
					if (tv.getCompoundDrawables()[2] != null ){
						SettingsPreferences.getInstance().saveBoolean(dayKeys[i],true);
					}else {
						SettingsPreferences.getInstance().saveBoolean(dayKeys[i],false);
					}
					i++;
				}
				dismiss();
			default:
				break;
		}
	}
}
