/*
 * Runs BaseBLEService against Robolectric's Bluetooth shadows: a GATT opened by connect receives
 * history packets from Sensor, and the DayData row they produce is read back from the database. It
 * also checks that a second connect closes the first GATT while notifications are switched on for
 * each. The last two tests check that destroy ends the connect thread and that the stored weekday
 * follows a Monday-first week.
 */
package com.norveto.monitor.base;

import static com.norveto.monitor.base.Sensor.ADDRESS;
import static com.norveto.monitor.base.Sensor.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

/** The night's statistics the service keeps from history packets, and its GATT connection. */
@RunWith(RobolectricTestRunner.class)
public class BaseBLEServiceTest {

    /**
     * Fails unless exactly one row exists for the date, so a night split into two records is
     * caught before its values are read.
     */
    static SleepDayRecord night(String date) {
        assertEquals(1, DatabaseManager.findAllWhere(SleepDayRecord.class, "time", "=", date).size());
        return DatabaseManager.findFirstWhere(SleepDayRecord.class, "time", "=", date);
    }

    /** Robolectric's GATT, noting each GATT whose notifications are switched on. */
    @Implements(BluetoothGatt.class)
    public static class NotifyingGatt extends ShadowBluetoothGatt {
        static final List<BluetoothGatt> switchedOn = new ArrayList<>();
        @RealObject BluetoothGatt gatt;

        @Override
        @Implementation
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
            switchedOn.add(gatt);
            return true;
        }
    }

    @Test
    public void theNightAddsUpItsPacketsAndLeavesMissingReadingsOutOfTheAverages() {
        // connect makes Robolectric's remote device open a GATT, which the sensor takes as the
        // first in the device's list and reports as connected.
        Robolectric.buildService(BaseBLEService.class).create().get().connect(ADDRESS);
        Sensor sensor = new Sensor();
        sensor.gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        shadowOf(sensor.gatt).notifyConnection(ADDRESS);

        // Calendar months count from 0, so 3 is April and the night is 2024-04-05.
        long start = new GregorianCalendar(2024, 3, 5, 23, 0).getTimeInMillis();
        // Heart byte: bit 7 snoring; breath byte: bit 7 movement, bit 6 valid (later packets).
        sensor.send(history(start,
                new int[]{0, 0, 0},          // out of bed, no readings
                new int[]{1, 0x80, 5},       // in bed: no duration, snoring not counted; breath 5 + 2 -> 8
                new int[]{2, 0x80 | 40, 30}, // awake, snoring, heart raised to 50, breath 32 -> 25
                new int[]{3, 70, 0x80 | 14}, // light sleep, moved
                new int[]{4, 0x80 | 61, 10}), 20); // the last minute: awake, snoring
        // A packet holds 30 minutes, so a second packet with the same start places its minutes 30
        // and 31 minutes on, which puts the end time at start + 31 minutes.
        sensor.send(history(start,         // the same night goes on
                new int[]{4, 90, 0x40 | 20},
                new int[]{4, 80, 0xC0 | 18}), 20); // the last minute: awake, moved

        SleepDayRecord night = night("2024-04-05");
        assertEquals(7, DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time", "=", "2024-04-05").size());
        assertEquals(1, night.getLeaveTime());
        // Awake counts the state-2 minute plus the last minute of each packet.
        assertEquals(3, night.getAwakeTime());
        assertEquals(1, night.getLightSleepTime());
        assertEquals(1, night.getDeepSleepTime());
        // Only light and deep minutes add to totalTime; the state-1 minute adds nothing.
        assertEquals(2, night.totalTime);
        assertEquals(2, night.getSnoring());
        // Exits come from bit 7 of the breath byte, set in the light-sleep minute and in the final
        // minute.
        assertEquals(2, night.getScoreExit());
        assertEquals(50, night.getHeartRateMin());
        assertEquals(90, night.getHeartRateMax());
        // Heart values 50, 70, 61, 90 and 80; the two minutes with no heart reading are left out.
        assertEquals(70, night.getHeartRateAvg()); // 351 / 5
        assertEquals(8, night.getBreathsMin());
        assertEquals(25, night.getBreathsMax());
        assertEquals(17, night.getBreathsAvg()); // 103 / 6
        assertEquals(start + 31 * 60000L, night.getEndTime());

        // The next night starts a record of its own and leaves this one as it was.
        sensor.send(history(start + 24 * 3600000L, new int[]{3, 66, 12}), 20);
        assertEquals(66, night("2024-04-06").getHeartRateMax());
        assertEquals(90, night("2024-04-05").getHeartRateMax());
    }

    @Test
    @Config(shadows = NotifyingGatt.class)
    public void aReconnectClosesTheOldGattAndSwitchesNotificationsOnForTheNew() {
        BaseBLEService service = Robolectric.buildService(BaseBLEService.class).create().get();
        BluetoothGattCharacteristic notify = new Sensor().notify;
        service.connect(ADDRESS);
        service.setNotifyEnabled(notify, true);
        // The second connect opens another GATT; both appear in the device's list in the order
        // they were opened.
        service.connect(ADDRESS);
        service.setNotifyEnabled(notify, true);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(0)).isClosed());
        // Equal lists mean notifications were switched on once on each GATT, the old one first.
        assertEquals(gatts, NotifyingGatt.switchedOn);
    }

    @Test
    public void destroyEndsTheWriterAfterAFailedConnect() throws Exception {
        ServiceController<BaseBLEService> service = Robolectric.buildService(BaseBLEService.class,
                new Intent().putExtra("connect", true)).create().startCommand(0, 1);
        Thread writer = ReflectionHelpers.getField(service.get(), "connectThread");
        service.destroy();
        // join waits up to 3 s; a thread still alive after that fails the test.
        writer.join(3000);
        assertFalse(writer.isAlive());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theNightsWeekdayCountsFromMondayWhereTheWeekStartsOnMonday() {
        Robolectric.buildService(BaseBLEService.class).create().get().connect(ADDRESS);
        Sensor sensor = new Sensor();
        sensor.gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        shadowOf(sensor.gatt).notifyConnection(ADDRESS);
        // 2024-04-07 is a Sunday; under a German locale the week starts on Monday, so Sunday
        // counts as 7.
        sensor.send(history(new GregorianCalendar(2024, 3, 7, 23, 0).getTimeInMillis(), new int[]{3, 66, 12}), 20);
        assertEquals(7, night("2024-04-07").getWeek());
    }
}
