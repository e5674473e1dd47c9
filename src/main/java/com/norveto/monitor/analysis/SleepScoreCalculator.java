/*
 * Scores a night's sleep out of 90 from four banded parts: total duration, the number of records
 * before light sleep begins, a weighted efficiency percent, and the record's exit count.
 * updateScore derives these inputs from a SleepDayRecord plus a database query and stores the sum
 * through setTotalScore. The four per-part methods each recompute one part with the same bands, so
 * for unchanged database contents they add up to that total.
 */
package com.norveto.monitor.analysis;

import java.util.List;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

/**
 * @description：睡眠评分工具类
 */
public class SleepScoreCalculator {

    /**
     * 根据各项指标计算睡眠总分
     *
     * @param duration 睡眠时长
     * @param sleepLatency 入睡时间
     * @param sleepEfficiency 睡眠效率百分比
     * @param interruptions 睡眠中断次数
     * @return 计算后的总分
     */
    private static int computeScore(int duration, int sleepLatency, float sleepEfficiency, int interruptions) {
        // Adds one band per part: duration 30/25/20/15/0, latency 20/18/16/10/0, efficiency
        // 30/24/20/15/10, interruptions 10/8/6/4/0. Example: duration 6, latency 20, efficiency 70
        // and interruptions 12 give 25+18+20+8 = 71.
        int score = 0;

        // 睡眠时长评分（满分30分）
        if (duration >= 7) {
            score += 30;
        } else if (duration >= 6) {
            score += 25;
        } else if (duration >= 5) {
            score += 20;
        } else if (duration >= 1) {
            score += 15;
        }

        // 入睡时间评分（满分20分）
        if (sleepLatency < 15) {
            score += 20;
        } else if (sleepLatency < 30) {
            score += 18;
        } else if (sleepLatency < 40) {
            score += 16;
        } else if (sleepLatency < 60) {
            score += 10;
        }

        // 睡眠效率评分（满分30分）
        if (sleepEfficiency > 84) {
            score += 30;
        } else if (sleepEfficiency > 74) {
            score += 24;
        } else if (sleepEfficiency > 64) {
            score += 20;
        } else if (sleepEfficiency > 30) {
            score += 15;
        } else {
            // Efficiency always adds at least 10, so the lowest possible total is 10.
            score += 10;
        }

        // 睡眠中断评分（满分10分）
        if (interruptions < 10) {
            score += 10;
        } else if (interruptions < 31) {
            score += 8;
        } else if (interruptions < 41) {
            score += 6;
        } else if (interruptions < 51) {
            score += 4;
        }

        return score;
    }

