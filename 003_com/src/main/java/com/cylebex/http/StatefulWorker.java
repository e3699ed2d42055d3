/*
 * Keeps an integer state in an AtomicInteger, so separate threads can set and read it; isCompleted
 * is true only while the state equals 2.
 */
package com.cylebex.http;

import java.util.concurrent.atomic.AtomicInteger;

public class StatefulWorker {

    protected Thread worker = null;
    /**
     * Starts at 0 until the first setState call.
     */
    private AtomicInteger state = new AtomicInteger(0);

    public final void setState(int state) {
        this.state.set(state);
    }

    public final int getState() {
        return state.get();
    }

    public final boolean isCompleted() {
        if (2 == state.get()) {
            return true;
        }
        return false;
    }
}
