/*
 * Shows one night's sleep summary and charts, plus a week or month bar chart, for a record chosen
 * from the stored sleep records. onCreateView binds the views and calls loadRecords, which sorts
 * all records by start time and hands off to bindSelectedRecord. That method picks the newest
 * record unless the user picked a date in the calendar, and builds day, week and month stats for
 * its date. computeStats then derives durations and percentages, and showStats writes them to the
 * views. Day charts are filled only after onShown sets chartsReady and are otherwise emptied,
 * while updateChart redraws the bar chart for the selected range button.
 */
package app.ui;

import activity.SuggestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.norveto.monitor.analysis.SleepScoreCalculator;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;
import com.bradanix.chartlibrary.BarChart;
import com.bradanix.chartlibrary.CurveLineChart5;
import com.bradanix.chartlibrary.LineChart4;
import com.bradanix.dsleeplb.MySleep.R;

import media.DailyStats;
import media.QueryResults;
import media.WeeklyStats;
import tracking.ChartPoint;
import app.util.DateUtils;
import view.DialView;
import view.SingleSelectedView;
import view.calendarview.CalendarDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.xutils.x;

public class SleepMainFragment extends Fragment {

    LineChart4 breathChart;
    /**
     * Day stage curve; onCreateView gives it the awake, light and deep labels as y tags, in that
     * order.
     */
    CurveLineChart5 dalChart;
    BarChart timeChart;
    LineChart4 heartChart;
    /**
     * Shows sleepScore, or 0 when there is no record; clicking it opens the suggestion screen with
     * the four sub-scores.
     */
    DialView scoreDial;
    /**
     * Two-button range switch: selection 0 draws weekly bars, any other selection draws monthly
     * bars.
     */
    SingleSelectedView rangeSelector;

    ScrollView mainScroll;
    TextView dateText;
    TextView weekText;
    ImageView timeIcon;
    TextView sleepTimeText;
    TextView totalSleepText;

    LinearLayout sleepDurationLayout;
    LinearLayout heartRateLayout;
    LinearLayout breathLayout;

    TextView sleepDurationText;
    TextView heartRateText;
    TextView breathText;
    TextView deepSleepText;
    TextView deepSleepPercentText;
    TextView lightSleepText;
    TextView lightSleepPercentText;
    TextView awakeText;
    TextView awakePercentText;
    TextView efficiencyText;
    TextView snoringText;
    TextView exitText;

    TextView xlMaxText;
    TextView xlMinText;
    TextView xlAvgText;


    TextView hxMaxText;
    TextView hxMinText;
    TextView hxAvgText;
    TextView addText;

    String[] yLabels;

    /**
     * Durations taken from the selected record; showStats splits each into hours and minutes by
     * dividing by 60.
     */
    long totalSleep;
    long actualSleep;
    long deepSleep;
    long lightSleep;
    long awakeTime;

    long heartRateAvg;
    long snoringMinutes;
    long exitTimes;

    /**
     * The xl pair holds the record's heart rate max and min, the hx pair its breath max and min,
     * shown as plain numbers.
     */
    long xlMax;
    long xlMin;
    long hxMax;
    long hxMin;

    /**
     * Shares of totalSleep; awakePercent is the remainder, so the three always add up to 100 when
     * totalSleep is not zero.
     */
    int deepPercent;
    int lightPercent;
    int awakePercent;

    int efficiency;
    float breathAvg;

    int textColor;
    int greenColor;

    /**
     * Each is built from a date string; fillCharts reads dayStats, and loadBarData reads weekStats
     * for weekly bars and monthStats for monthly bars.
     */
    QueryResults dayStats;
    WeeklyStats weekStats;
    DailyStats monthStats;

    String todayDate;
    private CalendarDialog calendarView;

    /**
     * Date string returned by the calendar dialog; it is also used as the query value for a
     * record's time field.
     */
    String selectedDate;
    String TAG = "FragmentMain";

    /**
     * Paired by index with rowIds, so both arrays must keep the same length; onCreateView loops
     * over rowLayouts.length and reads rowIds at each index.
     */
    RelativeLayout[] rowLayouts = new RelativeLayout[7];
    /**
     * Stays false until onShown runs; until then every fill path empties the day charts instead of
     * filling them.
     */
    boolean chartsReady = false;

