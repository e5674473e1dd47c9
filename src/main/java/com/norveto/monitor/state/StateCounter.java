package com.norveto.monitor.state;

/**
 * Holds three private int counters that the constructor and reset set to zero.
 */
public class StateCounter {
    private int count1, count2, count3;

    public StateCounter() {
        reset();
    }

    public void reset() {
        count1 = count2 = count3 = 0;
    }
}
