/*
 * Drives a PacketParser directly as the GATT callback, feeding it Sensor packets in
 * notification-sized pieces and writing each listener call into lists. The first test shows how
 * pieces are joined into whole packets by the length in their first bytes. It also shows that a
 * packet of the wrong length is dropped and that the echo of the last written command gives a
 * status event. The second test shows which minutes of a history packet are kept.
 */
package com.norveto.monitor.base;

import static com.norveto.monitor.base.Sensor.ADDRESS;
import static com.norveto.monitor.base.Sensor.history;
import static com.norveto.monitor.base.Sensor.live;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.norveto.monitor.ble.PacketParser;
import com.norveto.monitor.packet.PacketBuilder;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the GATT callback joins notifications into packets, and which minutes a history packet keeps. */
@RunWith(RobolectricTestRunner.class)
public class BaseGattCallbackTest {
    /**
     * Calendar months count from 0: 1 March 2024, 23:00.
     */
    static final long NIGHT = new GregorianCalendar(2024, 2, 1, 23, 0).getTimeInMillis();

    final Sensor sensor = new Sensor();
    final List<Intent> readings = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    final List<TmpSleepDayRecord> minutes = new ArrayList<>();

    /** The service's parser, its listener calls written down. */
    final PacketParser callback = new PacketParser() {
        public void onStatusChanged(int event, boolean history) { events.add("status " + event + " " + history); }
        public void onRecordSaved(long date, String deviceId) { events.add("night " + deviceId); }
        public void onBroadcast(Intent intent) { readings.add(new Intent(intent)); }
        public void onSessionLoaded(TmpSleepDayRecord minute) { minutes.add(minute); }
        public void onGattAction(String action) { }
        public void onStart() { }
        public void onStop() { }
        public boolean isConnected() { return true; }
        // Records only the final result of a packet, with the number of minutes loaded so far and
        // the state it ends in.
        public void onResult(boolean last, TmpSleepDayRecord minute, int state) { if (last) events.add("last " + minutes.size() + " " + state); }
    };

    @Before
    public void connect() {
        // The callback is handed to connectGatt so that the GATT's shadow holds it and Sensor.send
        // reaches it.
        sensor.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .connectGatt(RuntimeEnvironment.getApplication(), false, callback);
        shadowOf(sensor.gatt).notifyConnection(ADDRESS);
    }

    @Test
    public void notificationsJoinIntoPacketsOfTheLengthTheirFirstBytesGive() {
        byte[] first = live(62);
        // The first 80 of 86 bytes arrive as four notifications; the packet is not complete, so
        // nothing is broadcast yet.
        sensor.send(Arrays.copyOf(first, 80), 20);
        assertEquals(0, readings.size());
        // The last 6 bytes complete the 86 that byte 1 (84) promises, and the reading carries the
        // heart rate as xl.
        sensor.send(Arrays.copyOfRange(first, 80, 86), 20);
        assertEquals(1, readings.size());
        assertEquals(62, readings.get(0).getIntExtra("xl", 0));
        // The next notification starts the next packet.
        sensor.send(live(70), 20);
        assertEquals(70, readings.get(1).getIntExtra("xl", 0));

        // A packet longer than its length byte says is dropped; the one after it is read.
        byte[] wrong = live(80);
        // Byte 1 now promises 42 bytes while 86 arrive.
        wrong[1] = 40;
        sensor.send(wrong, 20);
        sensor.send(live(75), 20);
        assertEquals(3, readings.size());
        assertEquals(75, readings.get(2).getIntExtra("xl", 0));

        // The echo of the last command written (16 bytes) may come in parts too.
        BaseBLEService.lastData = PacketBuilder.buildTimeFlagPacket(NIGHT, true);
        // The 16-byte echo arrives as 10 bytes and then 6; matching lastData gives status event 0
        // and no reading.
        sensor.send(PacketBuilder.buildTimeFlagPacket(NIGHT, true), 10);
        assertEquals(Arrays.asList("status 0 false"), events);
    }

    @Test
    public void aHistoryPacketKeepsTheMinutesUpToItsLastValidOne() {
        int[] empty = {0, 0, 0};
        int[] heartOnly = {3, 60, 12};
        int[] movementOnly = {3, 0, 0x80};
        int[] valid = {4, 60, 0x40 | 12};
        // The night's first packet: a heart rate alone makes a minute valid; the last one kept
        // counts as awake.
        sensor.send(history(NIGHT, movementOnly, empty, heartOnly, empty), 20);
        assertEquals(3, minutes.size());
        assertEquals("last 3 2", events.get(events.size() - 1));

        // Later packets of the night: only bit 6 of the breath byte does; the minutes go on.
        sensor.send(history(NIGHT, valid, valid, heartOnly, movementOnly), 20);
        assertEquals(5, minutes.size());
        assertEquals("23:30", minutes.get(3).getCurrentMin());
        assertEquals(4, minutes.get(3).getSleepStatus());
        assertEquals("last 5 2", events.get(events.size() - 1));

        // An empty one keeps its first minute.
        sensor.send(history(NIGHT), 20);
        assertEquals(6, minutes.size());
        assertEquals("00:00", minutes.get(5).getCurrentMin());
    }
}
