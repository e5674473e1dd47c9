/*
 * Runs as a foreground Android service that connects to one BLE device by address, turns on
 * notifications from a characteristic of serviceUuid and writes queued byte packets to another
 * through a background writer thread. Commands arrive as intent extras in onStartCommand, and
 * handleCommand turns them into a connect (which also starts WriteTask), a disconnect or a queued
 * packet. The gattCallback, a PacketParser subclass, feeds parsed data back: a new day resets
 * currentRecord, each loaded sample is saved and its nonzero rates kept for averaging, and each
 * result adds to the record, which the final result scores and saves. The writer thread and the
 * callbacks share ackQueue both as a one-slot buffer for the packet being written and as the
 * monitor that wakes the writer loop.
 */
package com.norveto.monitor.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.norveto.monitor.ResourceIds;
import com.norveto.monitor.ble.PacketParser;
import com.norveto.monitor.analysis.SleepScoreCalculator;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * BLE服务基类
 */
public class BaseBLEService extends Service {

    private static final String TAG = "BaseBLEService";

    /**
     * Set by initialize and cleared by close; while it is null, setNotifyEnabled returns false and
     * disconnect skips the GATT.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Standard Client Characteristic Configuration descriptor; setNotifyEnabled writes
     * ENABLE_NOTIFICATION_VALUE to it.
     */
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Service that isConnectionReady looks up to find the write and notify characteristics.
     */
    public static final UUID serviceUuid = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");

    /**
     * Resolved lazily by isConnectionReady and reset to null by initialize whenever a new GATT is
     * about to be made.
     */
    BluetoothGattCharacteristic notifyCharacteristic = null;
    BluetoothGattCharacteristic writeCharacteristic = null;
    /**
     * Taken from the "connect" extra of each command, reported in the "connect" extra of the next
     * broadcastAction, which then resets it to false; the writer loop also clears it before
     * reconnecting.
     */
    boolean connected = false;
    /**
     * When set, and no data is queued and the link is not disconnected, the writer loop waits for
     * the connection, broadcasts ACTION_GATT_CONNECTED and clears it; handleCommand clears it on
     * each connect command.
     */
    public static boolean pendingNotify;
    /**
     * Holds the data extra of the most recent command, or null when that command had none.
     */
    public static byte[] lastData;
    /**
     * Keeps WriteTask looping; set true when the writer thread starts and false by disconnect.
     * enqueueData drops data while it is false.
     */
    private boolean running = false;
    BluetoothGattDescriptor descriptor;
    boolean notificationEnabled = false;
    /**
     * Runs WriteTask; handleCommand starts a thread only while this is null, and both the loop's
     * exit and disconnect set it back to null.
     */
    private Thread connectThread;// 连接线程
    /**
     * Address of the last GATT made by connect; the writer loop reconnects to it whenever the
     * state is STATE_DISCONNECTED and it is non-empty.
     */
    private String deviceAddress;
    private String deviceName = "";// 设备名
    /**
     * Current GATT client; replaced by connect, and disconnected, closed and nulled by initialize
     * and close.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothManager bluetoothManager;
    /**
     * 当前连接状态
     */
    public static int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * 待发送数据队列
     */
    protected ArrayBlockingQueue<byte[]> sendQueue = new ArrayBlockingQueue<>(100, true);
    /**
     * 待确认的回复数据
     */
    private ArrayBlockingQueue<byte[]> ackQueue = new ArrayBlockingQueue<>(1, true);
    /**
     * 当前记录
     */
    public SleepDayRecord currentRecord = new SleepDayRecord();
    /**
     * Turns millisecond timestamps into the day key stored in a record's time column, which
     * onRecordSaved and saveRecord use to replace a day's rows.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Replaced with a new intent on every broadcastState call, so extras never carry over between
     * broadcasts.
     */
    Intent countIntent = new Intent("com.smart.bluetooth.le.COUNT_DATA");

    /**
     * Nonzero heart rates and breath counts from each loaded sample, averaged into the record on
     * the final result; onRecordSaved clears both lists.
     */
    List<Integer> heartRateValues = new ArrayList<>();
    List<Integer> breathValues = new ArrayList<>();

