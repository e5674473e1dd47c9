/*
 * Routes Bluetooth LE broadcasts by their action to four abstract hooks that subclasses implement.
 */
package com.norveto.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BluetoothEventReceiver extends BroadcastReceiver {

    public boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Updated from the connect extra on every broadcast, before dispatch and even for
        // unmatched actions; a missing extra counts as false.
        connected = intent.getBooleanExtra("connect", false);

        // Exactly one hook runs for each of the four known actions; any other action runs none.
        if ("com.smart.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            onDataAvailable();
        } else if ("com.smart.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            onGattConnected();
        } else if ("com.smart.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            onGattDisconnected();
        } else if ("com.smart.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            onServicesDiscovered();
        }
    }

    public abstract void onDataAvailable();

    public abstract void onGattConnected();

    public abstract void onGattDisconnected();

    public abstract void onServicesDiscovered();
}
