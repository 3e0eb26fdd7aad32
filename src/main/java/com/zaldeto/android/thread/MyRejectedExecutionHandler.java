/*
 * Routes tasks a ThreadPoolExecutor refuses: tasks implementing Rejectedable get onRejected, and
 * any other refused task is dropped without error.
 */
package com.zaldeto.android.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class MyRejectedExecutionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (r instanceof Rejectedable) {
            ((Rejectedable) r).onRejected();
        }
    }
}