    /**
     * The point lists are created once and reused: each fill or clear empties a list and passes
     * that same list object to its chart.
     */
    private List<ChartPoint> dalData;
    private List<ChartPoint> heartData;
    private List<ChartPoint> breathData;
    private List<ChartPoint> pendingData;
    private List<ChartPoint> barData;

    int[] rowIds = {
            R.id.rl1, R.id.rl2, R.id.rl3,
            R.id.rl4, R.id.rl5, R.id.rl6,
            R.id.rl7,
    };
    int[] rowValues = new int[rowLayouts.length];

    /**
     * Y-axis tags for the bar chart.
     */
    String[] timeTicks = {"2h", "4h", "6h", "8h", "10h", "12h"};
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
    /**
     * Formats dates as yyyy-MM-dd, the same form as the record time strings and the calendar's
     * picked date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Samples for the selected record's time, reloaded on each countSleepMinutes call.
     */
    List<TmpSleepDayRecord> sampleList;
    /**
     * Set from the record's total score by computeStats; the dial can briefly show the previous
     * value until showStats sets it again.
     */
    int sleepScore = 0;
    /**
     * Null when there are no records or the picked date has no matching record.
     */
    SleepDayRecord selectedRecord;

    public SleepMainFragment() {
        dalData = new ArrayList<>();
        heartData = new ArrayList<>();
        breathData = new ArrayList<>();
        pendingData = new ArrayList<>();
        barData = new ArrayList<>();
    }

    Timer timer = new Timer();

    /**
     * Set after a calendar pick so that bindSelectedRecord keeps the picked record instead of
     * jumping to the newest one.
     */
    boolean userPicked = false;


