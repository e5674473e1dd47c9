package com.norveto.monitor.state;

/**
 * Adds nothing to BaseState; StateFactory returns it for types other than 1.
 */
public class LegacyState extends BaseState {
}