    /**
     * Bridges parser events to the service: each override hands off to a private method here or to
     * LocalBroadcastManager, so parsing stays in PacketParser and storage and broadcasting stay in
     * this class.
     */
    private final BluetoothGattCallback gattCallback = new PacketParser() {
        @Override
        public void onStatusChanged(int state, boolean loadingEnd) {
            BaseBLEService.this.broadcastState(state, loadingEnd);
        }

        @Override
        public void onRecordSaved(long baseTime, String address) {
            // Deletes the day's existing summary and samples first, so loading the same day again
            // replaces its rows instead of adding to them.
            DatabaseManager.deleteWhere(SleepDayRecord.class, "time", "=", dateFormat.format(baseTime));
            DatabaseManager.deleteWhere(TmpSleepDayRecord.class, "time", "=", dateFormat.format(baseTime));
            String time = dateFormat.format(baseTime);
            String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(baseTime);
            // The new record starts and ends at baseTime; saveRecord later moves the end to the
            // last result's time.
            currentRecord = new SleepDayRecord();
            currentRecord.setDevId(address);
            currentRecord.setTime(time);
            currentRecord.setStartTime(baseTime);
            currentRecord.setEndTime(baseTime);
            currentRecord.setEndTimeText(timeStr);
            currentRecord.setStartTimeText(timeStr);
            currentRecord.setWeek(getWeekDay(baseTime));
            // Clearing the lists makes the new record's averages use only samples loaded after
            // this point.
            heartRateValues.clear();
            breathValues.clear();
            // Saved at once so the day has a summary row even before the final result arrives.
            DatabaseManager.save(currentRecord);
        }

        @Override
        public void onBroadcast(Intent intent) {
            LocalBroadcastManager.getInstance(BaseBLEService.this).sendBroadcast(intent);
        }

        @Override
        public void onSessionLoaded(TmpSleepDayRecord tmpSleepDayRecord) {
            BaseBLEService.this.addSample(tmpSleepDayRecord);
        }

        @Override
        public void onGattAction(String action) {
            BaseBLEService.this.broadcastAction(action);
        }

        @Override
        public void onResult(boolean tail, TmpSleepDayRecord sample, int type) {
            // The parser's type code picks which stage counter updateStatistics increments.
            BaseBLEService.this.updateStatistics(tail, sample.getHeartRate(), sample.getBreaths(),
                    sample.getSnoring(), sample.getScoreExit(), type, sample.getStartTime(), sample.getStartTimeText());
        }

        @Override
        public boolean isConnected() {
            // Readiness goes through isConnectionReady, which also resolves the characteristics as
            // a side effect.
            return BaseBLEService.this.isConnectionReady();
        }

        @Override
        public void onStart() {
            // Wakes the writer from its ackQueue wait so it runs its loop now instead of after the
            // 2.5 s timeout.
            BaseBLEService.this.wakeWriter();
        }

        @Override
        public void onStop() {
            // Empties the pending slot and wakes any waiting writer, which ends sendPendingData's
            // wait for that packet early.
            BaseBLEService.this.clearAckQueue();
        }

    };

    /**
     * Switches the characteristic to write-without-response; the writer loop applies this on each
     * idle pass once the write characteristic is known.
     */
    public void setNoResponseWrite(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * A "send" extra of true makes the whole command do nothing; otherwise connect takes
     * precedence over disconnect, which takes precedence over data. A failed connect broadcasts
     * ACTION_GATT_DISCONNECTED, and the writer thread is started if none runs, whether or not
     * connect succeeded. A null intent is ignored.
     */
    public void handleCommand(Intent intent) {
        if (intent != null) {
            boolean send = intent.getBooleanExtra("send", false);
            // Kept in the field, not a local, so the next broadcastAction reports it in its
            // "connect" extra.
            connected = intent.getBooleanExtra("connect", false);
            boolean disconnect = intent.getBooleanExtra("disconnect", false);
            String address = intent.getStringExtra("DEVICE_ADDRESS");
            byte[] bytes = intent.getByteArrayExtra("data");
            lastData = bytes;
            if (!send) {
                if (connected) {
                    pendingNotify = false;
                    // connect calls initialize first, which closes any previous GATT.
                    if (!connect(address)) {
                        broadcastAction("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED");
                    }
                    if (connectThread == null) {
                        running = true;
                        connectThread = new Thread(new WriteTask());
                        connectThread.start();
                    }
                } else if (disconnect) {
                    disconnect();
                } else if (bytes != null) {
                    // Data is queued only while running, so data sent before any connect command
                    // is dropped by enqueueData.
                    enqueueData(bytes);
                }
            }
        }
    }

    /**
     * Returns Monday = 1 through Sunday = 7 whatever the locale's first day of the week; for
     * example, Wednesday (4) becomes 3.
     */
    private int getWeekDay(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // 周一为1，周日为7
        int ret = weekDay == 1 ? 7 : weekDay - 1;
        return ret;
    }

    /**
     * Rounded mean, 0 for null or empty; e.g. 60, 61, 62, 62 sum to 245, and 245 / 4 = 61.25
     * rounds to 61. Summing in a double keeps large sums from overflowing an int.
     */
    private int average(List<Integer> values) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        double total = 0;
        for (Integer value : values) {
            total += value;
        }
        return (int) Math.round(total / values.size());
    }

