package com.zaldeto.android.thread;

/**
 * Handle of a {@link TimerTask} scheduled by a {@link Timer}; it can cancel the task before it runs.
 */
public interface Timeout {
    /**
     * The Timer that scheduled the task of this handle.
     */
    Timer timer();

    TimerTask task();

    boolean isExpired();

    boolean isCancelled();

    /**
     * Returns true only for the call that cancelled it.
     */
    boolean cancel();
}
