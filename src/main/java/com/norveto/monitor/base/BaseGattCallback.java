/*
 * Reassembles Bluetooth LE notification fragments into whole packets and routes each one by its
 * first byte. A 0x8c packet is live signal data: it is decoded into heart, breath, snore and
 * body-motion chart arrays and sent out through onBroadcast. A 0x8d packet is sleep data: the
 * subclass's parseFrames splits it into 30 frames, which become TmpSleepDayRecord objects passed
 * to onSessionLoaded and onResult. A 0x9d packet is compared with BaseBLEService.lastData as a
 * command echo. Assembly state is kept in fields that persist between notifications. bleParser is
 * only set on a connected state change, so notifications must arrive after that.
 */
package com.norveto.monitor.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.norveto.monitor.analysis.HexConverter;
import com.norveto.monitor.analysis.IntHolder;
import com.norveto.monitor.analysis.SignalDecoder;
import com.norveto.monitor.analysis.SleepFrame;
import com.norveto.monitor.analysis.TimeTracker;
import com.norveto.monitor.callback.SleepEventListener;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;
import com.norveto.monitor.state.BaseState;
import com.norveto.monitor.state.StateFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 把蓝牙返回数据进行转换/存取/广播:
 * 重写了{@link BluetoothGattCallback} 里的方法,主要用来连接/接收蓝牙返回数据/把数据转换/存取/广播
 * Bluetooth 连接成功/失败=>读数据=>转换数据=>标志数据生命周期,
 * 接收一次完整的数据,就给与对应的Flag=>解析数据=>存/取 硬件返回数据
 * 发送广播,把信号数据通知出去=>判断当天/其他天数据=>存取
 */
public abstract class BaseGattCallback extends BluetoothGattCallback implements SleepEventListener {
    /**
     * One Intent is reused for every live packet, and each broadcast overwrites its extras.
     */
    Intent beatIntent = new Intent("com.smart.bluetooth.le.EXTRA_BEAT_RATE");// 广播
    //state
    private BaseState currentSession;//状态基类
    private SignalDecoder bleParser;//蓝牙解析数据
    /**
     * Holds the type of the packet being assembled ("0x8c", "0x8d" or "0x9d"), or "" when no
     * packet is open.
     */
    private String pendingCommand = "";//标志位
    /**
     * Refreshed from the gatt device on every notification and passed along with broadcasts and
     * saved records.
     */
    private String deviceAddress = "";//物理地址
    // 新式睡眠类
    private TmpSleepDayRecord currentRecord = new TmpSleepDayRecord();
    // 数据表达法式
    private int valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
    //时间类
    private TimeTracker timeTracker = new TimeTracker();
    /**
     * Counts sleep packets since the last day rollover; a value of 1 makes countValidFrames use
     * looser rules for the first packet.
     */
    private int frameCount = 0;
    /**
     * Total byte length of the packet being assembled, taken from its header.
     */
    int expectedLength = 0;// 长度
    //接收数据新容器
    byte[] packetBuffer = null;
    /**
     * Number of bytes copied into packetBuffer so far; 0 means the next notification is read as a
     * new packet header.
     */
    IntHolder bufferFill = new IntHolder();
    /**
     * Each array holds 20 values, matching the 20-byte blocks of the live packet. These fields are
     * reused across packets.
     */
    int[] xlRaw = new int[20];// 心率原始值
    int[] xlChart = new int[20];// 心率图形显示值
    int[] hxRaw = new int[20];// 呼吸原始值
    int[] hxChart = new int[20];// 呼吸图形显示值
    int[] dhRaw = new int[20];// 鼾声原始值
    int[] dhChart = new int[20];// 鼾声值
    int[] tdRaw = new int[20];// 体动原始值
    int[] tdChart = new int[20];// 体动图形值
    /**
     * Set from byte 16 of each live packet and broadcast as "startFlag".
     */
    boolean startFlag = false;// 系统监测开始标志