    @Override
    public void onDestroy() {
        // Cancelling the Timer discards its scheduled tasks and ends its thread; the Timer cannot
        // be scheduled again afterwards.
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is not attached here.
        View view = inflater.inflate(R.layout.fragment_main, null);
            x.view().inject(this, view);

        textColor = getResources().getColor(R.color.main_text_color2);
        greenColor = getResources().getColor(R.color.main_green);

        // Views are looked up explicitly after injection; resetViews and loadRecords below read
        // these fields, so they must be bound first.
        mainScroll = (ScrollView) view.findViewById(R.id.main_sv);
        dateText = (TextView) view.findViewById(R.id.time_tv);
        weekText = (TextView) view.findViewById(R.id.week_tv);
        timeIcon = (ImageView) view.findViewById(R.id.time_icon);
        sleepTimeText = (TextView) view.findViewById(R.id.sleepTime_tv);
        totalSleepText = (TextView) view.findViewById(R.id.sleep_tv2);

        sleepDurationLayout = (LinearLayout) view.findViewById(R.id.sleep_duration_ll);
        heartRateLayout = (LinearLayout) view.findViewById(R.id.average_heartbeatrate_ll);
        breathLayout = (LinearLayout) view.findViewById(R.id.average_breath_ll);

        sleepDurationText = (TextView) view.findViewById(R.id.sleep_duration_tv);
        heartRateText = (TextView) view.findViewById(R.id.average_heartbeatrate_tv);
        breathText = (TextView) view.findViewById(R.id.average_breath_tv);

        deepSleepText = (TextView) view.findViewById(R.id.deep_sleep_tv);
        deepSleepPercentText = (TextView) view.findViewById(R.id.deep_sleep_p);
        lightSleepText = (TextView) view.findViewById(R.id.light_sleep_tv);
        lightSleepPercentText = (TextView) view.findViewById(R.id.light_sleep_p);
        awakeText = (TextView) view.findViewById(R.id.awake_tv);
        awakePercentText = (TextView) view.findViewById(R.id.awake_p);

        efficiencyText = (TextView) view.findViewById(R.id.sleep_xl_tv);
        snoringText = (TextView) view.findViewById(R.id.snoring_tv);
        exitText = (TextView) view.findViewById(R.id.scoreexit_tv);

        xlMaxText = (TextView) view.findViewById(R.id.xl_max_tv);
        xlMinText = (TextView) view.findViewById(R.id.xl_min_tv);
        xlAvgText = (TextView) view.findViewById(R.id.xl_avg_tv);

        hxMaxText = (TextView) view.findViewById(R.id.hx_max_tv);
        hxMinText = (TextView) view.findViewById(R.id.hx_min_tv);
        hxAvgText = (TextView) view.findViewById(R.id.hx_avg_tv);

        addText = (TextView) view.findViewById(R.id.add);

        dalChart = (CurveLineChart5) view.findViewById(R.id.dal_chart);
        heartChart = (LineChart4) view.findViewById(R.id.heart_chart);
        breathChart = (LineChart4) view.findViewById(R.id.breath_chart);

        timeChart = (BarChart) view.findViewById(R.id.time_chart);
        // The label order sets the y tags of the stage curve: awake, then light, then deep.
        yLabels = new String[]{
                getResources().getString(R.string.main_awake),
                getResources().getString(R.string.main_light),
                getResources().getString(R.string.main_deep)
        };
        dalChart.setYtag(yLabels);
        timeChart.setYtag(timeTicks);
        calendarView = new CalendarDialog(getActivity());
        int i = 0;
        for (; i < rowLayouts.length; i++) {
            rowLayouts[i] = (RelativeLayout) view.findViewById(rowIds[i]);
        }

        // Shows zero values before any record is read, so the screen has text even when no data
        // exists.
        resetViews();
        scoreDial = (DialView) view.findViewById(R.id.dialView);
        // The dial opens the suggestion screen and passes four sub-scores computed from the
        // selected record.
        scoreDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SuggestActivity.class);
                if (selectedRecord != null) {
                    intent.putExtra("zsc", SleepScoreCalculator.durationScore(selectedRecord));
                    intent.putExtra("rs", SleepScoreCalculator.latencyScore(selectedRecord));
                    intent.putExtra("xl", SleepScoreCalculator.efficiencyScore(selectedRecord));
                    intent.putExtra("td", SleepScoreCalculator.interruptionScore(selectedRecord));
                } else {
                    intent.putExtra("zsc", 0);
                    intent.putExtra("rs", 0);
                    intent.putExtra("xl", 0);
                    intent.putExtra("td", 0);
                }
                getActivity().startActivity(intent);
            }
        });

        rangeSelector = (SingleSelectedView) view.findViewById(R.id.ssv);
        // Both buttons mark themselves selected first, then updateChart reads that selection to
        // choose week or month bars.
        rangeSelector.setBtn1OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSelector.selectButton((Button) v);
                updateChart();
            }
        });

        rangeSelector.setBtn2OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSelector.selectButton((Button) v);
                updateChart();
            }
        });

        // The time icon opens the calendar; a pick replaces the shown record (see showCalendar).
        timeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar(v);
            }
        });


        // Runs last because bindSelectedRecord writes to the dial, text views and charts bound
        // above.
        loadRecords();
        return view;
    }


    /**
     * Writes zero or empty values into every summary field; charts and the dial are left
     * unchanged.
     */
    private void resetViews() {
        totalSleepText.setText("0" + getResources().getString(R.string.h) + "0" + getResources().getString(R.string.m));
        sleepDurationText.setText("0" + getResources().getString(R.string.h) + "0" + getResources().getString(R.string.m));
        heartRateText.setText("0" + getResources().getString(R.string.rates));
        breathText.setText("0" + getResources().getString(R.string.rates));

        sleepTimeText.setText(getResources().getString(R.string.no_sleep_data));
        deepSleepText.setText("0" + getResources().getString(R.string.h) + "0" + getResources().getString(R.string.m));
        lightSleepText.setText("0" + getResources().getString(R.string.h) + "0" + getResources().getString(R.string.m));
        awakeText.setText("0" + getResources().getString(R.string.h) + "0" + getResources().getString(R.string.m));

        deepSleepPercentText.setText("0%");
        lightSleepPercentText.setText("0%");
        awakePercentText.setText("0%");

        efficiencyText.setText("0%");
        snoringText.setText("0" + getResources().getString(R.string.min));
        exitText.setText("0" + getResources().getString(R.string.t));

        xlMaxText.setText("");
        xlMinText.setText("");
        xlAvgText.setText("0" + getResources().getString(R.string.rates));

        hxMaxText.setText("");
        hxMinText.setText("");
        hxAvgText.setText("0" + getResources().getString(R.string.rates));
    }


    /**
     * recentRecords ends up pointing to the same list object as allRecords after loadRecords.
     */
    List<SleepDayRecord> recentRecords = null;
    List<SleepDayRecord> allRecords = null;

    /**
     * Refreshes today's date, fetches every stored record, sorts them and selects one to display.
     */
    private void loadRecords() {
        updateTodayDate();
        if (allRecords != null) {
            allRecords.clear();
        }
        allRecords = DatabaseManager.findAll(SleepDayRecord.class);
        if (allRecords != null) {
            // Sorts by startTime in ascending order, so the last element is the record with the
            // latest start; equal start times compare as 0.
            Collections.sort(allRecords, new Comparator<SleepDayRecord>() {
                @Override
                public int compare(SleepDayRecord model, SleepDayRecord model2) {
                    if (model.startTime == model2.startTime) {
                        return 0;
                    }
                    return model.startTime > model2.startTime ? 1 : -1;
                }
            });
        }
        recentRecords = allRecords;
        bindSelectedRecord();
    }

    /**
     * Chooses the record to display, builds its stats, refreshes the charts and then the summary
     * values.
     */
    private void bindSelectedRecord() {
        // Falls back to the newest record unless the user has picked one; if records exist this is
        // the last element of the sorted list.
        if ((selectedRecord == null) || (!userPicked)) {
            selectedRecord = (recentRecords != null && recentRecords.size() > 0) ? recentRecords.get(recentRecords.size() - 1) : null;
        }
        // Stats objects are built from the record's time string; the dial is set again later by
        // showStats with the fresh score.
        if ((selectedRecord != null) && (recentRecords.size() > 0)) {
            dayStats = new QueryResults(selectedRecord.time);
            weekStats = new WeeklyStats(selectedRecord.time);
            monthStats = new DailyStats(selectedRecord.time);
            scoreDial.setScore(sleepScore);
            addText.setText(selectedRecord.getDevId());
        } else {
            dayStats = new QueryResults("0000-00-00");
            weekStats = new WeeklyStats("0000-00-00");
            monthStats = new DailyStats("0000-00-00");
            scoreDial.setScore(0);
            dateText.setText(dateFormat.format(new Date()));
            weekText.setText(DateUtils.getWeekday(dateFormat.format(new Date())));
            addText.setText("");
        }
        // Without a record, week and month stats are rebuilt for today's date, so the bars show
        // the current period.
        if (selectedRecord == null) {
            dayStats = new QueryResults("0000-00-00");
            scoreDial.setScore(0);
            dateText.setText(dateFormat.format(new Date()));
            weekText.setText(DateUtils.getWeekday(dateFormat.format(new Date())));
            weekStats = new WeeklyStats(dateFormat.format(new Date()));
            monthStats = new DailyStats(dateFormat.format(new Date()));
        }
        // Day charts are filled only when the day stats have entries and onShown has already run.
        if (dayStats.size() > 0 && chartsReady) {
            fillCharts();
        } else {
            clearCharts();
        }
        // computeStats does nothing without a record, so the zeroed values from resetViews stay on
        // screen.
        computeStats();
        updateChart();
    }


    /**
     * Stores today's date as a yyyy-MM-dd string.
     */
    private void updateTodayDate() {
        todayDate = dateFormat.format(new Date());
    }


    /**
     * Derives all summary numbers from selectedRecord and then shows them. Example: deep 120,
     * light 200, awake 30 and leave 10 give a total of 360, lightSleep 194, awakeTime 46, deep
     * 33%, light 53%, awake 14% and efficiency 87%.
     */
    private void computeStats() {
        if (selectedRecord != null) {
            totalSleep = selectedRecord.getAwakeTime() + selectedRecord.getDeepSleepTime() + selectedRecord.getLightSleepTime() + selectedRecord.getLeaveTime();
            // Must come after totalSleep is set, because countSleepMinutes caps its count at
            // totalSleep.
            actualSleep = countSleepMinutes();
            deepSleep = selectedRecord.getDeepSleepTime();
            // 97% of the light sleep is shown as light sleep, the rest is counted as awake time
            lightSleep = selectedRecord.getLightSleepTime() * 97 / 100;
            // The leave time and the light sleep not kept in lightSleep both count as awake, so
            // deep, light and awake together equal totalSleep.
            awakeTime = selectedRecord.getAwakeTime() + selectedRecord.getLeaveTime() + selectedRecord.getLightSleepTime() - lightSleep;

            deepPercent = 0;
            lightPercent = 0;
            awakePercent = 0;
            efficiency = 0;

            xlMax = selectedRecord.getHeartRateMax();
            xlMin = selectedRecord.getHeartRateMin();
            hxMax = selectedRecord.getBreathsMax();
            hxMin = selectedRecord.getBreathsMin();

            // With totalSleep at 0, all percentages stay at 0 and no division takes place.
            if (totalSleep != 0) {
                deepPercent = (int) (deepSleep * 100 / totalSleep);
                lightPercent = (int) (lightSleep * 100 / totalSleep);
                // Integer division rounds both shares down, and the remainder falls to awake: 33
                // and 53 leave 14.
                awakePercent = 100 - deepPercent - lightPercent;
                // Sleep efficiency is the deep and reduced light sleep over the total, for example
                // (120+194)*100/360 = 87.
                efficiency = (int) ((deepSleep + lightSleep) * 100 / totalSleep);
            }

            heartRateAvg = selectedRecord.getHeartRateAvg();
            breathAvg = selectedRecord.getBreathsAvg();
            snoringMinutes = selectedRecord.getSnoring();
            exitTimes = selectedRecord.getScoreExit();

            sleepScore = selectedRecord.getTotalScore();
            showStats();
        }
    }


    /**
     * Empties the three day series and hands the empty lists to their charts.
     */
    private void clearCharts() {
        dalData.clear();
        heartData.clear();
        breathData.clear();
        dalChart.setData(dalData);
        heartChart.setData(heartData);
        breathChart.setData(breathData);
    }

    /**
     * Rebuilds the three day series from dayStats and pushes them to their charts.
     */
    private void fillCharts() {
        dalData.clear();
        heartData.clear();
        breathData.clear();
        int i = 0;
        // x values start at 1. Each series reads labels at the same index, so labels must be at
        // least as long as levels, heartRates and breaths.
        for (; i < dayStats.levels.size(); i++) {
            dalData.add(new ChartPoint(i + 1, dayStats.levels.get(i), dayStats.labels.get(i)));
        }
        for (i = 0; i < dayStats.heartRates.size(); i++) {
            heartData.add(new ChartPoint(i + 1, dayStats.heartRates.get(i), dayStats.labels.get(i)));
        }
        for (i = 0; i < dayStats.breaths.size(); i++) {
            breathData.add(new ChartPoint(i + 1, dayStats.breaths.get(i), dayStats.labels.get(i)));
        }
        dalChart.setData(dalData);
        heartChart.setData(heartData);
        breathChart.setData(breathData);
        // Logs each stage point at error level with an empty tag.
        for (ChartPoint p : dalData) {
            Log.e("", "chartData: xText :" + p.label + " x :" + p.index + " y :" + p.value);
        }
    }

    // Counts the samples before the first one flagged 1; only the count without a flag is capped at the total
    private long countSleepMinutes() {
        // Example: sample flags 0,0,0,1 return 3 at once. With 500 samples and no flag, the result
        // is capped at a totalSleep of 360.
        long k = 0;
        if (selectedRecord != null) {
            // Loads the stored samples whose time equals the selected record's time string.
            sampleList = DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time", "=", selectedRecord.getTime());
            for (int i = 0; sampleList != null && i < sampleList.size(); i++) {
                if (sampleList.get(i).lightSleepTime == 1) {
                    return k;
                }
                k++;
            }
        }
        // The cap applies only when the loop ends without finding a flagged sample.
        return k >= totalSleep ? totalSleep : k;
    }

    /**
     * Reads selectedRecord directly; it is only called from computeStats after that method has
     * checked that the record is not null.
     */
    private void showStats() {
        dateText.setText(selectedRecord.getTime());
        weekText.setText(DateUtils.getWeekday(selectedRecord.getTime()));

        // Example: totalSleep 360 shows as 6 hours and 0 minutes, and 75 shows as 1 hour and 15
        // minutes.
        totalSleepText.setText((int) totalSleep / 60 + getResources().getString(R.string.h) + (int) totalSleep % 60 + getResources().getString(R.string.m));

        sleepDurationText.setText((int) actualSleep / 60 + getResources().getString(R.string.h) + (int) actualSleep % 60 + getResources().getString(R.string.m));
        heartRateText.setText((int) (heartRateAvg) + getResources().getString(R.string.rates));
        breathText.setText((int) breathAvg + getResources().getString(R.string.rates));

        deepSleepText.setText((int) deepSleep / 60 + getResources().getString(R.string.h) + (int) (deepSleep) % 60 + getResources().getString(R.string.m));
        lightSleepText.setText((int) (lightSleep) / 60 + getResources().getString(R.string.h) + (int) (lightSleep) % 60 + getResources().getString(R.string.m));
        awakeText.setText((int) (awakeTime) / 60 + getResources().getString(R.string.h) + (int) (awakeTime) % 60 + getResources().getString(R.string.m));

        deepSleepPercentText.setText(deepPercent + "%");
        lightSleepPercentText.setText(lightPercent + "%");
        awakePercentText.setText(awakePercent + "%");

        efficiencyText.setText(efficiency + "%");
        snoringText.setText((int) snoringMinutes + getResources().getString(R.string.min));
        exitText.setText((int) exitTimes + getResources().getString(R.string.t));

        xlMaxText.setText("" + xlMax);
        xlMinText.setText("" + xlMin);
        xlAvgText.setText(heartRateAvg + getResources().getString(R.string.rates));

        hxMaxText.setText("" + hxMax);
        hxMinText.setText("" + hxMin);
        hxAvgText.setText((int) breathAvg + getResources().getString(R.string.rates));

        scoreDial.setScore(sleepScore);
        // Start and end times are read as epoch milliseconds and shown in 24-hour HH:mm form,
        // joined by a dash.
        sleepTimeText.setText(
                new SimpleDateFormat("HH:mm").format(new java.util.Date(
                        selectedRecord.getStartTime()))
                        + "-"
                        + new SimpleDateFormat("HH:mm").format(new java.util.Date(
                        selectedRecord.getEndTime())));
        addText.setText(selectedRecord.getDevId());
    }


    /**
     * Shows the picked date and its weekday, then zeroes the summary fields; selectedDate must
     * already be set.
     */
    private void resetToDate() {
        dateText.setText(selectedDate);
        weekText.setText(DateUtils.getWeekday(selectedDate));
        resetViews();
    }


    /**
     * Opens the calendar. A pick loads the record whose time equals the chosen date string, then
     * rebuilds the stats and charts for that date.
     */
    private void showCalendar(View v) {
        this.calendarView.show(new CalendarDialog.OnDateChosenListener() {
            @Override
            public void onPicked(String data) {
                selectedDate = data;
                dateText.setText(selectedDate);
                weekText.setText(DateUtils.getWeekday(selectedDate));
                // Nothing beyond the date text changes until records have been loaded once.
                if (recentRecords != null) {
                    try {
                        // Replaces the selection with the first record whose time matches the
                        // picked date; null means that day has no record.
                        selectedRecord = DatabaseManager.findFirstWhere(SleepDayRecord.class, "time", "=", data);
                        if ((selectedRecord != null) && (recentRecords.size() > 0)) {
                            dayStats = new QueryResults(selectedRecord.time);
                            scoreDial.setScore(sleepScore);
                        } else {
                            dayStats = new QueryResults("0000-00-00");
                            scoreDial.setScore(0);
                            resetViews();
                        }
                        computeStats();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dayStats = new QueryResults("0000-00-00");
                        scoreDial.setScore(0);
                        resetToDate();
                        BaseApplication.showToast(R.string.no_daydata, Toast.LENGTH_SHORT);
                    }

                    // Week and month stats follow the picked date even when that day has no
                    // record.
                    weekStats = new WeeklyStats(data);
                    monthStats = new DailyStats(data);

                    if (dayStats.size() > 0 && chartsReady) {
                        fillCharts();
                    } else {
                        clearCharts();
                    }
                    updateChart();
                }
                // Set even when records were not loaded, so later bindSelectedRecord calls keep
                // the picked record while it is not null.
                userPicked = true;
            }
        });
    }


    /**
     * Sets the bar axis for the range without data: 7 weekday slots for index 0, otherwise 31
     * month slots.
     */
    private void setBarXType(int index) {
        barData.clear();
        if (index == 0) {
            timeChart.setSize(7f);
            timeChart.setX_type(BarChart.TYPE_WEEKDAY);
        } else {
            timeChart.setSize(31f);
            timeChart.setX_type(BarChart.TYPE_MONTH);
        }
        timeChart.setData(barData);
    }


    /**
     * Builds bars from the week or month stats, reading indexes at the same position as amounts,
     * so indexes must be at least as long as amounts.
     */
    private void loadBarData(int index) {
        barData.clear();
        if (index == 0) {
            // loadWeekData
            int i = 0;
            for (; i < weekStats.amounts.size(); i++) {
                barData.add(new ChartPoint(weekStats.indexes.get(i), weekStats.amounts.get(i)));
            }
            timeChart.setSize(7f);
            timeChart.setX_type(BarChart.TYPE_WEEKDAY);
        } else {
            // loadMonthData
            int i = 0;
            for (; i < monthStats.amounts.size(); i++) {
                barData.add(new ChartPoint(monthStats.indexes.get(i), monthStats.amounts.get(i)));
            }
            timeChart.setSize(31f);
            timeChart.setX_type(BarChart.TYPE_MONTH);
        }
        timeChart.setData(barData);
    }


    /**
     * Draws the bars for the selected range; it returns at once if the range selector has not been
     * bound yet.
     */
    public void updateChart() {
        if (rangeSelector != null) {
            int index;
            if (rangeSelector.getSelectedOne() == 0) {
                index = 0;
                if (weekStats != null) {
                    loadBarData(index);
                    return;
                }
            } else {
                index = 1;
                if (monthStats != null) {
                    loadBarData(index);
                    return;
                }
            }
            // Reached only when the stats for the chosen range are null; the axis is set and the
            // bars are left empty.
            setBarXType(index);
        }
    }

    /**
     * Marks the day charts as ready and fills them from the current dayStats; the chart views
     * exist only after onCreateView.
     */
    public void onShown(boolean first) {
        chartsReady = true;
        if (dalChart != null && heartChart != null && breathChart != null) {
            if (dayStats != null && dayStats.size() > 0 && chartsReady) {
                fillCharts();
            } else {
                clearCharts();
            }
        }
        updateChart();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // The dial is bound in onCreateView, so this check skips the reload when the view does
            // not exist yet.
            if (scoreDial != null) {
                loadRecords();
            }
            if (recentRecords != null && recentRecords.size() > 0) {
                try {
                    selectedRecord = recentRecords.get(recentRecords.size() - 1);
                    // Reads the newest record again from the database by its time string, so the
                    // values shown match the stored row.
                    selectedRecord = DatabaseManager.findFirstWhere(SleepDayRecord.class, "time", "=", selectedRecord.getTime());
                    if ((selectedRecord != null) && (recentRecords.size() > 0)) {
                        dayStats = new QueryResults(selectedRecord.time);
                        scoreDial.setScore(sleepScore);
                    } else {
                        dayStats = new QueryResults("0000-00-00");
                        scoreDial.setScore(0);
                    }
                    computeStats();
                } catch (Exception e) {
                    e.printStackTrace();
                    dayStats = new QueryResults("0000-00-00");
                    scoreDial.setScore(0);
                    resetToDate();
                }
                if (dayStats.size() > 0 && chartsReady) {
                    fillCharts();
                } else {
                    clearCharts();
                }
                updateChart();
            }
        }
    }
}
