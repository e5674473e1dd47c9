/*
 * Plain data holder with no checks and no derived values: its public fields are filled by the
 * constructor in parameter order and read directly by callers.
 */
package com.norveto.monitor.analysis;

/**
 * One minute of a history packet, as decoded by PacketParser: flags, heart and breath values, the
 * minute's time texts and the 3-bit sleep state (0 leave, 1 present, 2 awake, 3 light, 4 deep).
 */
public class SleepFrame {
    public int snoringFlag;
    public int heartRateAvg;
    public int movementStatus;
    public int sleepStatus;
    public int breathRate;
    public long startTime;
    public String startTimeText;
    public String currentMin;
    public String date;
    public int sleepState;

    /**
     * Ten positional values, with several ints side by side, mean swapped arguments still compile,
     * so callers must keep this exact order.
     */
    public SleepFrame(int snoringFlag, int heartRateAvg, int movementStatus, int sleepStatus, int breathRate,
                      long startTime, String startTimeText, String currentMin, String date, int sleepState) {
        this.snoringFlag = snoringFlag;
        this.heartRateAvg = heartRateAvg;
        this.movementStatus = movementStatus;
        this.sleepStatus = sleepStatus;
        this.breathRate = breathRate;
        this.startTime = startTime;
        this.startTimeText = startTimeText;
        this.currentMin = currentMin;
        this.date = date;
        this.sleepState = sleepState;
    }
}
