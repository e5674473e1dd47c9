package com.norveto.monitor.state;

/**
 * Each state instance gets its own fresh StateCounter on construction.
 */
public abstract class BaseState {
    {
        counter = new StateCounter();
    }

    protected StateCounter counter;
}
