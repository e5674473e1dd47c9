/*
 * Draws a six-row, seven-column month grid with Sunday first, colors days that have stored sleep
 * records, and turns taps into a single date or a date range reported to a listener. On every
 * frame, onDraw recomputes the 42 cell day numbers and the grid's first and last dates from
 * currentDate, loads the shown month's records, then paints pressed, range and day text. One
 * Calendar is shared and reset before each use, and the order of those steps matters because later
 * steps read the state earlier ones leave in it. A press finds the cell's date; the release
 * updates the selection.
 */
package view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历控件
 */
public class CalendarView extends View implements View.OnTouchListener {
	/**
	 * Scratch calendar shared by every method; getDateData relies on the position
	 * computeCalendarCells leaves it in.
	 */
	private Calendar calendar;
	private OnDateSelectListener selectListener;

	/**
	 * Day-of-month number for each of the 42 cells, row by row; cells before firstDayIndex and
	 * from monthEndIndex on belong to the neighbouring months.
	 */
	private int[] cellDays = new int[42];
	// cell index of the first day of this month
	private int firstDayIndex ;
	/**
	 * Index just past the shown month's last day; cells from here to 41 show the next month's
	 * first days.
	 */
	private int monthEndIndex;
	/**
	 * Any instant inside the shown month; its time of day carries into downDate and the grid bound
	 * dates.
	 */
	private Date currentDate;
	// selected range
	private Date selectedEnd, selectedStart;
	private Date today;
	/**
	 * Date and cell of the latest press in the cell area; downDate is null when the press landed
	 * on the week row.
	 */
	private Date downDate;
	private int downIndex;
	/**
	 * Dates of cell 41 and cell 0, used to skip drawing a selection lying wholly outside the grid.
	 */
	private Date monthEndDate;
	private Date monthStartDate;
	/**
	 * In range mode, true once a start and end are both chosen, so the next tap begins a new
	 * range.
	 */
	private boolean rangeStarted = false;
	private CalendarStyle style;
	private boolean multiSelect = false;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void handleDown(float x, float y) {
		downDate = null;
		if (y > style.headerHeight + style.weekRowHeight) {
			// Column and row are one-based; e.g. x of 2.5 cell widths and y 1.2 cell heights below
			// the week row give column 3, row 2 and index 9.
			int column = (int) (Math.floor(x / style.cellWidth) + 1);
			int row = (int) (Math.floor((y - (style.headerHeight + style.weekRowHeight))
					/ style.cellHeight) + 1);
			downIndex = (row - 1) * 7 + column - 1;
			Log.d("anCalendar", "downIndex:" + downIndex);
			// Leading and trailing cells shift the month by one before the cell's day number is
			// applied.
			calendar.setTime(currentDate);
			if (isPreviousMonthCell(downIndex))
				calendar.add(Calendar.MONTH, -1);
			else if (isNextMonthCell(downIndex))
				calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DAY_OF_MONTH, cellDays[downIndex]);
			downDate = calendar.getTime();
		}
		invalidate();
	}

	/**
	 * Scans cells start to end-1 with cal already in those cells' month, writing a matching start
	 * into r[0] and the end into r[1], and stops at the end. Matching is exact Date equality
	 * including time of day.
	 */
	private void findSelectedIndexes(int start, int end, Calendar cal, int[] r) {
		for (int i = start; i < end; i++) {
			cal.set(Calendar.DAY_OF_MONTH, cellDays[i]);
			Date temp = cal.getTime();
			if (temp.compareTo(selectedStart) == 0)
				r[0] = i;

			if (temp.compareTo(selectedEnd) == 0) {
				r[1] = i;
				break;
			}
		}
	}

	private void drawSelection(Canvas canvas) {
		if (downDate != null) {
			fillCell(canvas, downIndex, style.downColor);
		}
		// Nothing more is drawn when the range ends before cell 0's date or starts after cell 41's
		// date.
		if (selectedEnd.before(monthStartDate) || selectedStart.after(monthEndDate))
			return;

		int[] r = new int[] { -1, -1 };
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		// Previous-month cells are searched first, then this month's, then the trailing ones, each
		// with the calendar moved to that month, until the end is found.
		findSelectedIndexes(0, firstDayIndex, calendar, r);

		if (r[1] == -1) {
			calendar.setTime(currentDate);
			findSelectedIndexes(firstDayIndex, monthEndIndex, calendar, r);
		}

		if (r[1] == -1) {
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, 1);
			findSelectedIndexes(monthEndIndex, 42, calendar, r);
		}

		// A range starting before the grid fills from cell 0 and one ending after it fills to cell
		// 41; e.g. start missing and end at 10 fills cells 0 to 10.
		if (r[0] == -1)
			r[0] = 0;
		if (r[1] == -1)
			r[1] = 41;

		for (int i = r[0]; i <= r[1]; i++) {
			fillCell(canvas, i, style.rangeColor);
		}

	}

	private void fillCell(Canvas canvas, int cellIndex, int color) {
		int column = columnOf(cellIndex);
		int row = rowOf(cellIndex);
		style.rangePaint.setColor(color);
		// Insetting the left and top by the stroke width keeps the grid lines visible around the
		// fill.
		float left = style.cellWidth * (column - 1) + style.strokeWidth;
		float top = (style.headerHeight + style.weekRowHeight) + (row - 1) * style.cellHeight + style.strokeWidth;
		canvas.drawRect(left, top, left + style.cellWidth - style.strokeWidth, top + style.cellHeight
				- style.strokeWidth, style.rangePaint);
	}

	private void drawCellText(Canvas canvas, int cellIndex, String text, int color) {
		int column = columnOf(cellIndex);
		int row = rowOf(cellIndex);
		style.dayPaint.setColor(color);
		// The baseline sits three quarters down the cell and x centers the measured text in its
		// column.
		float baseY = (style.headerHeight + style.weekRowHeight) + (row - 1) * style.cellHeight + style.cellHeight * 3
				/ 4f;
		canvas.drawText(text, style.cellWidth * (column - 1) + (style.cellWidth - style.dayPaint.measureText(text))
				/ 2f, baseY, style.dayPaint);
	}

	private boolean isPreviousMonthCell(int cellIndex) {
		return cellIndex < firstDayIndex;
	}
	/**
	 * 加载额外数据
	 */
	private boolean loadMarkedDays(int[] array, String prefix) {
		// An empty result marks no day.
		if (array.length == 0)
			return false;

		for (int i = 0; i < array.length; i++) {
			// Strips prefix plus a leading zero, then prefix alone, leaving only the day number. A
			// time of prefix + "05" yields 5 and is stored as the zero-based offset 4. Any other
			// text left in the time makes parseInt throw. array must not be longer than records.
			array[i] = Integer.parseInt(records.get(i).getTime().trim().replace(prefix + "0", "").trim().trim()
					.replace(prefix, "").trim()) - 1;

			Log.d("calendarViewTest", i + ": " + array[i]);
		}
		// Sorting lets onDraw match offsets to cells in one ascending pass.
		Arrays.sort(array);

		return true;
	}

	private boolean isNextMonthCell(int cellIndex) {
		return cellIndex >= monthEndIndex;
	}

	private int columnOf(int cellIndex) {
		return cellIndex % 7 + 1;
	}

	private int rowOf(int cellIndex) {
		return cellIndex / 7 + 1;
	}

	private void init() {
		// All four start from the same instant, so the first frame shows the current month with
		// today selected.
		today = selectedEnd = selectedStart = currentDate = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		style = new CalendarStyle();
		// Density feeds the stroke width computed in computeLayout.
		style.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(style.backgroundColor);

		setOnTouchListener(this);

	}

	/**
	 * Worked case: a 30-day month starting on a Wednesday gets firstDayIndex 3, previous-month
	 * days in cells 0 to 2, days 1 to 30 in cells 3 to 32, monthEndIndex 33 and next-month days 1
	 * to 9 in cells 33 to 41.
	 */
	private void computeCalendarCells() {
		int dayIndex;
		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d("anCalendar", "day in week:" + dayIndex);

		// Sunday maps to 8 so after the decrement a month starting on Sunday begins in cell 7,
		// leaving a full row of the previous month; firstDayIndex is thus always 1 to 7.
		if (dayIndex == Calendar.SUNDAY)
			dayIndex = 8;

		dayIndex--;
		firstDayIndex = dayIndex;
		// cell[index]=1
		cellDays[dayIndex] = 1;

		if (dayIndex > 0) {
			// last day of the previous month
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int upMonthDay = calendar.get(Calendar.DAY_OF_MONTH);

			//印有星期标的月份与上个月显示在同一行所占的个数
			for (int i = dayIndex - 1; i >= 0; i--) {
				cellDays[i] = upMonthDay;
				upMonthDay--;
			}
			// The calendar is still in the previous month, so this makes monthStartDate the grid's
			// first date.
			calendar.set(Calendar.DAY_OF_MONTH, cellDays[0]);
		}
		monthStartDate = calendar.getTime();

		// cal date for next month
		calendar.setTime(currentDate);
		// Adding a month then setting day 0 lands on the shown month's last day, whose number is
		// the month's length; a 31st clamps to the next month's last day first, so this still
		// holds.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		// get dayCount in a month
		int count = calendar.get(Calendar.DAY_OF_MONTH);

		// fill the remaining days of this month
		for (int i = 1; i < count; i++)
			cellDays[dayIndex + i] = i + 1;
		// index just past the last day of this month
		dayIndex = dayIndex + count;
		// With firstDayIndex at most 7 and at most 31 days, this is at most 38, leaving at least
		// four trailing cells.
		monthEndIndex = dayIndex;
		for (int i = monthEndIndex; i < 42; i++) {
			//next Month all day place behind of current day
			cellDays[i] = i - dayIndex + 1;
		}
		// Steps from the shown month's last day to the next month's first before cell 41's day is
		// applied, so monthEndDate is a next-month date.
		if (monthEndIndex < 42)
			//下月份天数
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, cellDays[41]);
		monthEndDate = calendar.getTime();
	}

	/** 要渲染的特殊数据（圈选、红黑字是什么代表等） */
	List<SleepDayRecord> records = new ArrayList<SleepDayRecord>();

	// has Data Index
	int[] markedDays;

	/**
	 * Loads the shown month's records and their sorted zero-based day offsets into markedDays. It
	 * runs right after computeCalendarCells, which leaves the calendar in the following month, so
	 * the zero-based month read here equals the shown month's one-based number.
	 */
	private void getDateData() {// 获得记录数据
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		String m;
		// Zero means the following month is January, so the shown month is December; otherwise
		// e.g. 3 becomes "03".
		if (month == 0) {// wrap to December of the previous year
			year -= 1;
			month = 12;
			m = Integer.toString(month);
		} else
			m = month < 10 ? "0" + month : Integer.toString(month);

		// SQL LIKE pattern matching any time containing "year-MM". prefix is the "year-MM-" part
		// that loadMarkedDays strips.
		String likePattern = "%" + year + "-" + m + "%";
		String prefix = year + "-" + m + "-";

		Log.d("calendarViewTest", likePattern);
		// Records and markedDays are replaced every frame; a null result keeps the earlier
		// markedDays.
		records = DatabaseManager.findAllWhere(SleepDayRecord.class, "time", "like", likePattern);

		if (records != null) {
			Log.d("calendarViewTest", records.size() + "");

			markedDays = new int[records.size()];
			loadMarkedDays(markedDays, prefix);
		}
	}

	/**
	 * Keeps the day of month where it fits, a 31st becoming a shorter month's last day, then
	 * redraws and returns the new year-month string.
	 */
	public String previousMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, -1);
		currentDate = calendar.getTime();

		invalidate();
		return getYearAndmonth();
	}

	/**
	 * Mirror of previousMonth, one month forward.
	 */
	public String nextMonth() {
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		currentDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	public Date getDownDate() {
		return downDate;
	}

	public Date getSelectedEndDate() {
		return selectedEnd;
	}

	public Date getSelectedStartDate() {
		return selectedStart;
	}

	/**
	 * Year and one-based month without zero padding, such as Y-3.
	 */
	public String getYearAndmonth() {
		calendar.setTime(currentDate);
		int year = calendar.get(Calendar.YEAR);
		int month = (calendar.get(Calendar.MONTH) + 1);
		return year + "-" + month;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("anCalendar", "onDraw");
		canvas.drawPath(style.gridPath, style.gridPaint);
		// Week labels sit three quarters down the week row, centered in each column.
		float textBaseY = style.headerHeight + style.weekRowHeight * 3f / 4f;//weekday-textBaseY
		// week
		for (int i = 0; i < style.weekdayNames.length; i++) {
			float textX = i * style.cellWidth + (style.cellWidth - style.weekdayPaint.measureText(style.weekdayNames[i]))
					/ 2f;
			canvas.drawText(style.weekdayNames[i], textX, textBaseY, style.weekdayPaint);
		}

		// Cells must be computed before getDateData, which reads the calendar position left here,
		// and before drawSelection, which needs the cell indexes.
		computeCalendarCells();   //计算当月的天人月数和对应坐标系
		
		getDateData();
		drawSelection(canvas);   // pressed and selected cells

		// today in the shown month
		calendar.setTime(currentDate);
		String c = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
		calendar.setTime(today);
		String t = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
		if (c.equals(t)) {
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			int todayIndex = firstDayIndex ;
		}
		
		// days with records get the selected color
		int markedIndex=0;
		// Cell firstDayIndex plus an offset is that day; each match advances to the next offset,
		// e.g. offsets 0 and 4 with firstDayIndex 3 color cells 3 and 7, overriding the
		// neighbouring-month color.
		for (int i = 0; i < 42; i++) {
			int color = style.textColor;
			if (isPreviousMonthCell(i) || isNextMonthCell(i)) {
				color = style.outMonthTextColor;
			}
			if (markedDays != null && markedDays.length != 0)
			if(markedIndex < markedDays.length)
			if(i == firstDayIndex + markedDays[markedIndex]){
				color = style.selectedColor;
				markedIndex++;
			}
			drawCellText(canvas, i, cellDays[i] + "", color);
		}
	
		super.onDraw(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d("anCalendar", "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left
				+ " top:" + top + " right:" + right + " bottom:" + bottom);
		// Sizes, paints and the grid path are rebuilt only when the bounds change.
		if (changed)
			style.computeLayout();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width defaults to the screen width unless the parent gives an exact one; height is
		// always two fifths of the screen height.
		style.viewWidth = getResources().getDisplayMetrics().widthPixels;
		style.viewHeight = getResources().getDisplayMetrics().heightPixels * 2 / 5;

		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
			style.viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		Log.d("ViewTest", "surface.width: " + getResources().getDisplayMetrics().widthPixels + " ,widthMeasureSpec:"
				+ style.viewWidth);
		// Rewriting the height spec as exact makes the measured height equal viewHeight.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewHeight, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event keeps the gesture coming here, so the release after a
		// press arrives.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Only a press in the cell area completes a tap; selectListener must be set
			// beforehand, as it is called without a null check.
			if (downDate != null) {
				if (multiSelect) {
					// A completed range is replaced by a one-day range at the tap with no
					// callback; the next tap extends it.
					if (rangeStarted) {
						selectedEnd = downDate;
						selectedStart = downDate;
						rangeStarted = false;
					} else {
						// An earlier tap becomes the start and pushes the old start to the end;
						// e.g. start on the 10th and a tap on the 4th give 4th to 10th.
						if (downDate.before(selectedStart)) {
							selectedEnd = selectedStart;
							selectedStart = downDate;
						} else {
							selectedEnd = downDate;
						}
						rangeStarted = true;
						selectListener.onSelect(selectedStart, selectedEnd, downDate);
					}
				} else {
					// Single mode makes a one-day range and reports it on every tap.
					selectedEnd = selectedStart = downDate;
					selectListener.onSelect(selectedStart, selectedEnd, downDate);
				}
				invalidate();
			}
		}
		return true;
	}

	/**
	 * Shows the month containing date; the selection is left as it is.
	 */
	public void setCalendarData(Date date) {
		currentDate = date;
		calendar.setTime(date);
		invalidate();
	}

	public void setOnItemClickListener(OnDateSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * CalendarDialog closes on a tap only when this is off.
	 */
	public void setSelectMore(boolean isInterval) {
		multiSelect = isInterval;
	}

	/**
	 * computeLayout derives every size and paint from viewWidth, viewHeight and density.
	 */
	private class CalendarStyle {
		public float density;
		public int viewWidth;
		public int viewHeight;
		public float headerHeight;
		public float weekRowHeight;
		public float cellWidth;
		public float cellHeight;
		public Paint gridPaint, headerPaint, weekdayPaint, dayPaint, highlightPaint, rangePaint;
		public float strokeWidth;
		public Path gridPath;
		public int backgroundColor = Color.parseColor("#00FFFFFF");
		private int textColor = Color.parseColor("#FFFFFF");
		private int outMonthTextColor = Color.parseColor("#555555");
		private int highlightColor = Color.parseColor("#666666");
		private int gridColor = Color.parseColor("#00CCCCCC");
		//checked day color
		public int selectedColor = Color.parseColor("#229A6E");
		//pressed color
		public int downColor = Color.parseColor("#55CCFFFF");
		
		public int rangeColor = Color.parseColor("#5599CCFF");
		/**
		 * Sunday first, matching column 0 that firstDayIndex counts from.
		 */
		public String[] weekdayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

		public void computeLayout() {
			// A seventh of the height sets the week row, then six day rows share the rest; e.g.
			// viewHeight 700 gives week row (100 + 30) * 0.7 = 91 and cell height (700 - 91) / 6 =
			// 101.5.
			cellWidth = cellHeight = viewHeight / 7f;
			cellWidth = viewWidth / 7f;
			headerHeight =  (cellHeight * 0f);
			weekRowHeight = (float) ((cellHeight + 0.3f * cellHeight) * 0.7);
			cellHeight = (viewHeight - headerHeight - weekRowHeight) / 6f;

			gridPaint = new Paint();
			gridPaint.setColor(gridColor);
			gridPaint.setStyle(Paint.Style.STROKE);
			strokeWidth = (float) (density * 0.5);
			// Half a density unit, but never under one pixel.
			strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
			gridPaint.setStrokeWidth(strokeWidth);

			//setting for month-year paint
			headerPaint = new Paint();
			headerPaint.setColor(textColor);
			headerPaint.setAntiAlias(true);
			float textSize = cellHeight * 0.4f;
			Log.d("anCalendar", "text size:" + textSize);
			headerPaint.setTextSize(textSize);
			headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			//weekday paint
			weekdayPaint = new Paint();
			weekdayPaint.setColor(textColor);
			weekdayPaint.setAntiAlias(true);
			// Weekday text is 0.6 of the week row height; day text below is half the cell height.
			textSize = weekRowHeight * 0.6f;
			weekdayPaint.setTextSize(textSize);
			weekdayPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			//day paint
			dayPaint = new Paint();
			dayPaint.setColor(textColor);
			dayPaint.setAntiAlias(true);
			textSize = cellHeight * 0.5f;
			dayPaint.setTextSize(textSize);
			dayPaint.setTypeface(Typeface.DEFAULT_BOLD);

			//矩形网络
			gridPath = new Path();
			// grid
			gridPath.rLineTo(viewWidth, 0);
			// header
			gridPath.moveTo(0, headerHeight + weekRowHeight);
			// Along with the top border, the path has the line under the week row, five lines
			// between day rows and column lines at 1 to 6 cell widths, with no outer left, right
			// or bottom edge.
			gridPath.rLineTo(viewWidth, 0);
			// day row
			for (int i = 1; i < 6; i++) {
				gridPath.moveTo(0, headerHeight + weekRowHeight + i * cellHeight);
				gridPath.rLineTo(viewWidth, 0);
				// day column
				gridPath.moveTo(i * cellWidth, headerHeight);
				gridPath.rLineTo(0, viewHeight - headerHeight);
			}
			//the last line
			gridPath.moveTo(6 * cellWidth, headerHeight);
			gridPath.rLineTo(0, viewHeight - headerHeight);

			highlightPaint = new Paint();
			highlightPaint.setAntiAlias(true);
			highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			highlightPaint.setColor(highlightColor);

			rangePaint = new Paint();
			rangePaint.setAntiAlias(true);
			rangePaint.setStyle(Paint.Style.FILL);
			rangePaint.setColor(rangeColor);
		}
	}

	/**
	 * start and end are the ordered selected range; tapped is the released cell's date.
	 */
	public static interface OnDateSelectListener {
		public void onSelect(Date start, Date end, Date tapped);
	}

}