    /**
     * 统计指定时间的记录中，首个开始标记记录之前的记录数
     *
     * @param sleepTimestamp 当前睡眠会话的时间戳
     * @return 首个开始标记之前的记录数
     */
    public static int countBeforeLightSleep(String sleepTimestamp) {
        int count = 0;

        // A null or empty timestamp skips the query and yields 0.
        if(sleepTimestamp != null && !sleepTimestamp.equals("")){

            // Reads the TmpSleepDayRecord rows whose time column equals the timestamp; if the
            // database was never initialised this returns null.
            List<TmpSleepDayRecord> sleepRecords = DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time",
                    "=",sleepTimestamp);

            // Counts rows in the order the query returns them, up to the first with lightSleepTime
            // equal to 1, e.g. flags 0, 0, 1 give 2. If no row has it, the count is the total
            // number of matches, and a null list gives 0.
            for (int i = 0; sleepRecords != null && i < sleepRecords.size(); i++) {

                if(sleepRecords.get(i).lightSleepTime == 1L){
                    return count;
                }

                count++;
            }
        }
        return count;
    }

    /**
     * 根据睡眠数据更新总评分
     *
     * @param dbRecord 数据库中的睡眠记录
     */
    public static void updateScore(SleepDayRecord dbRecord) {
        // A null record is left unscored; otherwise the record's total score is overwritten in
        // place.
        if (null == dbRecord) return;

        // 1. 计算入睡所需时间
        int sleepLatency = countBeforeLightSleep(dbRecord.getTime());

        // 2. 计算睡眠总时长
        int sleepDuration = (int) (dbRecord.getAwakeTime() +
                dbRecord.getDeepSleepTime() +
                dbRecord.getLightSleepTime() +
                dbRecord.getLeaveTime());

        // 3. 计算睡眠效率百分比
        int deepLightSum = (int) dbRecord.getDeepSleepTime() + (int) (dbRecord.getLightSleepTime() * 97L / 100L);
        // Light sleep counts at 97%. Example: deep 200, light 200, awake 50, leave 50 gives
        // (200+194)*100/500 = 78, which scores 24. If the four times sum to zero, the efficiency
        // is 0.
        int efficiencyPercent = sleepDuration == 0 ? 0 : (deepLightSum * 100) / sleepDuration;

        // 4. 中断次数
        int interruptionCount = dbRecord.getScoreExit();

        // 5. 计算总评分
        int totalScoreValue = computeScore(
                sleepDuration / 60,
                sleepLatency,
                efficiencyPercent,
                interruptionCount
        );

        // 6. 更新对象的总评分字段
        dbRecord.setTotalScore(totalScoreValue);
    }

    /**
     * 计算睡眠时长评分
     *
     * @param record 睡眠记录
     * @return 评分(0-30分)
     */
    public static int durationScore(SleepDayRecord record) {
        // Sums the four times and divides by 60 with integer division, so 119 gives 1 and any sum
        // under 60 scores 0.
        int totalHours = (int) ((record.getAwakeTime() + record.getDeepSleepTime() + record.getLightSleepTime() + record.getLeaveTime()) / 60L);
        int score = 0;
        if (totalHours >= 7) {
            score = 30;
        } else if (totalHours >= 6) {
            score = 25;
        } else if (totalHours >= 5) {
            score = 20;
        } else if (totalHours >= 1) {
            score = 15;
        } else {
            score = 0;
        }
        return score;
    }

    /**
     * 计算睡眠效率评分
     *
     * @param record 睡眠记录
     * @return 评分(0-30分)
     */
    public static int efficiencyScore(SleepDayRecord record) {
        int totalMinutes = (int) (record.getAwakeTime() + record.getDeepSleepTime() + record.getLightSleepTime() + record.getLeaveTime());
        // Light time is scaled by 97/100 with truncation, e.g. 199 becomes 193.
        int sleepSum = (int) record.getDeepSleepTime() + (int) (record.getLightSleepTime() * 97L / 100L);
        // Same 97% weighting as updateScore, and 0 in the same way when the times sum to zero.
        int efficiencyPercent = totalMinutes == 0 ? 0 : sleepSum * 100 / totalMinutes;

        int score = 0;
        if (efficiencyPercent > 84) {
            score = 30;
        } else if (efficiencyPercent > 74) {
            score = 24;
        } else if (efficiencyPercent > 64) {
            score = 20;
        } else if (efficiencyPercent > 30) {
            score = 15;
        } else {
            score = 10;
        }
        return score;
    }

    /**
     * 计算入睡时间评分
     *
     * @param record 睡眠记录
     * @return 评分(0-20分)
     */
    public static int latencyScore(SleepDayRecord record) {
        // Uses the record count from countBeforeLightSleep, which queries the database on each call.
        int preSleepTime = countBeforeLightSleep(record.getTime());
        int score = 0;
        // A count of 60 or more scores 0.
        if (preSleepTime < 15) {
            score = 20;
        } else if (preSleepTime < 30) {
            score = 18;
        } else if (preSleepTime < 40) {
            score = 16;
        } else if (preSleepTime < 60) {
            score = 10;
        } else {
            score = 0;
        }
        return score;
    }

    /**
     * 计算睡眠中断评分
     *
     * @param record 睡眠记录
     * @return 评分(0-10分)
     */
    public static int interruptionScore(SleepDayRecord record) {
        int turnCount = record.getScoreExit();
        int score = 0;
        // Below 10 scores the full 10; from 10 upward the bands step down, and 51 or more scores
        // 0.
        if (turnCount >= 10) {
            if (turnCount < 31) {
                score = 8;
            } else if (turnCount < 41) {
                score = 6;
            } else if (turnCount < 51) {
                score = 4;
            } else {
                score = 0;
            }
        } else {
            score = 10;
        }
        return score;
    }
}
