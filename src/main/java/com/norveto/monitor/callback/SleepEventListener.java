/*
 * Callback contract for sleep monitoring: status changes, saved records, broadcasts, loaded
 * sessions, GATT actions, start and stop, a connection query, and results.
 */
package com.norveto.monitor.callback;

import android.content.Intent;

import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

public interface SleepEventListener {

    void onStatusChanged(int event, boolean keep);

    void onRecordSaved(long date, String deviceId);


    void onBroadcast(Intent intent);

    void onSessionLoaded(TmpSleepDayRecord session);

    void onGattAction(String action);

    void onStart();

    void onStop();

    boolean isConnected();

    void onResult(boolean last, TmpSleepDayRecord result, int sleepStatus);
}
