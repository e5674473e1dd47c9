/*
 * Checks the report tab, the tool bar's first fragment, against nights stored through
 * StoredNights. The checks cover its text fields, score dial, stage, heart and breath charts, and
 * the week and month bars. They also cover the calendar dialog that switches the shown night, the
 * empty state, and the detail screen opened from the dial. The database is emptied before every
 * test, and each test stores its nights before calling launch(), which sets the fields the helpers
 * read. The last tests drive chart widgets, DialView, CalendarView and SampleReducer directly,
 * without the activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.bradanix.chartlibrary.BarChart;
import com.bradanix.chartlibrary.CurveLineChart5;
import com.bradanix.chartlibrary.LineChart4;
import com.bradanix.dsleeplb.MySleep.R;
import com.norveto.monitor.database.StoredNights;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import activity.MainActivity;
import activity.SuggestActivity;
import app.sample.SampleReducer;
import launch.AppLauncher;
import tracking.BarRect;
import tracking.ChartPoint;
import tracking.Point2D;
import view.DialView;
import view.calendarview.CalendarView;
import zentevik.ToolBar;

/** The report tab on stored nights, its calendar, its empty state and the score details. */
@RunWith(RobolectricTestRunner.class)
public class SleepMainFragmentTest {
    /**
     * View ids in the order texts() joins them. The first test's expected string has one value per
     * id, so adding or moving an id shifts every later value.
     */
    private static final int[] FIGURES = {R.id.time_tv, R.id.week_tv, R.id.sleepTime_tv, R.id.sleep_tv2,
            R.id.sleep_duration_tv, R.id.average_heartbeatrate_tv, R.id.average_breath_tv, R.id.deep_sleep_tv,
            R.id.deep_sleep_p, R.id.light_sleep_tv, R.id.light_sleep_p, R.id.awake_tv, R.id.awake_p, R.id.sleep_xl_tv,
            R.id.snoring_tv, R.id.scoreexit_tv, R.id.add, R.id.xl_max_tv, R.id.xl_min_tv, R.id.xl_avg_tv,
            R.id.hx_max_tv, R.id.hx_min_tv, R.id.hx_avg_tv};

    /**
     * Set by launch(); dial(), bars() and pickMarch2024() read report, so they need launch()
     * first.
     */
    private MainActivity main;
    private View report;

    @Before
    public void emptyDatabase() {
        // Runs before each test, so nights stored by an earlier test never show up.
        StoredNights.clear();
    }

    private void launch() {
        main = AppLauncher.launch();
        report = ((ToolBar) main.getFragmentManager().findFragmentById(R.id.tool_bar)).firstFragment.getView();
    }

