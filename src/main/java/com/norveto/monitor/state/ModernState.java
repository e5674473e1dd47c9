package com.norveto.monitor.state;

/**
 * Adds nothing to BaseState; StateFactory returns it only for type 1.
 */
public class ModernState extends BaseState {
}
