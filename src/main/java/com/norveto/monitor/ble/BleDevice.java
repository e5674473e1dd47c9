/*
 * Pairs a scanned BluetoothDevice with its signal strength, passing through the device's address
 * and name; RssiComparator sorts these by that RSSI.
 */
package com.norveto.monitor.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 描述 ：蓝牙设备实体类
 */
public class BleDevice {
    BluetoothDevice device;
    int rssi;

    public BleDevice(BluetoothDevice bluetoothDevice, int rssi) {
        this.device = bluetoothDevice;
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "bluetoothDevice=" + device +
                ", rssi=" + rssi +
                '}';
    }
}
