/*
 * Puts the month grid view into an alert dialog with previous and next arrows and a year-month
 * title, and turns a single tap on a day into a yyyy-MM-dd string for a caller's listener before
 * closing. The grid does the date arithmetic; the dialog relays its month strings and its tap
 * callback.
 */
package view.calendarview;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDialog {

	private Activity activity;
	private SimpleDateFormat dateFormat;
	private AlertDialog dialog;
	private CalendarView csview;
	private ImageButton calendarLeft;
	private TextView tView;
	private ImageButton calendarRight;

	public AlertDialog show(final OnDateChosenListener listener) {

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is swapped for the calendar layout, and
		// the views are looked up only after that swap.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_calendar);
		csview = (CalendarView) dialog.getWindow().findViewById(R.id.calendar);
		calendarLeft = (ImageButton) dialog.getWindow().findViewById(R.id.calendarLeft);
		tView = (TextView) dialog.getWindow().findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) dialog.getWindow().findViewById(R.id.calendarRight);
		// The view returns year and unpadded month joined by a dash, such as Y-3; the two parts
		// are rejoined for the title.
		String[] ss = csview.getYearAndmonth().split("-");
		tView.setText(ss[0]+"-"+ss[1]);
		calendarLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String[] s = csview.previousMonth().split("-");
						tView.setText(s[0]+"-"+s[1]);
					}
				});
		calendarRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String[] s = csview.nextMonth().split("-");
						tView.setText(s[0]+"-"+s[1]);
					}
				});
		
		csview.setOnItemClickListener(new CalendarView.OnDateSelectListener() {
			@Override
			public void onSelect(Date start, Date end, Date tapped) {
				Log.d("calendarViewTest", "OnItemClick: ");
				// In range mode the dialog stays open and reports nothing; a null listener still
				// lets a single tap close it.
				if (!csview.isMultiSelect()) {
					if (listener != null) {
						listener.onPicked(dateFormat.format(tapped));
					}
					dialog.dismiss();
				}
			}
		});

		return dialog;
	}

	public CalendarDialog(Activity activity) {
		this.activity = activity;
	}

	public interface OnDateChosenListener {
		public void onPicked(String dateTime);
	}
}
