/*
 * Shows a bottom sheet of six tip rows, each with its own on/off tick, and saves one flag per row
 * under "tips_setting1" to "tips_setting6" when the user confirms. The constructor reads those
 * flags before initView draws the rows, and from then on a row's right-hand compound drawable is
 * its only state. toggleTip flips one row without touching the others, so anywhere from zero to
 * six rows can be ticked. Cancel closes the sheet without writing.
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

public class SleepTipsPopup implements OnClickListener
{
	private Context context;
	private PopupWindow popupWindow;

	private TextView[] tipViews = new TextView[6];
	private TextView titleView,cancelView,sureView;
	private int[] tipViewIds = new int[]{R.id.tv_sleeptips_1,R.id.tv_sleeptips_2,R.id.tv_sleeptips_3
									,R.id.tv_sleeptips_4,R.id.tv_sleeptips_5,R.id.tv_sleeptips_6};
	private String[] tipKeys = new String[] {"tips_setting1","tips_setting2","tips_setting3","tips_setting4","tips_setting5","tips_setting6"};
	/**
	 * Used only by initView for the starting ticks; clicks change the views, not this array.
	 */
	private boolean[] tipStates = new boolean[6];
	Drawable checkDrawable;

	public SleepTipsPopup(Context c)
	{
		for (int i= 0 ;i<tipKeys.length;i++)
			tipStates[i] = SettingsPreferences.getInstance().getBoolean(tipKeys[i],false);

		this.context = c;
		popupWindow = new PopupWindow(this.context);
		checkDrawable = this.context.getResources().getDrawable(R.drawable.alarm_check);
		// Needed because setCompoundDrawables draws with the bounds set here; without them the
		// tick has no size.
		checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
		// Called after checkDrawable and tipStates are set, because initView reads both.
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
		View contentView = LayoutInflater.from(context).inflate(R.layout.sleeptips_popupwindow, null);
		for (int i = 0;i<tipViews.length;i++){
			tipViews[i] = (TextView)contentView.findViewById(tipViewIds[i]);
			tipViews[i].setOnClickListener(this);
			if (tipStates[i] == true) tipViews[i].setCompoundDrawables(null, null, checkDrawable, null);
			else tipViews[i].setCompoundDrawables(null,null,null,null);
		}
		titleView = (TextView)contentView.findViewById(R.id.title);
		sureView = (TextView)contentView.findViewById(R.id.tv_sleeptips_sure);
		cancelView = (TextView)contentView.findViewById(R.id.tv_sleeptips_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		return contentView;
	}

	public void toggleTip(int index)
	{
		// A null right-hand slot (index 2) means unticked; setting or clearing it flips only this
		// row.
		if (tipViews[index].getCompoundDrawables()[2] == null){
			tipViews[index].setCompoundDrawables(null, null, checkDrawable, null);
		}else{
			tipViews[index].setCompoundDrawables(null,null,null,null);
		}
	}

	public void show(View v)
	{
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss()
	{
		// Skips the call when the sheet isn't showing, so cancel pressed twice does nothing extra.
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
			case R.id.tv_sleeptips_1:
				toggleTip(0);
				break;
			case R.id.tv_sleeptips_2:
				toggleTip(1);
				break;
			case R.id.tv_sleeptips_3:
				toggleTip(2);
				break;
			case R.id.tv_sleeptips_4:
				toggleTip(3);
				break;
			case R.id.tv_sleeptips_5:
				toggleTip(4);
				break;
			case R.id.tv_sleeptips_6:
				toggleTip(5);
				break;
			case R.id.tv_sleeptips_cancel:
				dismiss();
				break;
			// Writes every row's tick as true or false under the key at the same index; with the
			// first and third rows ticked, tips_setting1 and tips_setting3 are saved true and the
			// other four false.
			case R.id.tv_sleeptips_sure:
				int i=0;
				for (TextView tv : tipViews)
				{
					if (tv.getCompoundDrawables()[2] != null ){
						SettingsPreferences.getInstance().saveBoolean(tipKeys[i],true);
					}else {
						SettingsPreferences.getInstance().saveBoolean(tipKeys[i],false);
					}
					i++;
				}
				dismiss();
			default:
				break;
		}
	}
}
