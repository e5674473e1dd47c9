package com.norveto.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Copies each broadcast's sleep readings into public fields, then calls onDataUpdated followed by
 * onStatusUpdated, so both hooks read the fresh values.
 */
public abstract class SleepDataReceiver extends BroadcastReceiver {

    public int heartRate = 0;
    public int breathRate = 0;
    public int battery = 0;
    public int snoringFlag = 0, turnSmallFlag = 0, turnLargeFlag = 0;
    public String address = null;
    public boolean startFlag = false;
    /**
     * Empty until the first broadcast arrives.
     */
    public int[] heartRateChart = new int[0];
    public int[] breathRateChart = new int[0];
    public int[] dailyChart = new int[0];
    public int[] turnChart = new int[0];

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every field is overwritten on each broadcast: an absent heart rate, breath rate or
        // battery becomes -1, absent flags become 0, and an absent startFlag becomes false.
        heartRate = intent.getIntExtra("xl", -1);
        breathRate = intent.getIntExtra("hxl", -1);
        snoringFlag = intent.getIntExtra("snoring_flag", 0);
        turnSmallFlag = intent.getIntExtra("td_s_flag", 0);
        turnLargeFlag = intent.getIntExtra("td_m_flag", 0);
        battery = intent.getIntExtra("electric", -1);
        address = intent.getStringExtra("address");
        // An absent array or address extra sets the field to null, replacing the empty default
        // arrays.
        heartRateChart = intent.getIntArrayExtra("xl_chart");
        breathRateChart = intent.getIntArrayExtra("hx_chart");
        dailyChart = intent.getIntArrayExtra("dh_chart");
        turnChart = intent.getIntArrayExtra("td_chart");
        startFlag = intent.getBooleanExtra("startFlag", false);
        onDataUpdated();
        onStatusUpdated();
    }

    public abstract void onStatusUpdated();

    public abstract void onDataUpdated();
}
