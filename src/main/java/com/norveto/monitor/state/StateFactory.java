package com.norveto.monitor.state;

/**
 * Maps a type code to a state: 1 gives ModernState, and any other value gives LegacyState.
 */
public class StateFactory {

    public static BaseState create(int type) {
        switch (type) {
            case 1:
                return new ModernState();
            default:
                return new LegacyState();
        }
    }
}
