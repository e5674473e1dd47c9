/*
 * Splits one packet into 30 SleepFrame records, reading heart rate, breaths and flags from a byte
 * pair and the sleep state from a packed nibble, stamping each with the tracker's time and then
 * advancing it a minute.
 */
package com.norveto.monitor.ble;

import com.norveto.monitor.analysis.SleepFrame;
import com.norveto.monitor.analysis.TimeTracker;
import com.norveto.monitor.base.BaseGattCallback;

import java.util.List;

public abstract class PacketParser extends BaseGattCallback {
    int offset = 2;

    @Override
    protected void parseFrames(byte[] data, List<SleepFrame> records, TimeTracker tracker) {
        for (int recordIdx = 0; recordIdx < 30; recordIdx++) {
            // Record i reads bytes 29+2i and 30+2i, so record 29 reads bytes 87 and 88 and data
            // needs at least 89 bytes.
            int base = 24 + recordIdx * 2;
            int snoringFlag = (data[base + 5] >> 7) & 0x01;
            // A nonzero rate below 50 is raised to 50; zero stays 0.
            int heartRate = data[base + 5] & 0x7F;
            if (heartRate != 0) {
                heartRate = Math.max(heartRate, 50);
            }

            int turnFlag = (data[base + 6] >> 7) & 0x01;
            int lightSleepFlag = (data[base + 6] >> 6) & 0x01;
            int breaths = data[base + 6] & 0x3F;
            if (breaths != 0) {
                // Adds offset, then clamps to 8..25; e.g. raw 30 becomes 32, then 25, and raw 3
                // becomes 5, then 8.
                breaths = Math.min(Math.max(breaths + offset, 8), 25);
            }
            // 每个字节存放两条记录的值，偶数记录取高4位
            int sleepState = data[14 + recordIdx / 2];
            if (recordIdx % 2 == 0) {
                sleepState = sleepState >> 4;
            }
            sleepState &= 7;
            long timestamp = tracker.getTime();
            String dateTime = tracker.formatDateTime();
            String timeStr = tracker.formatTime();
            String day = tracker.formatDate();
            records.add(new SleepFrame(snoringFlag, heartRate, turnFlag, lightSleepFlag,
                    breaths, timestamp, dateTime, timeStr, day, sleepState));
            tracker.advanceMinute();
        }
    }


}
