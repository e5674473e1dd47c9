/*
 * Shows a bottom sheet with two PickerViews for hour and minute, filled with zero-padded strings,
 * and returns the chosen time as text. Nothing is saved here: callers attach their own confirm and
 * cancel handlers through setSureListener and setCancelListener and read getTime from those
 * handlers. Any touch on the content view closes the sheet.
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

import com.bradanix.dsleeplb.MySleep.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRemindTimePopup 
{
	private Context context;
	public PopupWindow popupWindow;
	private TextView titleView,sureView,cancelView,hourView,minuteView;
	private PickerView  minutePicker,hourPicker;
	Drawable checkDrawable;

	/**
	 * Filled by populateLists: hourList holds "00" to "23" (24 items) and minuteList holds "00" to
	 * "59" (60 items).
	 */
	List<String> hourList, minuteList ;

	private void populateLists()
	{
		hourList = new ArrayList<String>();
		minuteList = new ArrayList<String>();
		// Values below 10 get a leading "0", so 7 becomes "07" while 12 stays "12".
		for (int hour =0;hour<(24);++hour){ hourList.add("" + (hour<10?("0"+hour):hour)); }
		for (int min =0;min<(60);++min){ minuteList.add(""+(min<10?("0"+min):min)); }
	}

	public SelectRemindTimePopup(Context c)
	{
		this.context = c;
		popupWindow = new PopupWindow(this.context);
		checkDrawable = this.context.getResources().getDrawable(R.drawable.alarm_check);
		checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// initView fills the pickers and looks up sureView and cancelView, so the listener setters
		// work only once the constructor has run it.
		popupWindow.setContentView(initView());
		// Consumes the touch, clears the focusable flag and dismisses the sheet.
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
		populateLists();
		View contentView = LayoutInflater.from(context).inflate(R.layout.selectremindtime_popupwindow, null);
		titleView = (TextView)contentView.findViewById(R.id.title);
		sureView = (TextView)contentView.findViewById(R.id.tv_time_sure);
		cancelView = (TextView)contentView.findViewById(R.id.tv_time_cancel);
		hourView = (TextView) contentView.findViewById(R.id.hour_tv);
		minuteView = (TextView) contentView.findViewById(R.id.minute_tv);
		hourPicker =(PickerView) contentView.findViewById(R.id.hour_pv);
		minutePicker = (PickerView) contentView.findViewById(R.id.minute_pv);
		hourPicker.setData(hourList); minutePicker.setData(minuteList);
		return contentView;
	}

	/**
	 * Replaces any earlier listener on the confirm button; the sheet neither closes nor saves
	 * unless the given listener does so.
	 */
	public void setSureListener(OnClickListener listener){
		sureView.setOnClickListener(listener);
	}
	public void show(View v)
	{
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Joins the two pickers' texts with a colon; if they show "07" and "05" the result is "07:05".
	 */
	public String getTime(){
	    return hourPicker.getText()+":"+minutePicker.getText();
    }

	public void setCancelListener(OnClickListener listener){
	    cancelView.setOnClickListener(listener);
    }

	public void dismiss()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}	
}
