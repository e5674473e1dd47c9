package com.norveto.monitor.analysis;

import static org.junit.Assert.assertEquals;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score bands: duration, efficiency, time to fall asleep and movements, each on its edges. */
@RunWith(RobolectricTestRunner.class)
public class SleepScoreCalculatorTest {

    /** A night with its minutes (awake, light, deep, out of bed), movements and minutes before light sleep. */
    static SleepDayRecord night(String date, long awake, long light, long deep, long leave, int moves, int latency) {
        DatabaseManager.deleteWhere(TmpSleepDayRecord.class, "time", "=", date);
        for (int i = 0; i <= latency + 1; i++) {
            TmpSleepDayRecord minute = new TmpSleepDayRecord();
            minute.setTime(date);
            minute.setLightSleepTime(i >= latency ? 1L : 0L);
            DatabaseManager.save(minute);
        }
        SleepDayRecord night = new SleepDayRecord();
        night.setTime(date);
        night.awakeTime = awake;
        night.lightSleepTime = light;
        night.deepSleepTime = deep;
        night.leaveTime = leave;
        night.scoreExit = moves;
        return night;
    }

    static void assertScores(SleepDayRecord night, int... durationEfficiencyLatencyMovesTotal) {
        SleepScoreCalculator.updateScore(night);
        assertEquals(Arrays.toString(durationEfficiencyLatencyMovesTotal), Arrays.toString(new int[]{
                SleepScoreCalculator.durationScore(night), SleepScoreCalculator.efficiencyScore(night),
                SleepScoreCalculator.latencyScore(night), SleepScoreCalculator.interruptionScore(night),
                night.getTotalScore()}));
    }

    @Test
    public void eachBandScoresFromItsEdgeAndTheTotalIsTheirSum() {
        // 7 h, 100 %, 14 min, 9 moves.
        assertScores(night("2019-01-01", 0, 0, 420, 0, 9, 14), 30, 30, 20, 10, 90);
        // 5 h, light sleep counts 97 %: (155 + 97) / 300 = 84 %, 15 min, 10 moves.
        assertScores(night("2019-01-02", 45, 100, 155, 0, 10, 15), 20, 24, 18, 8, 70);
        // 6 h 59 min, 64 %, 39 min, 40 moves.
        assertScores(night("2019-01-03", 149, 0, 270, 0, 40, 39), 25, 15, 16, 6, 62);
        // 1 h, 65 %, 59 min, 50 moves.
        assertScores(night("2019-01-04", 21, 0, 39, 0, 50, 59), 15, 20, 10, 4, 49);
        // 59 min, 30 %, 60 min, 51 moves.
        assertScores(night("2019-01-05", 0, 0, 18, 41, 51, 60), 0, 10, 0, 0, 10);
    }
}
