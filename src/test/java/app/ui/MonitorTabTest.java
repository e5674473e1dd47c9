/*
 * Tests the monitor tab against a simulated sensor. Each test opens the main screen on pager page
 * 1 and scans with the monitor button. Devices are reported through the adapter shadow's LE scan
 * callback, and a GATT server is then built on the connection so BaseBLEService can discover it.
 * deliver hands every intent the app starts to one BaseBLEService, and every value the service
 * writes is kept in sent, which written polls. Sensor packets go out through Sensor on the notify
 * characteristic, then the main looper is idled so the screen shows them. The service is destroyed
 * after each test.
 */
package app.ui;

import static com.norveto.monitor.base.Sensor.ADDRESS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.bradanix.dsleeplb.MySleep.R;
import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.base.Sensor;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.packet.PacketBuilder;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.MainActivity;
import app.wave.WavePlotter;
import launch.AppLauncher;
import view.ChartView;
import zentevik.ToolBar;

/**
 * Connecting, live readings, start/stop and history sync from the monitor tab. Robolectric's
 * Bluetooth shadows stand in for the sensor: its GATT server (FFE0: FFE1 notify, FFE2 write) and
 * its packets, sent as 20-byte notifications through the service's own GATT callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTabTest {
    MainActivity main;
    MonitorFragment monitor;
    BluetoothAdapter adapter;
    ServiceController<BaseBLEService> service;
    /**
     * Start ids given to the service, counting up from 1 within a test.
     */
    int startId;
    /**
     * Holds the GATT that sensorAnswers assigns and the notify characteristic its packets go out
     * on.
     */
    final Sensor sensor = new Sensor();
    /** Everything the service writes to the sensor, in order. */
    final List<byte[]> sent = new CopyOnWriteArrayList<>();

    @Before
    public void openMonitorTab() {
        // A duration scale of 0 makes animators finish at once instead of advancing the looper
        // clock.
        ValueAnimator.setDurationScale(0); // animations off, or the loader's would move the clock on
        main = AppLauncher.launch();
        // The monitor tab is the ToolBar fragment's secondFragment; page 1 puts it on screen.
        monitor = ((ToolBar) main.getFragmentManager().findFragmentById(R.id.tool_bar)).secondFragment;
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** Timers start the scan and set the button, a thread writes: waits, running the main queue. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms give at most 5 s, running main-thread work each round.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void awaitButton(int text) throws InterruptedException {
        // Compares the button's current text with the given string resource.
        await(() -> main.getString(text).contentEquals(monitor.monitorButton.getText()));
    }

    /** Hands the intents the app started to BaseBLEService, as the system would. */
    void deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The first intent builds and creates the service and later ones reuse it, so one
            // instance sees every command in order.
            if (service == null) service = Robolectric.buildService(BaseBLEService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    byte[] written(Predicate<byte[]> packet) throws InterruptedException {
        deliver();
        await(() -> sent.stream().anyMatch(packet));
        // Returns the last matching write, since the same command can be written more than once.
        return sent.stream().filter(packet).reduce((a, b) -> b).get();
    }

    /** A 0x9D time command with bytes 11 and 12 as given. */
    static Predicate<byte[]> command(int flag, int status) {
        // Byte 0 selects the command, and bytes 11 and 12 are compared. The tests use (1, 0) for
        // start, (0, 0) for stop and (0, 1) for the data request.
        return c -> c != null && c[0] == (byte) 0x9D && c[11] == flag && c[12] == status;
    }

    static boolean requested() {
        // Looks through all started-service intents for a data request. It does not take intents
        // off the queue that deliver reads.
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(intent -> command(0, 1).test(intent.getByteArrayExtra("data")));
    }

    static long stamp(byte[] command) {
        // Bytes 7 to 10 are read as a big-endian seconds count, unsigned, then turned into
        // milliseconds. For example, 00 00 01 00 gives 256 s, or 256000 ms.
        return (ByteBuffer.wrap(command).getInt(7) & 0xffffffffL) * 1000;
    }

    BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The monitor button; the timer starts the scan once the adapter is on. */
    void scan() throws InterruptedException {
        monitor.monitorButton.performClick();
        // With Bluetooth off, the click must turn the adapter on before the scan timer fires.
        assertTrue(adapter.isEnabled());
        awaitButton(R.string.searching);
    }

    void found(BluetoothDevice device, int rssi) {
        // Feeds the device to the single running LE scan's callback with empty scan data.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, rssi, new byte[0]);
    }

    void sensorAnswers(BluetoothDevice device) throws InterruptedException {
        deliver();
        // The GATT the service opened for this device once deliver passed on the connect intent.
        sensor.gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService server = new BluetoothGattService(BaseBLEService.serviceUuid, 0);
        // The notify characteristic gets the client config descriptor, so enabling notifications
        // has something to write.
        sensor.notify.addDescriptor(new BluetoothGattDescriptor(BaseBLEService.clientConfigUuid, 0));
        server.addCharacteristic(sensor.notify);
        // Wraps the write characteristic so every value the service sets on it is recorded in
        // sent.
        server.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000FFE2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                sent.add(value);
                return super.setValue(value);
            }
        });
        shadowOf(sensor.gatt).addDiscoverableService(server);
        shadowOf(sensor.gatt).notifyConnection(ADDRESS);
        // The button reads start once the link is up. The status packet must then be written
        // before the connection counts as complete.
        awaitButton(R.string.start);
        byte[] status = PacketBuilder.buildStatusPacket(true);
        written(v -> Arrays.equals(status, v));
    }

    /** With the sensor's address saved, finding it connects, without the list. */
    void connect() throws InterruptedException {
        // A saved address makes finding that device connect directly.
        BaseApplication.getAlarmEditor().putString("add", ADDRESS).commit();
        BluetoothDevice device = device(ADDRESS, "BT05-A");
        scan();
        found(device, -60);
        // 3 s of looper time covers the check that picks the found device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        sensorAnswers(device);
        assertNull(ShadowDialog.getLatestDialog());
    }

    void sensorSends(byte[] packet) {
        // Splits the packet into 20-byte notifications, then idles so the screen updates.
        sensor.send(packet, 20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the view draws, as Robolectric's canvas records it. */
    static ShadowCanvas drawn(View view) {
        // Draws into a bitmap the size of the view. Robolectric's canvas records the drawing calls
        // rather than pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The top of the movement chart's tallest bar, in parts of its height. */
    static float tallestBar(View chart) {
        ShadowCanvas canvas = drawn(chart);
        float top = chart.getHeight();
        // The smallest top of any drawn rectangle, as a share of the height. 0 means a full-height
        // bar; 0.5 means half height.
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) top = Math.min(top, canvas.getDrawnRect(i).top);
        return top / chart.getHeight();
    }

    <T extends View> T view(int id) {
        return monitor.getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void connectsToTheDeviceChosenFromTheListSortedBySignalOrAlertsWhenNoneIsFound() throws Exception {
        scan();
        // A check every 3 s: nothing after two, the alert after the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After 6 s, two checks have passed and no alert is shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.please_confirm_open), shadowOf(alert).getMessage().toString());
        alert.dismiss();
        // Dismissing the alert returns the button to connect.
        awaitButton(R.string.connect);

        BluetoothDevice device = device(ADDRESS, "BT05-A");
        scan();
        found(device, -70);
        // Of four devices found, the one without a name and the one whose name is not a sensor's
        // are left out, leaving two rows. The stronger signal, -40 over -70, comes first.
        found(device("00:11:22:33:44:66", "SENSORIUM"), -40);
        found(device("00:11:22:33:44:77", null), -30);
        found(device("00:11:22:33:44:88", "Headset"), -30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        assertEquals(2, list.getCount());
        // Each row is the name followed by the address, with no separator.
        assertEquals("SENSORIUM00:11:22:33:44:66", list.getItemAtPosition(0));
        // Row 1 is the sensor; picking it stores its address before connecting.
        list.performItemClick(list, 1, 1);
        assertEquals(ADDRESS, BaseApplication.getAlarmPreferences().getString("add", null));
        awaitButton(R.string.commecting);

        sensorAnswers(device);
        assertEquals(main.getString(R.string.connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveReadingsFillTheScreenAndTheChartsAndAnAbnormalHeartRateBlinks() throws Exception {
        connect();
        View[] waves = {view(R.id.chart_xl), view(R.id.chart_hx), view(R.id.chart_dh)};
        View movement = ((ViewGroup) view(R.id.id_td)).getChildAt(0);
        // No line is drawn in any wave chart before data arrives.
        for (View wave : waves) assertFalse(drawn(wave).getDescription().contains("LINE_TO"));
        // Without data the movement chart plots 50 (of 100) at each tick.
        assertEquals(0.5, tallestBar(movement), 0.01);

        // 18 breath rate, 21 battery, 22 movement shown; 23-42 heart (and movement) values,
        // 43-62 breath values.
        byte[] packet = Sensor.live(45);
        packet[18] = 16;
        packet[21] = 35;
        packet[22] = 1;
        for (int i = 0; i < 20; i++) {
            // Heart values run 80 to 99, and breath values cycle through 12 to 17.
            packet[23 + i] = (byte) (80 + i);
            packet[43 + i] = (byte) (12 + i % 6);
        }
        sensorSends(packet);
        // The heart rate shown is the value passed to live(); breath rate and battery come from
        // bytes 18 and 21.
        assertEquals("45", text(R.id.tv_xl));
        assertEquals("16", text(R.id.tv_hx));
        assertEquals("35%", text(R.id.show_ele));
        assertEquals(ADDRESS, text(R.id.tv_add));

        Set<Integer> colours = new HashSet<>();
        List<Integer> blink = Arrays.asList(main.getResources().getColor(R.color.main_green),
                main.getResources().getColor(R.color.waring_color));
        // While polling, the heart rate text must be seen in both the normal and the warning
        // colour.
        await(() -> {
            colours.add(((TextView) view(R.id.tv_xl)).getCurrentTextColor());
            return colours.containsAll(blink);
        });
        for (View wave : waves) await(() -> drawn(wave).getDescription().contains("LINE_TO"));
        // Then the packet's movement values, 81 and up.
        await(() -> tallestBar(movement) < 0.25);
    }

    @Test
    public void packetsPlottedOneAfterAnotherShareOneTimerThread() {
        WavePlotter plotter = new WavePlotter(new ChartView(main), new ChartView(main), new ChartView(main));
        plotter.setTiming(49, 105);
        // Counts live threads whose names start with "Timer-", the naming java.util.Timer uses.
        LongSupplier timers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).count();
        long before = timers.getAsLong();
        for (int i = 0; i < 3; i++) plotter.plot(new int[20], new int[20], new int[20]);
        // Three packets plotted in a row may add at most one timer thread.
        assertTrue(timers.getAsLong() - before <= 1);
    }

    @Test
    public void startWritesTheStartFlagAndStopAsksThenWritesTheStopFlagAndTheDataRequest() throws Exception {
        connect();
        monitor.monitorButton.performClick();
        byte[] start = written(command(1, 0));
        // The start command carries the current time, within one second.
        assertEquals(System.currentTimeMillis() / 1000, stamp(start) / 1000, 1);
        assertArrayEquals(PacketBuilder.buildTimeFlagPacket(stamp(start), true), start);

        stop();
    }

    /** Stop, confirmed in the dialog: the stop flag now, the data request 1.1 s later. */
    byte[] stop() throws InterruptedException {
        view(R.id.stop).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.get_data), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        // 1099 ms after confirming, the request has not gone out; one millisecond later it has, so
        // the delay is exactly 1.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1099));
        assertFalse(requested());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(requested());
        byte[] request = written(command(0, 1));
        byte[] stop = written(command(0, 0));
        // The stop flag is written before the data request, and their stamps are at most a second
        // apart.
        assertTrue(sent.indexOf(stop) < sent.indexOf(request));
        assertArrayEquals(PacketBuilder.buildTimeFlagPacket(stamp(stop), false), stop);
        assertTrue(stamp(request) - stamp(stop) <= 1000);
        // The data request is a time-sync packet carrying 0 as its second argument.
        assertArrayEquals(PacketBuilder.buildTimeSyncPacket(stamp(request), 0), request);
        return request;
    }

    @Test
    public void aHistoryPacketStoresItsMinutesAndTheNightWithItsScore() throws Exception {
        connect();
        sensorSends(stop()); // the sensor echoes the data request
        // The echo gives a got-command toast.
        assertEquals(main.getString(R.string.get_command), ShadowToast.getTextOfLatestToast());

        int[][] minutes = new int[30][];
        // Thirty minutes of status 2, 3, 4 and then 3 again; heart values run 55 to 84.
        for (int i = 0; i < 30; i++) minutes[i] = new int[]{i < 5 ? 2 : i < 15 ? 3 : i < 25 ? 4 : 3, 55 + i, 10 + i % 4};
        // GregorianCalendar months start at 0, so month 2 is March, matching the date string
        // queried below. Minutes are numbered from 23:00.
        sensorSends(Sensor.history(new GregorianCalendar(2024, 2, 1, 23, 0).getTimeInMillis(), minutes));
        assertEquals(main.getString(R.string.getting_data), ShadowToast.getTextOfLatestToast());

        List<TmpSleepDayRecord> stored = DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time", "=", "2024-03-01");
        assertEquals(30, stored.size());
        // Minute 29 is 23:29.
        assertEquals("23:29", stored.get(29).getCurrentMin());
        List<SleepDayRecord> nights = DatabaseManager.findAllWhere(SleepDayRecord.class, "time", "=", "2024-03-01");
        SleepDayRecord night = nights.get(0);
        assertEquals(1, nights.size());
        assertEquals(55, night.getHeartRateMin());
        assertEquals(84, night.getHeartRateMax());
        // The lowest heart value is 55 and the highest 84.
        assertEquals(70, night.getHeartRateAvg()); // 69.5
        assertEquals(13, night.getBreathsAvg()); // (12..15) 13.4
        // The packet's last minute counts as awake.
        assertEquals(6, night.getAwakeTime());
        // Status 2 minutes are awake (5, plus the last one). Status 3 minutes are light (10 + 4 =
        // 14, the last counted awake), and status 4 minutes are deep (10).
        assertEquals(14, night.getLightSleepTime());
        assertEquals(10, night.getDeepSleepTime());
        // Under an hour 0, asleep after 5 minutes 20, efficiency (10 + 14 * 0.97) / 30 = 76% 24,
        // no movement 10.
        assertEquals(54, night.getTotalScore());
    }
}
