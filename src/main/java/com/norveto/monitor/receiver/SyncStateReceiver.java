package com.norveto.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches sync broadcasts by their state extra: 0 starts, 1 stops, and 2 finishes with the
 * isLastData extra, which is false if absent.
 */
public abstract class SyncStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state reads as -1, which, like any value outside 0 to 2, triggers no hook.
        int state = intent.getIntExtra("state", -1);
        if (state == 0) {
            onStart();
        } else if (0x01 == state) {
            onStop();
        } else if (0x02 == state) {
            boolean isLastData = intent.getBooleanExtra("isLastData", false);
            onFinish(isLastData);
        }
    }

    public abstract void onStart();

    public abstract void onFinish(boolean isLastData);

    public abstract void onStop();

}
