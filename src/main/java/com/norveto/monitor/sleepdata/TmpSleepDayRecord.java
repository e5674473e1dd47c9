/*
 * Maps one row of the xUtils table tmpDayData to a Serializable object holding single breath and
 * heart-rate counts, the current minute's start as text, a sleep status code, and phase durations,
 * alongside score and start fields. Unlike SleepDayRecord it has no end time, total time, or min,
 * max and average columns. Its snoring is an int rather than a long, so assigning a SleepDayRecord
 * snoring value here needs a narrowing cast.
 */
package com.norveto.monitor.sleepdata;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The isId column id is private with no accessor in this class, so toString is the only member
 * that reads it.
 */
@Table(name = "tmpDayData")
public class TmpSleepDayRecord implements Serializable {

    /**
     * 记录 id
     */
    @Column(isId = true,name = "id")
    private int id;
    /**
     * 打鼾时长
     */

    @Column(name = "snoring")
    public  int snoring = 0;

    /**
     *睡眠时健康值
     */
    @Column(name = "totalScore")
    public int totalScore = 0;


    /**
     * 入睡时间
     */
    @Column(name = "startTime")
    public long startTime = 0L;

    /**
     * 离床时间
     */
    @Column(name = "leave")
    public  long leaveTime = 0L;

    /**
     * 醒来
     */
    @Column(name = "awakeTime")
    public  long awakeTime = 0L;

    /**
     * 轻度睡眠时间
     */
    @Column(name = "lightSleepTime")
    public long lightSleepTime = 0L;

    /**
     * 深度睡眠时间
     */
    @Column(name = "deepSleepTime")
    public  long deepSleepTime = 0L;
    /**
     * 呼吸次数
     */
    @Column(name = "breaths")
    public int breaths = 0;

    /**
     * 心率次数
     */
    @Column(name = "heartRate")
    public int heartRate = 0;

    /**
     *当前时间
     */
    @Column(name = "time")
    public  String time;

    /**
     * 睡醒后 分数
     */
    @Column(name = "scoreexit")
    public  int scoreExit = 0;

    /**
     * Returns startTimeText, declared just below; setStartTime and setStartTimeText update the
     * numeric and text starts separately, so nothing keeps them in step.
     */
    public String getStartTimeText() {
        return startTimeText;
    }
    /**
     * 开始时间
     */
    @Column(name = "start_time")
    public  String startTimeText;

    public void setScoreExit(int scoreExit) {
        this.scoreExit = scoreExit;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    /**
     * 当前分钟开始时间
     */
    @Column(name = "current_min")
    public String currentMin;

    /**
     *睡眠状态
     */
    @Column(name = "sleep_statue")
    public int sleepStatus;

    /**
     * currentMin is stored as text, not as a long like startTime.
     */
    public String getCurrentMin() {
        return currentMin;
    }

    public void setSnoring(int snoring) {
        this.snoring = snoring;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setCurrentMin(String currentMin) {
        this.currentMin = currentMin;
    }

    public int getScoreExit() {
        return scoreExit;
    }

    public void setBreaths(int breaths) {
        this.breaths = breaths;
    }

    public void setAwakeTime(long awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSnoring() {
        return snoring;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setLightSleepTime(long lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }


    public long getStartTime() {
        return startTime;
    }

    /**
     * Stored in the column named sleep_statue, which differs from the field name; the setter
     * accepts any int without a range check.
     */
    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setDeepSleepTime(long deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }



    public int getBreaths() {
        return breaths;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    @Override
    public String toString() {
        // Labels breaths as breaths_avg and heartRate as heartRate_avg, matching SleepDayRecord's
        // toString labels, and quotes the two text fields; leaveTime, currentMin and sleepStatus
        // are left out.
        return "tmpDayData{" +
                "id=" + id +
                ", snoring=" + snoring +
                ", totalScore=" + totalScore +
                ", startTime=" + startTime +
                ", awakeTime=" + awakeTime +
                ", lightSleepTime=" + lightSleepTime +
                ", deepSleepTime=" + deepSleepTime +
                ", breaths_avg=" + breaths +
                ", heartRate_avg=" + heartRate +
                ", time='" + time + '\'' +
                ", scoreexit=" + scoreExit +
                ", start_time='" + startTimeText + '\'' +
                '}';
    }
}
