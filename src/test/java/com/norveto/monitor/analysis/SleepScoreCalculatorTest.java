/*
 * Checks each of the four band functions of SleepScoreCalculator at both ends of every band. It
 * also checks that the total equals their sum on stored nights, and how a night with no minutes
 * scores.
 */
package com.norveto.monitor.analysis;

import static org.junit.Assert.assertEquals;

import com.norveto.monitor.database.StoredNights;
import com.norveto.monitor.sleepdata.SleepDayRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score bands behind the dial and the score details. */
@RunWith(RobolectricTestRunner.class)
public class SleepScoreCalculatorTest {

    /**
     * The database outlives a single test, so each one starts from empty.
     */
    @Before
    public void emptyDatabase() {
        StoredNights.clear();
    }

    /**
     * A night built in memory only, with the given minute counts and exits; nothing is stored.
     */
    private static SleepDayRecord night(int deep, int light, int awake, int exits) {
        SleepDayRecord night = new SleepDayRecord();
        night.deepSleepTime = deep;
        night.lightSleepTime = light;
        night.awakeTime = awake;
        night.scoreExit = exits;
        return night;
    }

    @Test
    public void durationEfficiencyAndInterruptionBands() {
        int[][] duration = {{420, 30}, {419, 25}, {360, 25}, {359, 20}, {300, 20}, {299, 15}, {60, 15}, {59, 0}};
        for (int[] c : duration) {
            // Only deep minutes are set, so c[0] is the whole sleep: 420 and more give 30, 360 to
            // 419 give 25, 300 to 359 give 20, 60 to 299 give 15, below 60 give 0.
            assertEquals("minutes " + c[0], c[1], SleepScoreCalculator.durationScore(night(c[0], 0, 0, 0)));
        }
        int[][] efficiency = {{85, 30}, {84, 24}, {75, 24}, {74, 20}, {65, 20}, {64, 15}, {31, 15}, {30, 10}};
        for (int[] c : efficiency) {
            // Deep and awake minutes add up to 100, so c[0] is the deep percentage: 85 and up give
            // 30, 75 to 84 give 24, 65 to 74 give 20, 31 to 64 give 15, 30 and below give 10.
            assertEquals("deep % " + c[0], c[1], SleepScoreCalculator.efficiencyScore(night(c[0], 0, 100 - c[0], 0)));
        }
        // Light sleep counts at 97%: 87 light minutes of 100 make 84%.
        assertEquals(24, SleepScoreCalculator.efficiencyScore(night(0, 87, 13, 0)));
        int[][] interruptions = {{9, 10}, {10, 8}, {30, 8}, {31, 6}, {40, 6}, {41, 4}, {50, 4}, {51, 0}};
        for (int[] c : interruptions) {
            assertEquals("exits " + c[0], c[1], SleepScoreCalculator.interruptionScore(night(0, 0, 0, c[0])));
        }
    }

    @Test
    public void latencyCountsMinutesBeforeLightSleepAndTheTotalAddsTheFourBands() {
        int[][] latency = {{14, 20}, {15, 18}, {29, 18}, {30, 16}, {39, 16}, {40, 10}, {59, 10}, {60, 0}};
        for (int k = 0; k < latency.length; k++) {
            // Each row gets its own day so the nights stay apart; the awake minutes come first,
            // then 30 light and 30 deep.
            SleepDayRecord night = StoredNights.store(String.format("2024-04-%02d 01:00", k + 1), latency[k][0], 30, 30, 0);
            assertEquals("awake " + latency[k][0], latency[k][1], SleepScoreCalculator.latencyScore(night));
            assertEquals(SleepScoreCalculator.durationScore(night) + latency[k][1] + SleepScoreCalculator.efficiencyScore(night)
                    + SleepScoreCalculator.interruptionScore(night), night.getTotalScore());
        }
    }

    @Test
    public void aNightWithNoMinutesScoresItsEfficiencyAsZeroPercent() {
        SleepDayRecord empty = night(0, 0, 0, 0);
        assertEquals(10, SleepScoreCalculator.efficiencyScore(empty));
        SleepScoreCalculator.updateScore(empty);
        assertEquals(0 + 20 + 10 + 10, empty.getTotalScore());
    }
}