    /**
     * Reports the parser's loading state on COUNT_DATA; isLastData carries the loadingEnd flag.
     */
    private void broadcastState(final int state, boolean loadingEnd) {
        countIntent = new Intent("com.smart.bluetooth.le.COUNT_DATA");
        countIntent.putExtra("state", state);
        // 开始/结束
        countIntent.putExtra("isLastData", loadingEnd);
        LocalBroadcastManager.getInstance(this).sendBroadcast(countIntent);
    }

    /**
     * Replaces the day's summary row: the end moves to the given time, then any row with the same
     * time key is deleted and the record saved.
     */
    private void saveRecord(SleepDayRecord record, long timestamp, String timeText) {
        record.setEndTime(timestamp);
        record.setEndTimeText(timeText);
        DatabaseManager.deleteWhere(SleepDayRecord.class, "time", "=", record.getTime());
        DatabaseManager.save(record);
    }

    /**
     * Zero readings are kept out of the averaging lists, but the sample itself is saved either
     * way.
     */
    private void addSample(TmpSleepDayRecord samp) {
        if (samp.getHeartRate() != 0) {
            heartRateValues.add(samp.getHeartRate());
        }
        if (samp.getBreaths() != 0) {
            breathValues.add(samp.getBreaths());
        }
        DatabaseManager.save(samp);
    }

    /**
     * Adds one to the counter for the sample's type; types other than 0, 2, 3 and 4 change no
     * counter, and snoring is counted only for types 2, 3 and 4.
     */
    private void updateStatistics(boolean isLast, final int heartRate, int breaths, int snoring, int scoreExit, int type, long timeDate, String timeStr) {

        switch (type) {
            case 0:
                /** 空床 */
                currentRecord.leaveTime += 1;
                break;
            case 2:
                /** 清醒 */
                currentRecord.awakeTime += 1;
                if (snoring > 0) {
                    currentRecord.snoring += 1;
                }
                break;
            case 3:
                /** 浅睡 */
                currentRecord.lightSleepTime += 1;
                if (snoring > 0) {
                    currentRecord.snoring += 1;
                }
                break;
            case 4:
                /** 深睡 */
                currentRecord.deepSleepTime += 1;
                if (snoring > 0) {
                    currentRecord.snoring += 1;
                }
                break;

        }
        // Added for every sample, whatever its type.
        currentRecord.scoreExit += scoreExit;
        //置最近的一次设备名
        currentRecord.deviceName = deviceName;
        // Total time counts only light and deep sleep samples; awake and empty-bed counts are left
        // out.
        currentRecord.totalTime = (int) (currentRecord.lightSleepTime + currentRecord.deepSleepTime);
        // Zero readings are ignored, and a stored max or min of 0 means unset, so the first
        // nonzero value fills both; e.g. 70 then 65 gives max 70 and min 65.
        if (heartRate > 0) {
            if (heartRate > currentRecord.heartRateMax || currentRecord.heartRateMax == 0) {
                currentRecord.heartRateMax = heartRate;
            }
            if (heartRate < currentRecord.heartRateMin || currentRecord.heartRateMin == 0) {
                currentRecord.heartRateMin = heartRate;
            }
        }
        if (breaths > 0) {
            if (breaths > currentRecord.breathsMax || currentRecord.breathsMax == 0) {
                currentRecord.breathsMax = breaths;
            }
            if (breaths < currentRecord.breathsMin || currentRecord.breathsMin == 0) {
                currentRecord.breathsMin = breaths;
            }
        }
        // Only the final result sets the averages and score and writes the record; earlier results
        // change it in memory only.
        if (isLast) {
            currentRecord.heartRateAvg = average(heartRateValues);
            currentRecord.breathsAvg = average(breathValues);
            // Runs after the averages are set, so the record it scores already carries them.
            SleepScoreCalculator.updateScore(currentRecord);
            saveRecord(currentRecord, timeDate, timeStr);
        }
    }

