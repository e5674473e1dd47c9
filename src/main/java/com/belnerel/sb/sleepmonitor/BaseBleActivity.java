/*
 * Base activity for screens that find and connect to a Bluetooth LE device and keep
 * BaseApplication's connection state current. requestConnect sets a flag and turns Bluetooth on. A
 * timer task polling every 200 ms then waits until the adapter is on and the state is DISECONNECT,
 * clears the flag and posts to a main-thread handler that starts a scan. Scan results are filtered
 * by name, deduplicated by address and passed to onDevicesFound for subclasses, while a check run
 * after 3 seconds either ends or retries the scan. GATT broadcasts update the state and stop
 * scanning, and a status packet is sent on connect.
 */
package com.belnerel.sb.sleepmonitor;

import activity.MainActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.ble.BleDevice;
import com.norveto.monitor.packet.PacketBuilder;
import com.norveto.monitor.receiver.BluetoothEventReceiver;
import com.norveto.monitor.receiver.SyncStateReceiver;
import com.bradanix.dsleeplb.MySleep.R;

import app.dialog.DialogHelper;
import app.util.LanguageRestarter;
import app.util.MainThread;

import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseBleActivity extends AppCompatActivity {
	private String TAG = "BaseBlEActivity";
	private boolean waitingForEnable = false;
	private boolean connectRequested = false;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Keyed by device address so each device is kept once per scan; cleared whenever a scan
	 * starts.
	 */
	protected HashMap<String, BleDevice> foundDevices = new HashMap<String, BleDevice>();
	private Handler handler;
	private TimerTask reconnectTask;
	int scanAttempts = 0;
	Dialog dialog = null;
	ProgressDialog progressDialog;
	/**
	 * 1 while scanRunnable is posted to MainThread and 0 otherwise; checked before removing that
	 * task.
	 */
	int scanState = 0; // 扫描状态
	private Timer timer = new Timer();

	private static IntentFilter createGattIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.smart.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * Builds a status packet for the given state and hands it to BaseBLEService as the data extra
	 * of a startService intent.
	 */
	private void sendCommand(boolean state) {
		Intent intent = new Intent(this, BaseBLEService.class);
		byte[] data = PacketBuilder.buildStatusPacket(state);
		intent.putExtra("data", data);
		startService(intent);
	}

	/**
	 * 记录数量Broadcast监听类，包括是否读取、读取进度、读取状态等
	 */
	private BroadcastReceiver dataCountReceiver = new SyncStateReceiver() {
		@Override
		public void onStart() {
			BaseApplication.showToast(R.string.get_command, Toast.LENGTH_SHORT);
		}

		@Override
		public void onFinish(boolean isFinish) {
			BaseApplication.showToast(R.string.getting_data, Toast.LENGTH_SHORT);
			Log.e("", "记录统计最后一条数据 --- " + isFinish);
		}

		@Override
		public void onStop() {
			BaseApplication.showToast(R.string.get_command, Toast.LENGTH_SHORT);
		}
	};

	private BluetoothEventReceiver connectionListener = new BluetoothEventReceiver() {
		@Override
		public void onGattConnected() {
			// Marks the app connected and stops any scan before the status packet is sent.
			updateConnectionState(true, connected);
			BaseApplication.showToast(R.string.connected, Toast.LENGTH_LONG);
			sendCommand(true);
		}

		@Override
		public void onGattDisconnected() {
			updateConnectionState(false, connected);
			if (connected) BaseApplication.showToast(R.string.no_connect, Toast.LENGTH_LONG);
		}

		@Override
		public void onServicesDiscovered() {
		}

		@Override
		public void onDataAvailable() {
		}
	};

	/**
	 * Hook for subclasses. It is called with done false for each newly accepted device, and with
	 * done true when the scan ends; devices is null if nothing was found.
	 */
	protected void onDevicesFound(Collection<BleDevice> devices, boolean done) {
	}

	public void onConnecting(String address) {
		BaseApplication.getInstance().setConnectionState(ConnectionState.CONNECTING);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	final Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "mRunnable: " + "运行");

			// This run is the posted check itself, so the pending entry is removed and the flag
			// cleared before deciding whether to post again.
			if (scanState == 1) {
				MainThread.removeTask(this);
			}
			scanState = 0;

			if (isFinishing()) {
				return;
			}

			int found = foundDevices.size();
			// Trace with no devices found: runs 1 and 2 see scanAttempts 1 and 2, both below 3,
			// and repost after 3 s; run 3 sees 3 and gives up, about 9 s after the scan began.
			scanAttempts++;
			if (found > 0) {
				// With at least one device found, scanning stops and the collected devices are
				// reported as final.
				bluetoothAdapter.stopLeScan(leScanCallback);
				onDevicesFound(foundDevices.values(), true);
				Log.d(TAG, "扫描到设备");
			} else if (scanAttempts < 3) {
				Log.d(TAG, "没扫描到设备" + scanAttempts);
				scanState = 1;
				MainThread.postTask(this, 3000);
			} else {
				Log.d(TAG, "还真的没扫描到设备");
				onDevicesFound(null, true);
				dismissProgressDialog();

				new AlertDialog.Builder(BaseBleActivity.this).setMessage(R.string.please_confirm_open)
						.setPositiveButton(R.string.ok, null)
						.show();
			}
		}
	};

	private void setupScanTimer() {
		// Created in onCreate on the main thread, so handleMessage, and the scan it starts, run
		// there rather than on the Timer thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setScanning(true);
				super.handleMessage(msg);
			}
		};

		reconnectTask = new TimerTask() {
			@Override
			public void run() {
				// While the adapter is absent or still off, for example just after requestConnect
				// called enable(), the task waits for a later tick.
				if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
					return;
				if (BaseApplication.getInstance().getConnectionState() ==ConnectionState.DISECONNECT && connectRequested) {
					// Clearing the flag first means one request starts at most one scan, even
					// though the task runs every 200 ms.
					connectRequested = false;
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		// First run after 1 ms, then every 200 ms until timer.cancel in onDestroy.
		timer.schedule(reconnectTask, 1, 200);
	}

	public void setScanning(boolean scanning) {
		if (scanning) {
			BaseApplication.getInstance().setConnectionState(ConnectionState.SEARCHING);
			scanAttempts = 0;
			foundDevices.clear();
			scanState = 1;
			MainThread.postTask(scanRunnable, 3000);
			// onLeScan() 没有去重，结束前会一直收到通知
			bluetoothAdapter.startLeScan(leScanCallback);
		} else
			bluetoothAdapter.stopLeScan(leScanCallback);
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Each result is moved to the UI thread before foundDevices is touched.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (device == null || TextUtils.isEmpty(device.getName())) {
						return;
					}
					if (foundDevices.containsKey(device.getAddress())) {
						return;
					}
					// Only a fixed set of exact device names, or names starting with the listed
					// prefix, are accepted.
					if (!(device.getName().equals("bde spp dev") || device.getName().equals("SENSORIUM") || device.getName().equals("MsleepDit-1A") || device.getName().equals("BT16") || device.getName().startsWith("BT05"))) {
						return;
					}
					foundDevices.put(device.getAddress(), new BleDevice(device, rssi));
					onDevicesFound(foundDevices.values(), false);
				}
			});
		}
	};

	/**
	 * Any connect or disconnect ends the search: the progress dialog is dismissed, the pending
	 * check is removed and scanning stops.
	 */
	protected void updateConnectionState(boolean connected, boolean show) {
		BaseApplication.getInstance().setConnectionState(connected?ConnectionState.CONNECTED:ConnectionState.DISECONNECT);
		dismissProgressDialog();

		if (scanState == 1) {
			MainThread.removeTask(scanRunnable);
		}
		scanState = 0;

		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	protected void requestConnect() {
		connectRequested = true;
		// enable() does not wait for the adapter to come on; the polling task starts the scan
		// later.
		if (!bluetoothAdapter.isEnabled()) bluetoothAdapter.enable();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
		Log.e(TAG, "onActivityResult: ");
		if (resultCode != RESULT_OK)
			return;
		// Acts only on an OK result for request code 1 while waitingForEnable is set; the flag is
		// then cleared unless a support check returned early.
		if (waitingForEnable && requestCode == 1) {
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				BaseApplication.showToast("bluetooth_not_supported", Toast.LENGTH_LONG);
				return;
			} else {
				if (bluetoothAdapter == null) {
					BaseApplication.showToast("bluetooth_not_supported", Toast.LENGTH_LONG);
					return;
				} else {
					setScanning(true);
				}
			}
		}
		waitingForEnable = false;
	}

	/**
	 * 返回键退出确认框
	 */
	@Override
	public void onBackPressed() {
		DialogHelper.showRequestDialog(this, getResources().getString(R.string.request_title), getResources()
				.getString(
				R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.requestDialog.dismiss();

                BaseApplication.getInstance().setConnectionState(ConnectionState.DISECONNECT);
				BaseBleActivity.super.onBackPressed();
				// The process is killed right after finishing, so nothing queued after this point
				// runs.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LanguageRestarter.checkLanguageChanged(this, MainActivity.class);

		LocalBroadcastManager.getInstance(this).registerReceiver(connectionListener,
                createGattIntentFilter());
		LocalBroadcastManager.getInstance(this).registerReceiver(dataCountReceiver, new IntentFilter("com.smart.bluetooth.le.COUNT_DATA"));
		// Null on hardware without Bluetooth; the timer task checks for that case.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		setupScanTimer();
	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered, the polling timer and the pending check cancelled, scanning
		// stopped and the service stopped, in that order.
		super.onDestroy();
		if (connectionListener != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionListener);
		if (dataCountReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(dataCountReceiver);
		// Stops the 200 ms polling so it cannot start a scan for a destroyed activity.
		timer.cancel();
		if (scanState == 1) {
			MainThread.removeTask(scanRunnable);
			scanState = 0;
		}
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		stopService(new Intent(BaseBleActivity.this, BaseBLEService.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseApplication.getInstance().setResumed(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.getInstance().setResumed(true);
	}
}
