package com.zaldeto.android.thread;

/**
 * Instance of this interface will get executed by a Timer, when
 * a timeout expires.
 */
public interface TimerTask {

    /**
     * Called when the timeout fires; for repeats, once per run.
     */
    void run(Timeout timeout) throws Exception;
    /**
     * Called once when the timeout ends, whether finished or cancelled.
     */
    void onFinish(Timeout timeout) throws Exception;
}
