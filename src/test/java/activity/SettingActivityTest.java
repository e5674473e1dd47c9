/*
 * Exercises the settings screen opened from drawer entry 6. Each row opens a popup or dialog, and
 * its buttons write to SettingsPreferences or to the application's alarm preferences, which the
 * tests read back. The upgrade test builds a fake sensor from Robolectric's Bluetooth shadows and
 * connects through BaseBLEService. It then plays the sensor during each upload, answering the
 * packets the service is handed until the progress bar is full. Robolectric does not run started
 * services by itself, so every intent the app starts is passed to the service by hand. The order
 * is: connect, flush the queued intents, then upload.
 */
package activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.ConnectionState;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;
import com.norveto.monitor.base.BaseBLEService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launch.AppLauncher;
import zentevik.ToolBar;

/** The settings screen as drawer entry 6 opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens SettingActivity through drawer entry 6 of the running main screen. */
    static SettingActivity openSettings(MainActivity main) {
        // The drawer buttons live in the ToolBar fragment's view, so the fragment is looked up
        // first.
        ToolBar toolBar = (ToolBar) main.getFragmentManager().findFragmentById(R.id.tool_bar);
        toolBar.getView().findViewById(R.id.nav_ibtn6).performClick();
        // The click only records an intent. Building an activity from it with setup runs create,
        // start and resume.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks a settings row and returns the content of the popup window it opened. It fails at
     * once if the newest popup is not showing.
     */
    private static View popup(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void click(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }

    @Test
    public void settingsRowsSaveNameTargetTipsUnbindAndDataMode() {
        MainActivity main = AppLauncher.launch();
        SettingActivity settings = openSettings(main);
        SettingsPreferences prefs = SettingsPreferences.getInstance();

        View name = popup(settings, R.id.setname_rl);
        ((EditText) name.findViewById(R.id.etv)).setText("小明");
        // The saved name must reach both the preference store and the main screen's name field.
        click(name, R.id.sure);
        assertEquals("小明", prefs.getString("key_name", null));
        assertEquals("小明", main.nameView.getText().toString());

        // Picking 7 h then 9 h keeps only 9 h.
        click(popup(settings, R.id.target_rl), R.id.tv_sleeptarget_2, R.id.tv_sleeptarget_4, R.id.tv_sleeptarget_sure);
        // Each target is stored as a boolean keyed by its label. Index 3 is "9 hours", the only
        // one left true after picking 7 h and then 9 h.
        String[] targets = {"6 hours", "7 hours", "8 hours", "9 hours", "10 hours"};
        for (int i = 0; i < targets.length; i++) {
            assertEquals(targets[i], i == 3, prefs.getBoolean(targets[i], false));
        }

        // Tips, unlike targets, keep several picks: rows 1 and 6 both stay set and the other four
        // stay false.
        click(popup(settings, R.id.tips_rl), R.id.tv_sleeptips_1, R.id.tv_sleeptips_6, R.id.tv_sleeptips_sure);
        for (int i = 1; i <= 6; i++) {
            assertEquals("tips_setting" + i, i == 1 || i == 6, prefs.getBoolean("tips_setting" + i, false));
        }

        // An address is stored first so the unbind dialog has something to clear. It stays stored
        // while the dialog asks and is removed only when OK is pressed.
        BaseApplication.getAlarmEditor().putString("add", "00:11:22:33:44:55").commit();
        settings.findViewById(R.id.address_rl).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.to_unbind),
                ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertEquals("00:11:22:33:44:55", BaseApplication.getAlarmPreferences().getString("add", null));
        ask.findViewById(R.id.sure).performClick();
        assertFalse(ask.isShowing());
        assertNull(BaseApplication.getAlarmPreferences().getString("add", null));

        // The data-mode row toggles between two labels on each click, storing 1 for the second
        // label and 0 for the first. Each getInt default differs from the value expected, so a key
        // that was never written fails the check.
        TextView mode = settings.findViewById(R.id.getData_tv);
        assertEquals("当天", mode.getText().toString());
        settings.findViewById(R.id.mode_rl).performClick();
        assertEquals("所有", mode.getText().toString());
        assertEquals(1, prefs.getInt("key_getdatamethod", 0));
        settings.findViewById(R.id.mode_rl).performClick();
        assertEquals("当天", mode.getText().toString());
        assertEquals(0, prefs.getInt("key_getdatamethod", 1));
    }

    @Test
    public void upgradeWhileNotConnectedOnlyToasts() {
        SettingActivity settings = openSettings(AppLauncher.launch());
        settings.findViewById(R.id.upgrade_rl).performClick();
        // After idling, the only result is the toast. No dialog shows that the not-connected path
        // stops before any file list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先连接蓝牙", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Connected as the app connects (BaseBLEService, GATT), upgrade lists the files on external
     * storage, sends the picked one in blocks of 10240 bytes, each as long as its header says,
     * and the progress reaches the end once the sensor has acknowledged every block. A second
     * upload in the same run starts from its first block again.
     */
    @Test
    public void upgradeSendsFilesInBlocksToFullProgress() throws Exception {
        MainActivity main = AppLauncher.launch();
        String address = "00:11:22:33:44:55";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("BT05");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        // The fake service has a notify characteristic, which the test keeps for pushing replies,
        // and a write-without-response characteristic for the service's writes. The interceptor
        // adds the service to every GATT the device opens, so discovery finds it.
        BluetoothGattService sensor = new BluetoothGattService(BaseBLEService.serviceUuid, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        sensor.addCharacteristic(notify);
        sensor.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000FFE2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(sensor));

        // Connecting starts BaseBLEService with an intent. The test builds the service from that
        // intent and runs its first start command itself.
        main.onConnecting(address);
        Intent connect = shadowOf(main).getNextStartedService();
        ServiceController<BaseBLEService> controller = Robolectric.buildService(BaseBLEService.class, connect);
        BaseBLEService service = controller.create().startCommand(0, 1).get();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Reports the link as connected through the GATT callback the service registered.
        shadowOf(gatt).notifyConnection(address);
        // The service's writer reports the link once more; its status packet and the first go
        // to the service before the upload starts.
        for (int wait = 0; wait < 100 && BaseBLEService.pendingNotify; wait++) {
            Thread.sleep(50);
        }
        // Polls up to 5 s (100 waits of 50 ms) for pendingNotify to clear, then runs main-thread
        // work so every intent queued by then can be collected.
        shadowOf(Looper.getMainLooper()).idle();
        // Each intent started since the connect is fed to the same service as a later start
        // command, so its packets are handled in order before the upload begins.
        for (Intent sent; (sent = shadowOf(main).getNextStartedService()) != null; ) {
            service.onStartCommand(sent, 0, 2);
        }
        assertEquals(ConnectionState.CONNECTED, BaseApplication.getInstance().getConnectionState());

        // Block 0 is 568 chunks of 18 bytes and one of 16; block 1 is 93 bytes.
        assertEquals(2, upload(main, service, gatt, notify, "sensor.bin", 10333));
        // 10333 bytes fill one 10240-byte block and spill into a second. The 400-byte file fits
        // one block, and its count of 1 shows the second upload starts again from block 0.
        assertEquals(1, upload(main, service, gatt, notify, "sensor2.bin", 400));
        // The empty packet closing the last block went out over GATT too.
        for (int wait = 0; wait < 20 && shadowOf(gatt).getLatestWrittenBytes().length > 0; wait++) {
            Thread.sleep(100);
        }
        // Writes leave from the service's own thread, so the check polls for up to 2 s (20 waits
        // of 100 ms) until the newest GATT write is the empty closing packet.
        assertEquals(0, shadowOf(gatt).getLatestWrittenBytes().length);

        // Opened again, the dialog keeps no earlier pick; with no storage to list it only toasts.
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.upgrade_rl).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView files = choice.findViewById(R.id.lv);
        // A row is picked and the dialog is cancelled, so the next dialog must not carry that pick
        // over.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        choice.findViewById(R.id.tv_cancel).performClick();
        settings.findViewById(R.id.upgrade_rl).performClick();
        // OK with nothing picked in the reopened dialog gives the choose-a-file toast instead of
        // starting an upload.
        choice.findViewById(R.id.tv_ok).performClick();
        assertEquals("先选择文件", ShadowToast.getTextOfLatestToast());
        File storage = Environment.getExternalStorageDirectory();
        // Moving the external storage directory away leaves nothing to list, which takes the
        // no-file toast path instead of the dialog.
        assertTrue(storage.renameTo(new File(storage.getPath() + ".gone")));
        settings.findViewById(R.id.upgrade_rl).performClick();
        assertEquals(settings.getString(R.string.no_update_file), ShadowToast.getTextOfLatestToast());
        // The service was built by hand, so the test destroys it as well.
        controller.destroy();
    }

    /**
     * Writes a file of random bytes, picks it in the upgrade dialog of newly opened settings and
     * answers as the sensor does until the progress is full; returns the number of blocks.
     */
    private static int upload(MainActivity main, BaseBLEService service, BluetoothGatt gatt,
            BluetoothGattCharacteristic notify, String name, int length) throws Exception {
        // Seeding Random with the length makes each file's bytes the same on every run. The file
        // is written to the external storage root, which the dialog lists.
        byte[] firmware = new byte[length];
        new Random(length).nextBytes(firmware);
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), firmware);

        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.upgrade_rl).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView files = choice.findViewById(R.id.lv);
        // Rows are made fresh by getView. The one whose text equals the file name is clicked with
        // its own position.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = files.getAdapter().getView(i, null, files);
            if (name.equals(((TextView) row.findViewById(R.id.item_tv)).getText().toString())) {
                files.performItemClick(row, i, i);
            }
        }
        choice.findViewById(R.id.tv_ok).performClick();
        // OK replaces the chooser with a progress dialog. Its horizontal bar counts bytes, as the
        // checks at the end require.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.pb_horizontal);

        // The sensor: it answers the first empty packet with its header and the empty packet
        // closing each block with a frame, and keeps the data that follows each block header.
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // ready turns true once the first empty packet has been answered. announced holds the data
        // bytes the current block header promises, or -1 outside a block. blockStart is the size
        // of received when that header came.
        boolean ready = false;
        int announced = -1;
        int blockStart = 0;
        int blocks = 0;
        // The deadline grows with the file: 30 s plus 12 ms per byte. For 10333 bytes that is 30
        // 000 + 123 996 ms, about 154 s.
        long end = System.currentTimeMillis() + 30_000 + 12L * length;
        while (progress.getProgress() < progress.getMax() && System.currentTimeMillis() < end) {
            // Each packet the app sends reaches the service as a started-service intent. When none
            // is pending, both looper time and real time move on 50 ms, so timers and the writer
            // thread can continue.
            Intent sent = shadowOf(main.getApplication()).getNextStartedService();
            if (sent == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                continue;
            }
            service.onStartCommand(sent, 0, 2);
            // Intents without a data extra go to the service but need no answer.
            byte[] data = sent.getByteArrayExtra("data");
            if (data == null) {
                continue;
            } else if (data.length == 8 && data[0] == (byte) 0xBA && data[1] == (byte) 0xAB) {
                // An 8-byte packet starting with the header marker opens a block. Bytes 2 and 3
                // form a big-endian length that counts 10 more than the data. For example, 0x28
                // 0x0A is 10250, which announces 10240 data bytes.
                blocks++;
                announced = ((data[2] & 0xFF) << 8 | (data[3] & 0xFF)) - 10;
                blockStart = received.size();
            } else if (announced >= 0 && data.length > 0) {
                // Non-empty packets inside a block are firmware data and are appended in arrival
                // order.
                received.write(data);
            } else if (data.length == 0 && (!ready || announced >= 0)) {
                // An empty packet outside a block is answered only before the first reply. After
                // that, an empty packet closes a block, and the bytes kept since its header must
                // equal the announced count exactly.
                if (announced >= 0) {
                    assertEquals("block " + blocks, announced, received.size() - blockStart);
                }
                // The 20-byte reply takes one marker pair and 0x20 at byte 5 before ready, then
                // the header marker pair and 0x21. All other bytes stay zero.
                byte[] reply = new byte[20];
                reply[0] = (byte) (ready ? 0xBA : 0xAD);
                reply[1] = (byte) (ready ? 0xAB : 0xEF);
                reply[5] = (byte) (ready ? 0x21 : 0x20);
                notify.setValue(reply);
                // Delivers the reply through the service's own GATT callback, as a real
                // notification would.
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
                ready = true;
                announced = -1;
            }
        }
        // Full progress alone is not enough. The maximum must be the file length, and the bytes
        // kept must equal the file, so no block was skipped or sent twice.
        assertEquals(length, progress.getMax());
        assertEquals(length, progress.getProgress());
        assertArrayEquals(firmware, received.toByteArray());
        return blocks;
    }
}
