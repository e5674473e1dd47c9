/*
 * Builds the sensor's real-time and history packets and plays them into a connected GATT's
 * callback, split into notifications. The tests set gatt to a GATT from Robolectric's shadows
 * before calling send.
 */
package com.norveto.monitor.base;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.UUID;

/**
 * The sensor's side for tests: packets in its format, sent as notifications of its FFE1
 * characteristic through the GATT callback Robolectric's shadow holds.
 */
public class Sensor {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
            UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    public BluetoothGatt gatt;

    /** Real-time packet: byte 1 is the length - 2, byte 17 the heart rate. */
    public static byte[] live(int heartRate) {
        byte[] packet = new byte[86];
        packet[0] = (byte) 0x8c;
        packet[1] = 84;
        packet[17] = (byte) heartRate;
        return packet;
    }

    /**
     * History packet: byte 2 is the length - 3, 8-11 the start in seconds, 13 = 1, 14-28 a 3-bit
     * state per minute (even minutes in the high half), 29-88 a heart and a breath byte per minute.
     * Each minute is given as {state, heart byte, breath byte}.
     */
    public static byte[] history(long start, int[]... minutes) {
        byte[] packet = new byte[103];
        packet[0] = (byte) 0x8d;
        packet[2] = 100;
        // The start in whole seconds, written big-endian over bytes 8 to 11: i = 0 shifts by 24
        // for the highest byte.
        for (int i = 0; i < 4; i++) packet[8 + i] = (byte) (start / 1000 >> (24 - 8 * i));
        packet[13] = 1;
        for (int minute = 0; minute < minutes.length; minute++) {
            // Each state goes into 4 bits of byte 14 + minute/2, minute 0 in the high half of byte
            // 14 and minute 1 in the low half; 15 bytes give the packet's 30 minutes.
            packet[14 + minute / 2] |= minutes[minute][0] << (minute % 2 == 0 ? 4 : 0);
            packet[29 + 2 * minute] = (byte) minutes[minute][1];
            packet[30 + 2 * minute] = (byte) minutes[minute][2];
        }
        return packet;
    }

    /** Sends the packet in notifications of the given size (the sensor's are 20 bytes). */
    public void send(byte[] packet, int size) {
        for (int from = 0; from < packet.length; from += size) {
            // The last piece is shorter: 86 bytes in pieces of 20 go as 20, 20, 20, 20 and 6.
            notify.setValue(Arrays.copyOfRange(packet, from, Math.min(packet.length, from + size)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }
}
