/*
 * Keeps the last received timestamp and a working clock that starts from it and advances in
 * one-minute steps, formatting either as text. updateTimestamp returns true and changes nothing
 * when given the same value again.
 */
package com.norveto.monitor.analysis;

import java.text.SimpleDateFormat;

public class TimeTracker {
    private long lastTime;
    private long currentTime;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    // 当前时间前进一分钟
    public void advanceMinute() {
        currentTime += 60000L;
    }

    // 更新时间戳并判断是否未变化
    public boolean updateTimestamp(long newTime) {
        if (lastTime == newTime) {
            return true;
        }
        lastTime = newTime;
        currentTime =  lastTime;
        return false;
    }


    public long getTime(){
        return currentTime;
    }

    // 格式化时间戳字符串
    public String formatDateTime() {
        return dateTimeFormat.format(currentTime);
    }

    /**
     * Uses lastTime, so the date stays at the received timestamp while currentTime advances.
     */
    public String formatDate() {
        return dateFormat.format(lastTime);
    }

    public String formatTime() {
        return timeFormat.format(currentTime);
    }
}
