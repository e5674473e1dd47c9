/*
 * Shows live sleep-monitor readings from a BLE device and sends it connect, start and
 * data-download requests. A SleepDataReceiver registered with LocalBroadcastManager copies each
 * update into fragment fields (samples, mode, the abnormal flags) and into the text views. A 200
 * ms Timer posts the current connection state to MonitorHandler, which switches the loader and
 * button mode and, while connected, plots one sample per tick and blinks out-of-range readings.
 * Requests reach BaseBLEService as packet bytes in an Intent extra. Polling runs from onCreateView
 * or onResume until onPause; the receiver lives from onCreateView to onDestroyView.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.BaseBleActivity;
import com.belnerel.sb.sleepmonitor.ConnectionState;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.ble.RssiComparator;
import com.norveto.monitor.ble.BleDevice;
import com.norveto.monitor.packet.PacketBuilder;
import com.norveto.monitor.receiver.SleepDataReceiver;
import com.tuyenmonkey.mkloader.MKLoader;
import com.bradanix.dsleeplb.MySleep.R;

import app.callback.ActivityCallback;
import app.dialog.DialogHelper;
import app.dialog.SelectionDialog;
import app.util.ChartUtil;
import app.wave.WavePlotter;

import zentevik.MonitorBtn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import view.ChartView;
import view.DotView;

public class MonitorFragment extends Fragment {

    /**
     * MonitorHandler sets its mode from the connection state: 0 disconnected, 1 searching, 2
     * connecting, and 3 or 4 when connected, depending on whether mode is false or true.
     */
    public MonitorBtn monitorButton;
    View rootView;
    Context context;
    //定时任务
    private Timer timer;
    /**
     * Set true when a click asks the activity to connect, and false when a click finds the device
     * already connected.
     */
    boolean waitingConnect = false;
    //自定义绘图工具
    private WavePlotter chartManager;
    //自定义画点View
    private DotView dotView;
    //每隔多少毫秒进来一次（自定义）
    private TimerTask statusTimerTask;
    /**
     * Created in onCreateView, so its messages are handled on that thread even though the Timer
     * posts them from its own thread.
     */
    private MonitorHandler handler;
    LayoutInflater inflater;

    private org.brivelio.data.Series chartSeries;
    private org.brivelio.data.SeriesDataset chartData;
    private org.brivelio.GraphView chartView;

    public MKLoader loader;

    private ChartView xlChart;
    TextView xlText;

    private ChartView hxChart;
    TextView hxText;

    private ChartView dhChart;
    private LinearLayout chartContainer;
    TextView timeView;
    Button stopButton;
    TextView eleText;
    TextView addText;

    ActivityCallback connectListener;

    /**
     * Bit 6 of the receiver's battery value, recomputed on each data update; a value of 1 makes
     * the fragment send a status packet.
     */
    private int flag;

    //-----------------------------------------------------------心率--------------------------------------------------------------------------------
    private boolean heartAbnormal = false;
    /**
     * Index into heartColors: 0 is the green colour and 1 the warning colour. The handler flips it
     * to make the reading blink.
     */
    int heartColorIndex;
    //-----------------------------------------------------------呼吸--------------------------------------------------------------------------------
    private boolean breathAbnormal = false;
    int breathColorIndex;
    //-----------------------------------------------------------公用---------------------------------------------------------------------------
    int[] heartColors = {R.color.main_green, R.color.waring_color};
    int[] breathColors = {R.color.main_green, R.color.waring_color};

    /**
     * Turns the timer's state codes into view changes: 1 searching, 2 connecting, 3 connected, 0
     * anything else. It holds the fragment only through a WeakReference, so a queued message does
     * not keep a dropped fragment alive, and messages are ignored once the fragment is collected.
     */
    static class MonitorHandler extends Handler {
        /**
         * Counts connected ticks modulo 2. The chart advances on every tick, but the button mode
         * and the blinking change only on every second tick, which is every 400 ms at the 200 ms
         * period.
         */
        int phase;

        WeakReference<MonitorFragment> outerRef;

        public MonitorHandler(MonitorFragment rootFrag) {
            outerRef = new WeakReference<>(rootFrag);
            phase = 0;
        }


        @Override
        public void handleMessage(Message msg) {
            MonitorFragment outer = outerRef.get();
            if (outer == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    //正在搜索设备
                    outer.loader.setVisibility(View.VISIBLE);
                    outer.monitorButton.setMode(1);
                    break;
                case 2:
                    outer.loader.setVisibility(View.VISIBLE);
                    outer.monitorButton.setMode(2);
                    break;
                case 3:
                    outer.loader.setVisibility(View.GONE);
                    outer.updateChart();
                    // phase runs 0,1,0,1 and so on. Starting from 0, the first connected tick
                    // makes it 1 and only plots; the second makes it 0 and also refreshes the
                    // button and the colours.
                    phase++;
                    phase = phase % 2;
                    if (phase == 0) {
                        outer.loader.setVisibility(View.GONE);
                        // mode mirrors the receiver's startFlag from the last data update; before
                        // any update it is false, which gives button mode 3.
                        if (outer.mode) {
                            //已开启
                            outer.monitorButton.setMode(4);
                        } else {
                            //未开启
                            outer.monitorButton.setMode(3);
                        }
                        // An abnormal reading toggles its colour index on each pass, alternating
                        // green and warning. A normal reading is put back to index 0, and that
                        // colour is written only when the index was 1, so steady normal readings
                        // cause no repeated setTextColor calls.
                        if (outer.heartAbnormal & outer.breathAbnormal) {
                            outer.heartColorIndex = (outer.heartColorIndex + 1) % 2;
                            outer.xlText.setTextColor(outer.getResources().getColor(outer.heartColors[outer.heartColorIndex]));
                            outer.breathColorIndex = (outer.breathColorIndex + 1) % 2;
                            outer.hxText.setTextColor(outer.getResources().getColor(outer.breathColors[outer.breathColorIndex]));

                        } else if (outer.heartAbnormal & !outer.breathAbnormal) {
                            outer.heartColorIndex = (outer.heartColorIndex + 1) % 2;
                            outer.xlText.setTextColor(outer.getResources().getColor(outer.heartColors[outer.heartColorIndex]));
                            if (outer.breathColorIndex >= 1) {
                                outer.breathColorIndex = 0;
                                outer.hxText.setTextColor(outer.getResources().getColor(outer.breathColors[outer.breathColorIndex]));
                            }

                        } else if (!outer.heartAbnormal & outer.breathAbnormal) {
                            outer.breathColorIndex = (outer.breathColorIndex + 1) % 2;
                            outer.hxText.setTextColor(outer.getResources().getColor(outer.breathColors[outer.breathColorIndex]));
                            if (outer.heartColorIndex >= 1) {
                                outer.heartColorIndex = 0;
                                outer.xlText.setTextColor(outer.getResources().getColor(outer.heartColors[outer.heartColorIndex]));
                            }
                        } else {
                            if (outer.heartColorIndex >= 1) {
                                outer.heartColorIndex = 0;
                                outer.xlText.setTextColor(outer.getResources().getColor(outer.heartColors[outer.heartColorIndex]));
                            }
                            if (outer.breathColorIndex >= 1) {
                                outer.breathColorIndex = 0;
                                outer.hxText.setTextColor(outer.getResources().getColor(outer.breathColors[outer.breathColorIndex]));
                            }
                        }
                    }
                    break;
                // Disconnected or any unlisted state hides the loader and returns the button to
                // mode 0.
                case 0:
                    outer.loader.setVisibility(View.GONE);
                    outer.monitorButton.setMode(0);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The receiver's own fields (turnChart, heartRate, breathRate, battery and the rest) are read
     * here. The fragment keeps copies of them that MonitorHandler uses on each tick.
     */
    private SleepDataReceiver receiver = new SleepDataReceiver() {
        @Override
        public void onDataUpdated() {

            // The new array replaces the old one, but sampleIndex is kept. If the index is past
            // the new length, the next tick wraps: for example, index 40 with 32 new samples plots
            // 50 and then restarts at 0.
            samples = turnChart;
            // The waveforms are redrawn only while the fragment is marked visible to the user.
            // Updates that arrive while it is hidden still refresh all the other fields.
            if (MonitorFragment.this.getUserVisibleHint()) {
                chartManager.plot(heartRateChart, breathRateChart, dailyChart);
            }
            lastValue = turnSmallFlag;
            mode = startFlag;
            hasData = true;

            // Heart rate counts as normal only when strictly between 50 and 100, so 50 and 100
            // themselves blink. Breathing is likewise normal only strictly between 8 and 30.
            if (heartRate > 50 & heartRate < 100) {
                heartAbnormal = false;
            } else {
                heartAbnormal = true;
            }
            if (breathRate > 8 & breathRate < 30) {
                breathAbnormal = false;
            } else {
                breathAbnormal = true;
            }

            // Masks bit 6 (0x40) and shifts it down to 0 or 1. For example, battery 0x45 gives 1
            // and sends a status packet with false, while 0x05 gives 0 and sends nothing.
            flag = (battery & 0x40) >> 6;
            if (flag == 1) {
                sendFlagRequest(false);
            }
        }

        @Override
        public void onStatusUpdated() {
            // A rate of zero or below shows a dash placeholder instead of a number. A negative
            // battery value shows a fixed text instead of a percentage.
            xlText.setText(heartRate <= 0 ? "━ ━" : "" + heartRate);
            hxText.setText(breathRate <= 0 ? "━ ━" : "" + breathRate);
            addText.setText(address != null ? address : "");
            eleText.setText(battery < 0 ? "正在充电" : battery + "%");
        }
    };

    /**
     * Builds the single-series chart for the dot trace: the x axis runs 0 to 32 to match the
     * DotView's maximum x, and the y axis runs 0 to 100. The chart is added to fill
     * chartContainer, so dotView and chartContainer must already be looked up.
     */
    private void setupChart() {
        // Chart Structure
        chartSeries = new org.brivelio.data.Series("td");
        chartData = new org.brivelio.data.SeriesDataset();
        chartData.addSeries(chartSeries);
        org.brivelio.render.SeriesRenderer renderer = ChartUtil.createRenderer(
                0, null, true);
        dotView.setMaxX(32);
        ChartUtil.configureRenderer(renderer, "X", "Y", 0, 32,
                0, 100, Color.WHITE, Color.WHITE);
        renderer.setBarSpacing(0.5);
        // Chart View
        chartView = org.brivelio.ChartViewFactory.createView(context,
                chartData, renderer, org.brivelio.charts.TypedChart.Type.DEFAULT);
        chartView.setEnabled(false);
        chartContainer.addView(chartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a time-sync packet from startTime and the stored key_getdatamethod setting, which is
     * 0 when unset. Each send starts BaseBLEService with the bytes under the extra "data", which
     * the service receives in onStartCommand. getActivity() must be non-null, so these calls need
     * the fragment attached.
     */
    private void sendDataRequest(long startTime) {
        byte[] data = PacketBuilder.buildTimeSyncPacket(startTime, SettingsPreferences.getInstance().getInt("key_getdatamethod", 0));
        Intent intent = new Intent(getActivity(), BaseBLEService.class);
        intent.putExtra("data", data);
        getActivity().startService(intent);
    }

    /**
     * ifStart is true when the monitor button starts monitoring and false in the step before a
     * data download.
     */
    private void sendTimedRequest(long time, boolean ifStart) {
        byte[] data = PacketBuilder.buildTimeFlagPacket(time, ifStart);
        Intent intent = new Intent(getActivity(), BaseBLEService.class);
        intent.putExtra("data", data);
        getActivity().startService(intent);
    }

    private void sendFlagRequest(boolean ifStart) {
        byte[] data = PacketBuilder.buildStatusPacket(ifStart);
        Intent intent = new Intent(getActivity(), BaseBLEService.class);
        intent.putExtra("data", data);
        getActivity().startService(intent);
    }

    int lastValue = 0;
    /**
     * Copied from the receiver's startFlag; true selects button mode 4 instead of 3.
     */
    boolean mode = false;
    boolean hasData = false;
    /**
     * Empty until the first data update, so every tick before then plots only 50.
     */
    int[] samples = new int[0];
    /**
     * Starting at the length forces the wrap branch on the very first tick.
     */
    int sampleIndex = samples.length;

    /**
     * Plots one sample per tick. The wrap plots 50 and starts the next pass at the first sample, so
     * with samples s0,s1,s2 the ticks plot s0,s1,s2,50,s0,s1,s2,50,…
     */
    private void updateChart() {
        int y;
        if (sampleIndex < samples.length) {
            y = samples[sampleIndex];
        } else {
            sampleIndex = -1;
            y = 50;
        }
        sampleIndex++;
        chartData.removeSeries(chartSeries);
        // The DotView receives the new y first and then supplies the x for the new point, so the
        // chart's x position follows the DotView's own position.
        dotView.setCurrentY(y);
        int x = dotView.getCurrentX();
        chartData.removeSeries(chartSeries);
        chartSeries.add(x, y);
        // Re-adding the series at index 0 and invalidating makes the chart redraw with the new
        // point.
        chartData.addSeries(0, chartSeries);
        chartView.invalidate();
    }

    /**
     * Creates only what is missing, so the calls from both onCreateView and onResume schedule one
     * polling task, not two. After stopTimers both fields are null and a new Timer is made,
     * because a cancelled Timer cannot accept new tasks.
     */
    private void startTimers() {
        if (timer == null) {
            timer = new Timer();
        }
        if (statusTimerTask == null) {
            startStatusPolling();
        }
    }

    /**
     * Polls the shared connection state every 200 ms, after a 1 ms delay, on the Timer's thread
     * and only posts a message; all view work happens in MonitorHandler. timer must be non-null,
     * which startTimers ensures.
     */
    private void startStatusPolling() {
        statusTimerTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i = i++ % 4;
                Message msg = handler.obtainMessage();
                //根据连接状态改变连接显示状态
                if (BaseApplication.getInstance().getConnectionState() == ConnectionState.SEARCHING) {
                    msg.what = 1;
                } else if (BaseApplication.getInstance().getConnectionState() == ConnectionState.CONNECTING) {
                    msg.what = 2;
                } else if (BaseApplication.getInstance().getConnectionState() == ConnectionState.CONNECTED) {
                    msg.what = 3;
                } else {
                    //断开连接
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        };
        timer.schedule(statusTimerTask, 1, 200);
    }

    /**
     * Sends a stop flag stamped with the current time, then the time-sync request 1100 ms later.
     * startTime is captured when the Runnable is built, right after the first send and not when it
     * runs, so both packets carry nearly the same moment.
     */
    private void requestSleepData() {
        sendTimedRequest(System.currentTimeMillis(), false);
        new Handler().postDelayed(new Runnable() {
            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                sendDataRequest(startTime);
            }
        }, 1100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the layout parameters of the XML root are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_monitor, null);
        // The handler must exist before startTimers runs at the end of this method, since the
        // first tick posts to it after 1 ms.
        handler = new MonitorHandler(MonitorFragment.this);
        context = getActivity();
        loader = (MKLoader) rootView.findViewById(R.id.progressBar);
        xlText = (TextView) rootView.findViewById(R.id.tv_xl);
        hxText = (TextView) rootView.findViewById(R.id.tv_hx);
        timeView = (TextView) rootView.findViewById(R.id.time);

        xlChart = (ChartView) rootView.findViewById(R.id.chart_xl);
        hxChart = (ChartView) rootView.findViewById(R.id.chart_hx);
        dhChart = (ChartView) rootView.findViewById(R.id.chart_dh);

        chartManager = new WavePlotter(xlChart, hxChart, dhChart);
        chartManager.setTiming(49, 105);

        xlChart.post(new Runnable() {
            @Override
            public void run() {
                //控件表单尺寸渲染完毕后
                chartManager.setSize(xlChart.getWidth(), xlChart.getHeight());
            }
        });

        // Unregistered in onDestroyView(). Broadcasts are only received between these two calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.smart.bluetooth.le.EXTRA_BEAT_RATE"));
        stopButton = (Button) rootView.findViewById(R.id.stop);
        monitorButton = (MonitorBtn) rootView.findViewById(R.id.monitor);
        //开始监测
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!monitorButton.isClickable()) {
                    return;
                }
                // When connected, the click sends a start flag stamped with the current time.
                // Otherwise it asks the activity to connect, which requires setConnectListener to
                // have been called first.
                if (BaseApplication.getInstance().getConnectionState() == ConnectionState.CONNECTED) {
                    long startTime = System.currentTimeMillis();
                    loader.setVisibility(View.GONE);
                    waitingConnect = false;
                    sendTimedRequest(startTime, true);
                } else {
                    //未连接时请求连接
                    connectListener.requestConnect();
                    waitingConnect = true;
                }
            }
        });
        //停止监测
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The download is requested only when the dialog's button is pressed.
                // DialogHelper's shared requestDialog is closed after that.
                DialogHelper.showRequestDialog(getActivity(), getResources().getString(R.string.request_title), getResources().getString(R.string.get_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //调到监测向服务发送请求包
                        requestSleepData();
                        DialogHelper.requestDialog.dismiss();
                    }
                });
            }
        });

        eleText = (TextView) rootView.findViewById(R.id.show_ele);
        addText = (TextView) rootView.findViewById(R.id.tv_add);

        chartContainer = (LinearLayout) rootView.findViewById(R.id.id_td);
        dotView = (DotView) rootView.findViewById(R.id.dot_td);
        // setupChart needs chartContainer and dotView from the two lines above.
        setupChart();

        // onResume calls this again, and the null checks in startTimers keep it to one polling
        // task.
        startTimers();
        return rootView;
    }

    /**
     * Must be called before the monitor button is clicked while disconnected.
     */
    public void setConnectListener(ActivityCallback connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Acts only when ifSearch is true and no connection exists. A non-null list is sorted with
     * RssiComparator; if any device has the address saved under "add", the fragment connects to it
     * at once with no dialog. Otherwise a dialog lists the devices, and the device the user picks
     * is connected and saved as the new "add". If the method gets past its early returns,
     * including when the list is null, a SEARCHING state becomes DISECONNECT.
     */
    public void showDeviceList(Collection<BleDevice> deviceList, boolean ifSearch) {
        if (!ifSearch) return;
        if (deviceList != null) {
            if (BaseApplication.getInstance().getConnectionState() == ConnectionState.CONNECTED) {
                return;
            }
            // The scan is copied into devices, so the dialog's click handler indexes the sorted
            // list. which then matches the position in listString, since both come from the same
            // order.
            devices.clear();
            devices.addAll(deviceList);
            Collections.sort(devices, comparator);
            String add_local = BaseApplication.getAlarmPreferences().getString("add", null);

            String[] listString = new String[devices.size()];
            for (int i = 0; i < devices.size(); i++) {
                // Name and address are joined without a separator; for example, "Band" and "AA:BB"
                // give "BandAA:BB".
                listString[i] = devices.get(i).getName() + devices.get(i).getAddress();
                String address = devices.get(i).getAddress();
                // A null saved address never matches, so with nothing saved the dialog is shown.
                if (address.equals(add_local)) {
                    ((BaseBleActivity) getActivity()).onConnecting(address);
                    return;
                }
            }

            // An earlier list still showing is closed before the new one opens.
            if (selectionDialog != null && selectionDialog.isShowing()) {
                selectionDialog.cancel();
            }
            selectionDialog = new SelectionDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.select_title)).setItems(listString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                            selectedAddress = devices.get(selectedIndex).getAddress();
                            ((BaseBleActivity) getActivity()).onConnecting(selectedAddress);
                            // The chosen address replaces the saved one, so the next scan that
                            // finds this device connects without asking.
                            BaseApplication.getAlarmEditor().putString("add",selectedAddress).commit();
                            dialog.dismiss();
                        }
                    }).create();
            selectionDialog.show();
        }
        if (BaseApplication.getInstance().getConnectionState() == ConnectionState.SEARCHING) {
            BaseApplication.getInstance().setConnectionState(ConnectionState.DISECONNECT);
        }
    }

    /**
     * Position of the last pick in devices; -1 until the user first picks a device.
     */
    int selectedIndex = -1;

    SelectionDialog selectionDialog;

    String selectedAddress = null;


    List<BleDevice> devices = new ArrayList<>();
    RssiComparator comparator = new RssiComparator();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is still attached during onDestroyView, so getActivity() still supplies the
        // context here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /*
      Timer任务的处理
     */
    @Override
    public void onResume() {
        Log.d("FragmentMonitor", "onResume: " + "运行");
        super.onResume();
        startTimers();
    }

    @Override
    public void onPause() {
        Log.d("FragmentMonitor", "onPause: " + "运行");
        super.onPause();
        // No ticks arrive while the fragment is paused.
        stopTimers();
    }

    /**
     * Nulling both fields lets startTimers build fresh ones on resume.
     */
    private void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (statusTimerTask != null) {
            statusTimerTask.cancel();
            statusTimerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.e("FragmentMonitor", "onDestroy:");
        // Calling Timer.cancel on an already cancelled Timer has no further effect, so this is
        // harmless after onPause has run.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