    /**
     * Joins the TextViews' texts with "|" between them and none before the first; an id that is
     * not a TextView makes the cast throw.
     */
    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
        }
        return out.toString();
    }

    private int dial() {
        // Reads DialView's private score field by reflection, so the string must match that
        // field's name.
        return ReflectionHelpers.getField(report.findViewById(R.id.dialView), "score");
    }

    private List<String> bars() {
        List<String> bars = new ArrayList<>();
        // Each bar becomes index:value with both truncated to int; a point at index 7 with value
        // 374 gives "7:374".
        for (ChartPoint p : ((BarChart) report.findViewById(R.id.time_chart)).dataList) {
            bars.add((int) p.index + ":" + (int) p.value);
        }
        return bars;
    }

    /** Opens the calendar from the time icon, goes back to March 2024 and taps the day. */
    private void pickMarch2024(int day) {
        report.findViewById(R.id.time_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView month = dialog.findViewById(R.id.calendarCenter);
        // Steps back one month per click until the header reads "2024-3". The cap of 1200 clicks,
        // a hundred years, stops the loop if the header never matches.
        for (int i = 0; i < 1200 && !"2024-3".contentEquals(month.getText()); i++) {
            dialog.findViewById(R.id.calendarLeft).performClick();
        }
        View days = dialog.findViewById(R.id.calendar);
        // Robolectric draws no frames; the calendar lays out its day cells as it draws, so draw one.
        days.draw(new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888)));
        // Seven columns; the weekday row is 0.91 of a seventh of the height and six day rows share the
        // rest. March 2024 begins on a Friday (cell 5), so day d is in cell 4 + d.
        int cell = 4 + day;
        // For a 700 px tall calendar: weekRow = 700 / 7 × 1.3 × 0.7 = 91, and each day row is (700
        // − 91) / 6 = 101.5 px.
        float weekRow = days.getHeight() / 7f * 1.3f * 0.7f;
        // Day 5 is cell 9: column 9 % 7 = 2 and row 9 / 7 = 1. With the 700 px example, y = 91 +
        // 1.5 × 101.5 = 243.25, the centre of the third column in the second day row.
        float x = (cell % 7 + 0.5f) * days.getWidth() / 7f;
        float y = weekRow + (cell / 7 + 0.5f) * (days.getHeight() - weekRow) / 6f;
        // A down and an up at the same point make the tap that picks the day.
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The dialog closes once a day is picked. A tap that misses a day cell leaves it open and
        // fails here.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newestNightIsShownWithItsChartsAndTheWeekAndMonthBars() {
        // Two nights, stored newest first and two days apart; the report opens on 7 March, the
        // later one.
        StoredNights.store("2024-03-07 00:30", 10, 180, 200, 0);
        StoredNights.store("2024-03-05 00:00", 100, 200, 120, 60);
        launch();

        assertEquals("2024-03-07|星期四|00:30-06:59|6小时30分钟|0小时10分钟|60次/分|15次/分|3小时20分钟|51%"
                        + "|2小时54分钟|44%|0小时16分钟|5%|95%|8分钟|10次|" + StoredNights.DEVICE + "|62|58|60次/分|16|14|15次/分",
                texts(report, FIGURES));
        assertEquals(83, dial());
        List<ChartPoint> stages = ((CurveLineChart5) report.findViewById(R.id.dal_chart)).entries;
        // One stage point per minute of the 00:30–06:59 night: 6 h 30 min = 390.
        assertEquals(390, stages.size());
        assertEquals(Arrays.asList(0f, 1f, 2f, "00:30"),
                Arrays.asList(stages.get(9).value, stages.get(10).value, stages.get(389).value, stages.get(0).label));
        // Point 1 of the heart chart equals the maximum shown above, 62; point 2 of the breath
        // chart equals the minimum, 14.
        assertEquals(62f, ((LineChart4) report.findViewById(R.id.heart_chart)).dataList.get(1).value, 0);
        assertEquals(14f, ((LineChart4) report.findViewById(R.id.breath_chart)).dataList.get(2).value, 0);

        // The month button starts selected: the month's nights by day, light counted at 97%, drawn
        // with a height from the start.
        assertEquals(Arrays.asList("7:374", "5:314"), bars());
        // Every bar already has height on the first layout, with no later redraw needed.
        for (BarRect bar : ((BarChart) report.findViewById(R.id.time_chart)).barRects) {
            assertTrue(bar.bottom - bar.top > 0);
        }
        report.findViewById(R.id.setmode_btn1).performClick();
        // The week button indexes bars by weekday counted from Sunday as 0: Tuesday 5 March is 2
        // and Thursday 7 March is 4.
        assertEquals(Arrays.asList("2:314", "4:374"), bars());
        report.findViewById(R.id.setmode_btn2).performClick();
        assertEquals(Arrays.asList("7:374", "5:314"), bars());
    }

    @Test
    public void calendarShowsThePickedNightOrZerosAndTheDate() {
        StoredNights.store("2024-03-07 00:30", 10, 180, 200, 0);
        StoredNights.store("2024-03-05 00:00", 100, 200, 120, 60);
        launch();
        int[] summary = {R.id.time_tv, R.id.week_tv, R.id.sleepTime_tv, R.id.sleep_tv2, R.id.deep_sleep_p,
                R.id.light_sleep_p, R.id.awake_p, R.id.sleep_xl_tv, R.id.scoreexit_tv};

        // 6 March has no stored night, so every figure falls back to zero and the stage chart is
        // emptied.
        pickMarch2024(6);
        assertEquals("2024-03-06|星期三|暂无睡眠数据|0小时0分钟|0%|0%|0%|0%|0次", texts(report, summary));
        assertEquals(0, dial());
        assertEquals(0, ((CurveLineChart5) report.findViewById(R.id.dal_chart)).entries.size());

        pickMarch2024(5);
        assertEquals("2024-03-05|星期二|00:00-07:59|8小时0分钟|25%|40%|35%|65%|12次", texts(report, summary));
        assertEquals(58, dial());
        // 00:00–07:59 is 8 h, so 480 stage points.
        assertEquals(480, ((CurveLineChart5) report.findViewById(R.id.dal_chart)).entries.size());
        // Picking a day leaves the month bars unchanged.
        assertEquals(Arrays.asList("7:374", "5:314"), bars());
    }

    @Test
    public void withoutNightsShowsZerosTodayAndZeroSubScores() {
        launch();
        Date now = new Date();
        // With no nights the date and weekday are today's, the weekday in Chinese.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now) + "|" + new SimpleDateFormat("EEEE", Locale.CHINA).format(now)
                        + "|暂无睡眠数据|0小时0分钟|0小时0分钟|0%|0%|0%|0%|0分钟|0次",
                texts(report, R.id.time_tv, R.id.week_tv, R.id.sleepTime_tv, R.id.sleep_tv2, R.id.sleep_duration_tv,
                        R.id.deep_sleep_p, R.id.light_sleep_p, R.id.awake_p, R.id.sleep_xl_tv, R.id.snoring_tv, R.id.scoreexit_tv));
        assertEquals(0, dial());

        report.findViewById(R.id.dialView).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // Each sub-score extra must be present and 0; the default of -1 tells a missing extra
        // apart from a zero.
        for (String key : new String[]{"zsc", "rs", "xl", "td"}) {
            assertEquals(key, 0, details.getIntExtra(key, -1));
        }
    }

    @Test
    public void dialTapShowsTheFourSubScoresOfTheShownNight() {
        StoredNights.store("2024-03-07 00:30", 10, 180, 200, 0);
        launch();

        report.findViewById(R.id.dialView).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), details.getComponent().getClassName());
        // Builds the detail screen from exactly the intent the dial tap produced, so its extras
        // feed the shown sub-scores.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, details).setup().get();
        // duration 6 h, 10 min to fall asleep, efficiency 95%, 10 movements: 25 + 20 + 30 + 8 = the dial's 83
        View root = suggest.getWindow().getDecorView();
        assertEquals("25|20|30|8", texts(root, R.id.zsc_score, R.id.rs_score, R.id.xl_score, R.id.td_score));
    }

    /**
     * Measures and lays out the view at exactly 1000 by height, as a parent would, without drawing
     * it.
     */
    private static void size(View chart, int height) {
        chart.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, height);
    }

    @Test
    public void chartsGivenDataBeforeTheirFirstMeasureDrawItToTheirOwnHeight() {
        // At height 500 a chart's baseline is 400 and value 50 (of 100) stands 150 above it; the
        // curve skips values under 10 but still starts at its first point.
        Context app = RuntimeEnvironment.getApplication();
        List<ChartPoint> data = Arrays.asList(new ChartPoint(1, 0), new ChartPoint(2, 50), new ChartPoint(3, 50));
        BarChart bars = new BarChart(app);
        LineChart4 line = new LineChart4(app);
        CurveLineChart5 curve = new CurveLineChart5(app, Robolectric.buildAttributeSet()
                .addAttribute(com.bradanix.chartlibrary.R.attr.ignoreMin, "10").build());
        bars.setData(data);
        line.setData(data);
        curve.setData(data);
        // setData was called before this first measure, so the sizes come from the data already
        // held.
        for (View chart : new View[]{bars, line, curve}) size(chart, 500);
        // A taller chart of each kind measured next leaves these as they are.
        size(new LineChart4(app), 1000);
        size(new CurveLineChart5(app), 1000);

        assertEquals(Arrays.asList(400f, 250f), Arrays.asList(bars.barRects.get(1).bottom, bars.barRects.get(1).top));
        assertEquals(250f, line.pointList.get(1).y, 0);
        assertEquals(250f, curve.points.get(1).y, 0);
        // getDrawnLine(0).startY is where the first drawn segment begins: point 0 has value 0, so
        // it sits on the 400 baseline.
        assertEquals(400f, MonitorTabTest.drawn(line).getDrawnLine(0).startY, 0);
        assertEquals(400f, MonitorTabTest.drawn(curve).getDrawnLine(0).startY, 0);
        assertTrue(MonitorTabTest.drawn(curve).hasDrawnPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scoreDialTakesAMeasureWithoutSize() {
        // measure(0, 0) is UNSPECIFIED with size 0 on both axes; the test passes if no exception
        // is thrown.
        new DialView(RuntimeEnvironment.getApplication()).measure(0, 0);
    }

    @Test
    public void calendarShowsTheMonthOfTheDateItIsGiven() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        // GregorianCalendar months start at 0, so 2 is March, and the header shows the month
        // unpadded and counted from 1.
        calendar.setCalendarData(new GregorianCalendar(2024, 2, 7).getTime());
        assertEquals("2024-3", calendar.getYearAndmonth());
    }

    /** The stage curve keeps a point of each run of equal levels, the run before the last minute too. */
    @Test
    public void stageCurveKeepsTheRunBeforeTheLastMinute() {
        List<Point2D> minutes = new ArrayList<>();
        // Minutes 0–4 at levels 1, 1, 2, 2, 0; minutes.get(2) is the first point of the run of 2s,
        // just before the final minute.
        for (int level : new int[]{1, 1, 2, 2, 0}) minutes.add(new Point2D(minutes.size(), level));
        assertTrue(SampleReducer.reduce(minutes).contains(minutes.get(2)));
    }
}
