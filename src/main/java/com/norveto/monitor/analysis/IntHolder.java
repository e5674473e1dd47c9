/*
 * Mutable holder for one int, read and written through accessors.
 */
package com.norveto.monitor.analysis;

public class IntHolder {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
