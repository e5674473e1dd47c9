/*
 * Maps one row of the xUtils table DayData to a Serializable object summarizing a sleep period:
 * phase durations, start and end times with their text forms, breath and heart-rate statistics,
 * scores, week and device fields. Callers set the public fields directly or through the accessors,
 * none of which check or convert values.
 */
package com.norveto.monitor.sleepdata;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name differs from the class name; toString also labels its output DayData.
 */
@Table(name = "DayData")
public class SleepDayRecord  implements Serializable {

    /**
     * 打鼾时长
     */

    @Column(name = "snoring")
    public  long snoring = 0L;

    /**
     *总睡眠时长
     */
    @Column(name = "totalTime")
    public  int totalTime = 0;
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
     * 睡眠结束时间
     */
    @Column(name = "endTime")
    public long endTime = 0L;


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
     * Breath min and max are long while the average is an int, so storing a long average here
     * needs a cast; none of the three has an initializer, so each starts at 0.
     */
    @Column(name = "breaths_min")
    public long breathsMin;
    @Column(name = "breaths_max")
    public long breathsMax;
    @Column(name = "breaths_avg")
    public int breathsAvg;

    /**
     * Same long, long, int layout as the breath fields, also starting at 0.
     */
    @Column(name = "heartRate_min")
    public long heartRateMin;
    @Column(name = "heartRate_max")
    public long heartRateMax;
    @Column(name = "heartRate_avg")
    public int heartRateAvg;
    /**
     * 格式化时间
     */
    @Column(name = "time")
    public  String time;

    public  boolean flagged; //标志位

    /**
     * 睡醒后 分数
     */
    @Column(name = "scoreexit")
    public  int scoreExit;

    /**
     * startTimeText and startTime are set by separate setters and nothing links them, so changing
     * the start needs both setStartTime and setStartTimeText.
     */
    public String getStartTimeText() {
        return startTimeText;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    /**
     * 开始时间
     */
    @Column(name = "start_time")
    public  String startTimeText;
    /**
     * 结束时间
     */
    @Column(name = "end_time")
    public  String endTimeText;
    /**
     * Key column marked isId; it is private with no accessor here, so only toString reads it.
     */
    @Column(isId = true,name = "id")
    private int id;


    @Column(name = "device_name")
    public  String deviceName;
    @Column(name = "week")
    public  int week;
    /**
     * Private, unlike deviceName, and reached through setDevId and getDevId.
     */
    @Column(name = "dev_id")
    private  String devId;


    public int getScoreExit() {
        return scoreExit;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSnoring() {
        return snoring;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public long getAwakeTime() {
        return awakeTime;
    }

    public long getLightSleepTime() {
        return lightSleepTime;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getBreathsAvg() {
        return breathsAvg;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getHeartRateMin() {
        return heartRateMin;
    }

    public long getHeartRateMax() {
        return heartRateMax;
    }

    public long getBreathsMin() {
        return breathsMin;
    }

    public long getBreathsMax() {
        return breathsMax;
    }

    public int getWeek() {
        return week;
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public String toString() {
        // Prints id, the scores, the phase times, the two averages, time and deviceName;
        // totalTime, leaveTime, the min and max values, the text times, week, devId and flagged
        // are left out.
        return "DayData [id=" + id + ", snoring=" + snoring + ", totalScore="+totalScore+", startTime="
                + startTime + ", endTime="+endTime+", awakeTime="+awakeTime+", lightSleepTime="
                + lightSleepTime+", deepSleepTime="+deepSleepTime+", breaths_avg=" + breathsAvg + ", heartRate_avg="
                + heartRateAvg+", time=" + time + ", scoreexit=" + scoreExit + ", deviceName=" + deviceName + "]";
    }
}
