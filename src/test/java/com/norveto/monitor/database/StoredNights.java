/*
 * Writes a test night into the database. It first saves one minute row per minute, going through
 * awake, light, deep and left-bed minutes in that order. It then saves the night's row with fixed
 * heart and breath statistics, its counted snores and exits, and its score. The score is computed
 * before the save, so the stored row carries it.
 */
package com.norveto.monitor.database;

import com.norveto.monitor.analysis.SleepScoreCalculator;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Test nights stored through DatabaseManager as the history sync stores them: one tmpDayData row a
 * minute as BaseGattCallback.createRecord builds it, and the DayData row that BaseBLEService fills
 * in updateStatistics and saves with its score.
 */
public final class StoredNights {
    public static final String DEVICE = "C8:FD:19:00:00:01";

    /** DatabaseManager keeps one database for the whole run, so each test starts by emptying it. */
    public static void clear() {
        DatabaseManager.deleteWhere(SleepDayRecord.class, "id", ">", 0);
        DatabaseManager.deleteWhere(TmpSleepDayRecord.class, "id", ">", 0);
    }

    /**
     * A night from start ("yyyy-MM-dd HH:mm"): awake, then light, deep and left-bed minutes. Heart
     * alternates 58/62 and breath 14/16; every 40th minute has a movement and every 50th in bed snores.
     */
    public static SleepDayRecord store(String start, int awake, int light, int deep, int leave) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        long base;
        try {
            // A start that does not parse ends in IllegalArgumentException carrying the text.
            base = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(start, e);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(base);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        SleepDayRecord night = new SleepDayRecord();
        night.setDevId(DEVICE);
        night.setTime(day.format(base));
        night.setStartTime(base);
        night.setStartTimeText(full.format(base));
        // DAY_OF_WEEK counts Sunday as 1, so Sunday maps to 7 and Monday to 1.
        night.setWeek(weekDay == 1 ? 7 : weekDay - 1);
        int minutes = awake + light + deep + leave;
        for (int i = 0; i < minutes; i++) {
            // Status codes are 2 awake, 3 light, 4 deep and 0 left bed; for awake 2, light 1, deep
            // 1 and leave 1 the minutes run 2, 2, 3, 4, 0.
            int status = i < awake ? 2 : i < awake + light ? 3 : i < awake + light + deep ? 4 : 0;
            long time = base + i * 60000L;
            TmpSleepDayRecord sample = new TmpSleepDayRecord();
            // Even minutes get 58 and 14, odd ones 62 and 16.
            sample.setHeartRate(58 + i % 2 * 4);
            sample.setBreaths(14 + i % 2 * 2);
            // Minute 0 snores unless it is a left-bed minute, and it always counts an exit, so any
            // non-empty night has at least one exit; 74 minutes give exits at 0 and 40.
            sample.setSnoring(status != 0 && i % 50 == 0 ? 1 : 0);
            sample.setScoreExit(i % 40 == 0 ? 1 : 0);
            sample.setStartTime(time);
            sample.setStartTimeText(full.format(time));
            sample.setTime(night.getTime());
            sample.setCurrentMin(minute.format(time));
            sample.setSleepStatus(status);
            if (status == 0) sample.setLeaveTime(1L);
            else if (status == 2) sample.setAwakeTime(1L);
            else if (status == 3) sample.setLightSleepTime(1L);
            else sample.setDeepSleepTime(1L);
            DatabaseManager.save(sample);
            night.snoring += sample.getSnoring();
            night.scoreExit += sample.getScoreExit();
        }
        night.awakeTime = awake;
        night.lightSleepTime = light;
        night.deepSleepTime = deep;
        night.leaveTime = leave;
        night.totalTime = light + deep;
        // The statistics are set, not computed from the rows; 58/62 and 14/16 average to 60 and
        // 15.
        night.heartRateMin = 58;
        night.heartRateMax = 62;
        night.heartRateAvg = 60;
        night.breathsMin = 14;
        night.breathsMax = 16;
        night.breathsAvg = 15;
        // The end is the last minute's start; with no minutes it falls one minute before the
        // start.
        long end = base + (minutes - 1) * 60000L;
        night.setEndTime(end);
        night.setEndTimeText(full.format(end));
        SleepScoreCalculator.updateScore(night);
        DatabaseManager.save(night);
        return night;
    }
}