    /**
     * Scans frames from index 29 down to 0 and returns the index of the first match plus one,
     * which drops trailing empty frames. For example, if frameCount is 2 and only frames 0–11 have
     * a nonzero sleepStatus, it returns 12. If frameCount is 1, a frame also counts when
     * movementStatus is 1 or heartRateAvg is nonzero. If nothing matches, _count is returned
     * unchanged. _res must hold at least 30 entries.
     */
    private int countValidFrames(int _count, List<SleepFrame> _res) {//对当前有效帧数的判断
        int count = _count;
        boolean find = false;
        // The label lets the loop stop as soon as find is set, so later, lower indexes cannot
        // overwrite count.
        findframecount://从后往前查找最后一个有效帧
        for (int i = 29; i >= 0; i--) {
            if (!find) {//数据容错处理
                if (frameCount != 1) {//当前帧!=1
                    if (_res.get(i).sleepStatus != 0) {
                        count = i + 1;
                        find = true;
                    } else {
                        // When no frame has a sleep state, at least one frame is kept.
                        if (i == 0 && _res.get(i).sleepStatus == 0) {
                            count = 1;
                            find = true;
                        }
                    }
                } else {//当前帧==1
                    if (_res.get(i).sleepStatus != 0 || _res.get(i).movementStatus == 1) {
                        count = i + 1;
                        find = true;
                    } else {
                        if (_res.get(i).sleepStatus == 0 && _res.get(i).movementStatus == 0) {
                            if (_res.get(i).heartRateAvg != 0) {
                                count = i + 1;
                                find = true;
                            }
                        } else {
                            if (i == 0 && _res.get(i).sleepStatus == 0) {
                                count = 1;
                                find = true;
                            }
                        }
                    }
                }
            } else {
                break findframecount;
            }
        }
        return count;
    }

    /**
     * 创建睡眠数据记录
     *
     * @param xl         心率
     * @param hxl        呼吸速
     * @param zm         鼾声
     * @param fkb        体动
     * @param millis     启动时间开始值Long
     * @param start_Time 系统启动时间(天)
     * @param currentMin 当前时间分钟
     * @param date       当前时间()
     * @param sleepState 睡眠状态
     * @return 睡眠数据记录
     */
    private TmpSleepDayRecord createRecord(int xl, int hxl, int zm, int fkb, long millis, String start_Time, String currentMin,
                                           String date, int sleepState) {
        // Exactly one duration counter is set to 1 for the frame's state. State 1 and any unknown
        // value set none and are only logged.
        TmpSleepDayRecord record = new TmpSleepDayRecord();
        record.setHeartRate(xl);
        record.setBreaths(hxl);
        record.setSnoring(zm);
        record.setScoreExit(fkb);
        record.setStartTime(millis);
        record.setStartTimeText(start_Time);
        record.setTime(date);
        record.setCurrentMin(currentMin);
        record.setSleepStatus(sleepState);
        switch (sleepState) {
            case 0:// 离床
                record.setLeaveTime(1L);
                break;
            case 2:// 初醒
                record.setAwakeTime(1L);
                break;
            case 3:// 浅睡
                record.setLightSleepTime(1L);
                break;
            case 4:// 深睡
                record.setDeepSleepTime(1L);
                break;
            default:
                Log.e("BaseBGC", "sleepStatus:ss " + sleepState);
                break;
        }
        return record;
    }

