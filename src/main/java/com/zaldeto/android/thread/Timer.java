package com.zaldeto.android.thread;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Schedules {@link TimerTask}s for one-time future execution in a background
 * thread.
 */
public interface Timer {

    /**
     * Runs task once after timeOut; the returned Timeout can cancel it.
     */
    Timeout newTimeout(TimerTask task, long timeOut, TimeUnit timeoutUnit);

    /**
     * Releases all resources acquired by this {@link Timer} and cancels all
     * tasks which were scheduled but not executed yet.
     *
     * @return the handles associated with the tasks which were canceled by
     * this method
     */
    Set<Timeout> stop();
}