    /**
     * Each pass does the first case that applies: send queued data, reconnect a dropped link,
     * confirm a pending connection, or re-enable notifications and no-response writes. It then
     * waits on ackQueue for up to 2.5 s or until notified.
     */
    public class WriteTask implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    if (!sendQueue.isEmpty()) {
                        sendPendingData();
                    } else if (connectionState == BluetoothProfile.STATE_DISCONNECTED && !TextUtils.isEmpty(deviceAddress)) {
                        connected = false;
                        connect(deviceAddress);
                    } else if (pendingNotify) {
                        awaitConnection();
                        pendingNotify = false;
                    } else if (writeCharacteristic != null) {
                        // Runs on every idle pass while the write characteristic is known, so the
                        // descriptor is written again each time the loop wakes with nothing else
                        // to do.
                        setNotifyEnabled(notifyCharacteristic, true);
                        setNoResponseWrite(writeCharacteristic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    synchronized (ackQueue) {
                        // This wait is the loop's sleep; enqueueData, wakeWriter and clearAckQueue
                        // notify this monitor to cut it short.
                        ackQueue.wait(2500);
                    }
                } catch (Exception ignored) {

                }
            }
            // Lets handleCommand start a new writer once this loop has ended.
            connectThread = null;
        }

        /**
         * Drains the queue one packet at a time. Each packet is put in the one-slot ackQueue,
         * written once, then given up to 100 ms for clearAckQueue to empty the slot; the slot is
         * cleared afterwards either way, so no packet is resent.
         */
        private void sendPendingData() {
            Log.d(TAG, "sendDataWait: ");
            while (!sendQueue.isEmpty()) {
                byte[] bytes = null;
                synchronized (sendQueue) {
                    bytes = sendQueue.poll();
                }
                if (bytes != null) {
                    Log.e(TAG, "data=" + bytes + ",lock="
                            + ackQueue);
                    synchronized (ackQueue) {
                        // Cleared before adding because the queue holds one item and add throws
                        // when it is full.
                        ackQueue.clear();
                        ackQueue.add(bytes);
                    }
                    byte ack = 0;
                    if (bytes.length > 2 && bytes[1] == 2) {
                        ack = bytes[2];
                    }
                    int tryCount = 0;
                    // With tryCount capped at 1 the body runs at most once, so each packet is
                    // written at most once.
                    while (!ackQueue.isEmpty() && tryCount < 1) {
                        tryCount++;
                        writeCharacteristic.setValue(bytes);
                        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        // If a callback already emptied the slot during the write, the wait is
                        // skipped.
                        if (ackQueue.isEmpty()) {
                            break;
                        }
                        try {
                            synchronized (ackQueue) {
                                ackQueue.wait(100);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    synchronized (ackQueue) {
                        ackQueue.clear();
                    }
                }
            }

        }

        /**
         * Polls isConnectionReady up to ten more times with 500 ms sleeps, about 5 s in all, and
         * broadcasts ACTION_GATT_CONNECTED only if it became ready; a timeout broadcasts nothing.
         */
        private void awaitConnection() {
            boolean connected = isConnectionReady();
            int idleNum = 0;
            while (!connected && idleNum < 10) {
                connected = isConnectionReady();
                idleNum++;
                try {
                    Thread.sleep(500);
                } catch (Exception ignored) {

                }
            }
            if (connected) {
                broadcastAction("com.smart.bluetooth.le.ACTION_GATT_CONNECTED");
            }
        }

    }

    /**
     * offer, not put, so when 100 packets are already waiting the new one is dropped instead of
     * blocking the caller.
     */
    private void enqueueData(byte[] data) {
        if (!running) {
            return;
        }
        synchronized (sendQueue) {
            sendQueue.offer(data);
        }
        synchronized (ackQueue) {
            // Wakes the writer so it sends without waiting out its 2.5 s timeout.
            ackQueue.notifyAll();
        }
    }

    /**
     * Reports the connected flag in the "connect" extra, then clears it, so only the first
     * broadcast after a connect command carries true.
     */
    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("connect", connected);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        connected = false;
    }

    /**
     * Ready means a GATT exists and the write characteristic was found under serviceUuid; the
     * lookup is repeated while any of the three cached values is null, and a missing service, as
     * before discovery finishes, gives false.
     */
    private boolean isConnectionReady() {
        if (bluetoothGatt == null) {
            return false;
        }
        if (writeCharacteristic == null || notifyCharacteristic == null || descriptor == null) {
            BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
            if (service == null) {
                return false;
            }
            writeCharacteristic = service.getCharacteristic(writeUuid);
            notifyCharacteristic = service.getCharacteristic(notifyUuid);
        }
        // The notify characteristic is not needed for readiness.
        return writeCharacteristic != null;
    }

    private void wakeWriter() {
        synchronized (ackQueue) {
            ackQueue.notifyAll();
        }
    }

    private void clearAckQueue() {
        synchronized (ackQueue) {
            ackQueue.clear();
            ackQueue.notifyAll();
        }
    }


    /**
     * Characteristics under serviceUuid that isConnectionReady resolves: notifications are turned
     * on for the first and packets are written to the second.
     */
    private final UUID notifyUuid = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");

    private final UUID writeUuid = UUID.fromString("0000FFE2-0000-1000-8000-00805f9b34fb");

    /**
     * Drops and closes any existing connection and forgets the characteristics and the
     * notification switch. isConnectionReady stays false until a new GATT is set up.
     */
    public boolean initialize() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        // Disconnect and close failures are printed and ignored so the reset below still runs.
        try {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        writeCharacteristic = null;
        notifyCharacteristic = null;
        notificationEnabled = false;
        bluetoothGatt = null;

        // The adapter is fetched again on each call because close clears it.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * setCharacteristicNotification runs once per GATT, since initialize resets notificationEnabled.
     * The descriptor is written on every call, and the call returns false when the descriptor is
     * missing.
     */
    public boolean setNotifyEnabled(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return false;
        }
        if (!notificationEnabled) {
            bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            notificationEnabled = true;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(clientConfigUuid);
        if (clientConfig == null) {
            return false;
        }
        // The enable value is always written; the enabled argument only reaches
        // setCharacteristicNotification.
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(clientConfig);
    }


    /**
     * Calls initialize first every time.
     */
    public boolean connect(String address) {
        try {
            if (!initialize()) {
                Log.w(TAG, "connect: Unable to initialize Bluetooth");
                return false;
            }
            if (bluetoothAdapter == null || address == null) {
                Log.w(TAG, "connect: BluetoothAdapter not initialized or unspecified address");
                return false;
            }

            // 如果存在BluetoothGatt并且地址没变，则直接使用
            if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
                Log.w(TAG, "connect: Trying to use an existing mBluetoothGatt for connection");
                if (bluetoothGatt.connect()) {
                    connectionState = BluetoothProfile.STATE_CONNECTING;
                    return true;
                } else {
                    return false;
                }
            }

            // 新建连接
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Log.w(TAG, "connect: Device not found.  Unable to connect");
                return false;
            }

            // 新建设备并返回新的BluetoothGatt实例
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            Log.w(TAG, "connect: Trying to create a new connection");
            deviceAddress = address;
            // Marking the state CONNECTING keeps the writer loop from calling connect again on its
            // next pass.
            connectionState = BluetoothProfile.STATE_CONNECTING;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Also stops the writer: running goes false and the interrupt ends a wait or sleep early, so
     * the loop exits. The GATT is disconnected here but not closed.
     */
    public void disconnect() {
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        running = false;
        if (connectThread != null) {
            connectThread.interrupt();
        }
        connectThread = null;
    }

    /**
     * Releases the GATT and forgets the adapter; does nothing when there is no GATT, leaving the
     * adapter set.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
        bluetoothAdapter = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Promotes the service to the foreground with notification id 1; from Android 8.0 a
     * notification needs a channel, so one is created first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //启动前台服务而不是普通服务
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ONE_ID = "0";
            String CHANNEL_ONE_NAME = "正在运行...";
            NotificationChannel notificationChannel = new
                    NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new
                    Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setAutoCancel(false);
            builder.setSmallIcon(ResourceIds.DrawableIds.ic_launcher);
            builder.setContentTitle("App");
            builder.setContentText("正在运行...");
            notification = builder.getNotification();
        }
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // disconnect must run first because it skips the GATT once close has set bluetoothGatt to
        // null.
        disconnect();
        close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY makes the system restart a killed service and call onStartCommand with a
        // null intent, which handleCommand ignores.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the GATT but leaves the writer thread running.
        close();
        return super.onUnbind(intent);
    }


}
