package com.velsanix.pro.mInterface;

/**
 * Receives the ticks of the shift/task counters: the remaining countdown, then the time run over
 * once it has reached zero.
 */
public interface CounterValueService {
    void getCounterValue(long millis);

    void getCounterValueNagative(long millis);
}
