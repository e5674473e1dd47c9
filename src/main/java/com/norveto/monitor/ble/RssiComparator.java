/*
 * Sorts BleDevice objects by the absolute value of their RSSI, smallest first, so -40 comes before
 * -70; a null device compares as equal.
 */
package com.norveto.monitor.ble;

import java.util.Comparator;

/**
 * 描述 ：蓝牙rssi比较器，按照信号的强弱排序，实现Comparator接口
 */
public class RssiComparator implements Comparator {

    public int compareRssi(BleDevice device1, BleDevice device2) {
        try {
            int rssi1 = device1.getRssi();
            int rssi2 = device2.getRssi();
            rssi1 = Math.abs(rssi1);
            rssi2 = Math.abs(rssi2);
            return rssi1 - rssi2;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRssi((BleDevice) o1, (BleDevice) o2);

    }
}