    /**
     * 处理睡眠数据
     *
     * @param data 完整的数据包
     */
    private void processSleepPacket(byte[] data) {
        // Bytes 8 to 13 are read below, so shorter packets are ignored.
        if (data == null || data.length < 14) {
            return;
        }
        // Byte 13 picks the mode: 0 is live frames, 1 is history. It also tells onStatusChanged
        // whether history is being received.
        int dataType = data[13];
        onStatusChanged(2, dataType == 1);//更改标志位
        // Bytes 8–11 form a big-endian unsigned 32-bit count of seconds. The 0xffL mask keeps the
        // top byte from sign-extending. For example, 00 00 01 00 gives 256 s, which is 256000 ms.
        long time = ((data[8] & 0xffL) << 24) | ((data[9] & 0xff) << 16) | (data[10] & 0xff) << 8 | (data[11] & 0xff);
        long currentTime = time * 1000;// 收到的时间类型
        // When the tracker rejects the timestamp (the day changes), frameCount and the session are
        // reset and the finished day is handed to onRecordSaved before the new frames are handled.
        if (!timeTracker.updateTimestamp(currentTime)) {//分天即24--0点 处理
            Log.i("Totalling", "======================= " + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime)) + " ==========================");
            frameCount = 0;
            currentSession = StateFactory.create(0);
            //入库操作
            onRecordSaved(currentTime, deviceAddress);
        }
        StringBuilder hexString = new StringBuilder();//十六进制字符串
        for (int i = 0; i < data.length; i++) {
            hexString.append(String.format("%02x ", data[i]));
        }
        Log.i("Totalling", "time:" + System.currentTimeMillis() + " -> " + hexString.toString());
        // 解析数据
        List<SleepFrame> _res = new ArrayList<>();
        parseFrames(data, _res, timeTracker);
        // A packet that parses to fewer than 30 frames is dropped and does not advance frameCount.
        if (_res.size() < 30) {
            return;
        }
        // frameCount is incremented before countValidFrames runs, so the first packet after a
        // reset is seen there as 1.
        frameCount++;//当前帧
        if (dataType == 0) {// 实时心跳
            // All 30 live frames are delivered, and onResult gets true only for the frame at index
            // 29.
            for (int i = 0; i < 30; i++) {
                currentRecord = createRecord(_res.get(i).heartRateAvg, _res.get(i).breathRate, _res.get(i).snoringFlag, _res.get(i).movementStatus, _res.get(i).startTime, _res.get(i).startTimeText, _res.get(i).currentMin,
                        _res.get(i).date, _res.get(i).sleepState);
                onSessionLoaded(currentRecord);
                onResult(i == 29, currentRecord, currentRecord.getSleepStatus());
            }
        } else if (dataType == 1) {// 历史数据
            int count = 30;
            // History packets keep only the frames up to the last valid one.
            count = countValidFrames(count, _res);
            for (int i = 0; i < count; i++) {
                Log.d("TAG 1", "data[i]:" + i + ", snoringFlag: " + _res.get(i).snoringFlag + ", heartRate_avg: " + _res.get(i).heartRateAvg
                        + ", sleepStatus: " + _res.get(i).sleepStatus + ", movementStatus: " + _res.get(i).movementStatus + ", breathRate: " + _res.get(i).breathRate + ", startTime: "
                        + _res.get(i).startTime + ", start_Time: " + _res.get(i).startTimeText + ", date: " + _res.get(i).date + "");
                if (i != count - 1) {// 除最后一帧外的每一帧数据
                    currentRecord = createRecord(_res.get(i).heartRateAvg, _res.get(i).breathRate, _res.get(i).snoringFlag, _res.get(i).movementStatus, _res.get(i).startTime, _res.get(i).startTimeText, _res.get(i).currentMin,
                            _res.get(i).date, _res.get(i).sleepState);
                } else {// 最后一帧
                    // The last kept history frame is forced to state 2, so it is recorded as awake
                    // time.
                    currentRecord = createRecord(_res.get(i).heartRateAvg, _res.get(i).breathRate, _res.get(i).snoringFlag, _res.get(i).movementStatus, _res.get(i).startTime, _res.get(i).startTimeText, _res.get(i).currentMin,
                            _res.get(i).date, 2);
                }
                onSessionLoaded(currentRecord);
                onResult(i == count - 1, currentRecord, currentRecord.getSleepStatus());
            }
        }
    }

    /**
     * 把实时接收到的信号数据解析后广播出去
     *
     * @param cs      完整的数据包
     * @param address 设备地址
     */
    private void broadcastSleepData(byte[] cs, String address) {
        // The packet needs at least 63 bytes: a 23-byte header, then the 20-byte heart block and
        // the 20-byte breath block.
        if (cs == null || cs.length < 23 + xlRaw.length + hxRaw.length) {
            return;
        }
        byte xl = cs[17];
        byte hxl = cs[18];
        byte zm = cs[19];
        byte fkb = cs[20];
        byte fkb_s = cs[22];
        byte eiType = cs[16];
        byte electric = cs[21];
        if (eiType == 1) {
            startFlag = true;
        } else {
            startFlag = false;
        }
        // Negative signed bytes are replaced by parsing HexConverter's text for that byte as base
        // 16, so header and block values are read unsigned.
        int[] datas = new int[cs.length];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = cs[i];
            if (datas[i] < 0) {
                datas[i] = Integer.parseInt(HexConverter.byteToHex(cs[i]), 16);
            }
        }
        int postion = 0;
        // Bytes 23–42 fill both the heart and the motion raw arrays. When byte 22 is 0, the heart
        // chart is clamp(raw*2−48, 0, 98) and motion is a flat 50. For example, raw 60 gives 72
        // and raw 20 gives 0. Otherwise heart is flat 50 and motion is raw+1.
        for (int i = 0; i < xlRaw.length; i++) {//第23-42个字节是心率数据，每个字节为一个值
            xlRaw[i] = datas[postion + 23];
            tdRaw[i] = datas[postion + 23];
            if (fkb_s == 0) {
                xlChart[i] = Math.max(Math.min(xlRaw[i] * 2 - 48, 98), 0);
                tdChart[i] = 50;
            } else {
                xlChart[i] = 50;
                tdChart[i] = tdRaw[i] + 1;
            }
            postion++;
        }
        // Bytes 43–62 are breath values, charted as clamp((int)(raw*1.3), 0, 98). For example, raw
        // 50 gives 65.
        for (int i = 0; i < hxRaw.length; i++) {//第43-62个字节是呼吸数据，每个字节为一个值
            hxRaw[i] = datas[postion + 23];
            hxChart[i] = Math.max(Math.min((int) (hxRaw[i] * 1.3), 98), 0);
            postion++;
        }

        // Byte 21 packs the state into its low 7 bits and the snore flag into its top bit. For
        // example, 0x83 (131) gives state 3 with snore 1.
        int stateByte = electric & 0xff;
        int sleepState = stateByte % 128;
        int snoreFlag = stateByte / 128;
        System.out.println(cs[21] + "state:: " + sleepState);//state 0:离床，1:有人，2:初醒，3:浅睡，4:深睡
        System.out.println("snoring:: " + snoreFlag);//state 0:鼾声无，1:鼾声有
        // The snore block (bytes 63–82) is read only in light or deep sleep. Otherwise dhRaw and
        // dhChart keep their values from an earlier packet.
        if (sleepState == 3 || sleepState == 4) {//当状态为浅睡和深睡
            // In light or deep sleep, a packet without the full snore block returns here, so
            // nothing is broadcast for it.
            if (datas.length < postion + 23 + dhRaw.length) {
                return;
            }
            for (int i = 0; i < dhRaw.length; i++) {//第63-82个字节是鼾声数据，每个字节为一个值
                dhRaw[i] = datas[postion + 23];
                if (snoreFlag == 1) {
                    // Snore chart is clamp((int)(raw*1.5−20), 0, 98) when snoring is flagged. For
                    // example, raw 40 gives 40.
                    dhChart[i] = Math.max(Math.min((int) (dhRaw[i] * 1.5 - 20), 98), 0);
                } else {
                    dhChart[i] = 0;
                }
                postion++;
            }
        }
        beatIntent.putExtra("xl", (int) xl);
        beatIntent.putExtra("hxl", (int) hxl);
        beatIntent.putExtra("xl_chart_o", xlRaw);
        beatIntent.putExtra("xl_chart", xlChart);
        beatIntent.putExtra("hx_chart_o", hxRaw);
        beatIntent.putExtra("hx_chart", hxChart);
        beatIntent.putExtra("dh_chart_o", dhRaw);
        beatIntent.putExtra("dh_chart", dhChart);
        beatIntent.putExtra("td_chart_o", tdRaw);
        beatIntent.putExtra("td_chart", tdChart);
        beatIntent.putExtra("snoring_flag", (int) zm);
        beatIntent.putExtra("td_m_flag", (int) fkb);
        beatIntent.putExtra("td_s_flag", (int) fkb_s);
        beatIntent.putExtra("electric", (int) electric);
        beatIntent.putExtra("address", address);
        beatIntent.putExtra("startFlag", startFlag);
        onBroadcast(beatIntent);
    }

    //把 echo 信号,进行操作
    private void handleWriteEcho(byte[] data) {
        StringBuilder hexString = new StringBuilder();//十六进制字符串
        StringBuilder hexStringcs = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hexString.append(String.format("%02X ", b));
            }
            Log.e("BaseBGC", "onCharacteristicChanged Data: " + hexString.toString());
        }
        // The last sent command is rendered in the same uppercase hex form, so the two byte arrays
        // can be compared as text.
        if (BaseBLEService.lastData != null) {
            for (byte b : BaseBLEService.lastData) {
                hexStringcs.append(String.format("%02X ", b));
            }
        }

        if (hexString.toString().equals(hexStringcs.toString())) {
            // Clearing lastData means each sent command can be matched by only one echo.
            BaseBLEService.lastData = null;// 一次性（一次性使用完毕即清空）
            // Every byte takes three characters ("XX "), so characters 33–37 are bytes 11 and 12.
            // "01 00" reports status 0, and anything else reports 1.
            String current_sleep_mode = hexString.toString().substring(33, 38);
            if (current_sleep_mode.equals("01 00")) {
                onStatusChanged(0, false);
            } else {
                onStatusChanged(1, false);
            }
            // A fresh tracker makes the next sleep timestamp start a new timeline instead of being
            // compared with the old one.
            timeTracker = new TimeTracker();
        }
    }

    //解析数据协议
    protected abstract void parseFrames(byte[] cs, List<SleepFrame> res, TimeTracker timeTracker);

    /**
     * Callback triggered as a result of a remote characteristic notification.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // First byte read as an unsigned 8-bit value, which names the packet type when a new
        // packet starts.
        final int packetType = characteristic.getIntValue(valueFormat, 0);
        byte[] data = characteristic.getValue();
        if (bleParser.isEnabled()) {
            // Every raw chunk, header or continuation, is also fed to the decoder.
            bleParser.write(data);// 输入流，把需要处理的信号值放入其中
        }
        deviceAddress = gatt.getDevice().getAddress();
        StringBuilder hexString = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hexString.append(String.format("%02x ", b));
            }
        }
        //按字节接数据
        if (bufferFill.getValue() == 0) {
            // Live packet: byte 1 plus 2 gives the total length, for example 0x54 (84) gives 86.
            // If reading byte 1 throws, 86 is used.
            if (packetType == 0x8c) {
                try {
                    expectedLength = characteristic.getIntValue(valueFormat, 1) + 2;
                } catch (Exception e) {
                    expectedLength = 86;
                }
                packetBuffer = new byte[expectedLength];
                int copyLength = Math.min(data.length, expectedLength);
                System.arraycopy(data, 0, packetBuffer, 0, copyLength);
                bufferFill.setValue(bufferFill.getValue() + copyLength);
                pendingCommand = "0x8c";
            } else if (packetType == 0x8d) {
                // Sleep packet: byte 2 plus 3 gives the total length.
                expectedLength = characteristic.getIntValue(valueFormat, 2) + 3;
                packetBuffer = new byte[expectedLength];
                int copyLength = Math.min(data.length, expectedLength);
                System.arraycopy(data, 0, packetBuffer, 0, copyLength);
                bufferFill.setValue(bufferFill.getValue() + copyLength);
                pendingCommand = "0x8d";
            } else if (packetType == 0x9d) {
                // An echo of exactly 16 bytes is handled at once and all assembly state is
                // cleared. A shorter one starts accumulation, and any other first byte is ignored.
                expectedLength = 16;//定制命令协议
                packetBuffer = new byte[expectedLength];
                System.arraycopy(data, 0, packetBuffer, 0, Math.min(data.length, expectedLength));
                if (data.length == 16) {
                    handleWriteEcho(packetBuffer);
                    packetBuffer = null;
                    expectedLength = 0;
                    bufferFill.setValue(0);
                    pendingCommand = "";
                    return;
                } else if (data.length < 16) {
                    bufferFill.setValue(bufferFill.getValue() + data.length);
                    pendingCommand = "0x9d";
                }
            }
        } else {
            if (bufferFill.getValue() != 0) {
                if (pendingCommand.equals("0x8c")) {//实时数据输出
                    try {
                        // Each continuation chunk is appended whole at the fill offset. A chunk
                        // that would pass the buffer end throws and is caught below.
                        System.arraycopy(data, 0, packetBuffer, bufferFill.getValue(), data.length);
                        bufferFill.setValue(bufferFill.getValue() + data.length);
                        // The packet is dispatched only once the fill reaches the header length.
                        if (bufferFill.getValue() < expectedLength) {
                            return;
                        }
                        bufferFill.setValue(0);
                        //实时心率和数据
                        broadcastSleepData(packetBuffer, deviceAddress);
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                        bufferFill.setValue(0);
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    }
                } else if (pendingCommand.equals("0x8d")) {//历史数据输出保存
                    try {
                        System.arraycopy(data, 0, packetBuffer, bufferFill.getValue(), data.length);
                        bufferFill.setValue(bufferFill.getValue() + data.length);
                        if (bufferFill.getValue() < expectedLength) {
                            return;
                        }
                        bufferFill.setValue(0);
                        // Fields are cleared after processing, so a new packet starting with the
                        // next notification begins from an empty buffer.
                        processSleepPacket(packetBuffer);  //处理历史数据
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        bufferFill.setValue(0);
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    }
                } else if (pendingCommand.equals("0x9d")) {//定制命令
                    try {
                        System.arraycopy(data, 0, packetBuffer, bufferFill.getValue(), data.length);
                        bufferFill.setValue(bufferFill.getValue() + data.length);
                        if (bufferFill.getValue() < expectedLength) {
                            return;
                        }
                        bufferFill.setValue(0);
                        handleWriteEcho(packetBuffer);//处理定制命令
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        bufferFill.setValue(0);
                        packetBuffer = null;
                        pendingCommand = "";
                        expectedLength = 0;
                    }
                }
            }
        }
    }

    /**
     * Callback reporting the result of a characteristic read operation.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("BaseBGC", "onCharacteristicRead: ");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A successful characteristic read is reported to the listener as onStop.
            onStop();
        }
    }

    /**
     * Callback indicating the result of a characteristic write operation.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        byte[] vlaue = characteristic.getValue();
        StringBuilder hexString = new StringBuilder();
        if (vlaue != null)
            for (int i = 0; i < vlaue.length; i++) {
                hexString.append(String.format("%02x ", vlaue[i]));
            }
        Log.i("onDescriptorWrite", "value:" + hexString.toString());
    }

    /**
     * Callback indicating when GATT client has connected/disconnected to/from a remote
     * GATT server.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The connection state lives in a static field on BaseBLEService that the service
            // shares with this callback.
            BaseBLEService.connectionState = BluetoothProfile.STATE_CONNECTED;
            gatt.discoverServices();
            isConnected();
            BaseBLEService.pendingNotify = true;
            onStart();
            onGattAction("com.smart.bluetooth.le.ACTION_GATT_CONNECTED");
            // The decoder instance is taken here, and onCharacteristicChanged depends on it being
            // set.
            bleParser = SignalDecoder.getInstance();//蓝牙解析
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Only the state and an action string are updated on disconnect, so the buffer fields
            // keep whatever was partly assembled.
            BaseBLEService.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            onGattAction("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED");
        }
    }

    /**
     * Callback reporting the result of a descriptor read operation.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        Log.i("BaseBGC", "onDescriptorRead: ");
    }

    /**
     * Callback indicating the result of a descriptor write operation.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Callback invoked when the list of remote services, characteristics and descriptors
     * for the remote device have been updated, ie new services have been discovered.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The services-discovered action is sent only when discovery succeeds.
            onGattAction("com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        }
    }


}
