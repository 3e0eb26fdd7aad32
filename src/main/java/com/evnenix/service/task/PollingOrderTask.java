/*
 * Defines the two repeating task bodies that OrderService schedules. The outer task pushes a
 * refresh event to the React Native side on each run, and the nested one runs whatever Runnable it
 * was given. The executor, delay, repeat count and interval go straight to the RepeatTask
 * constructor.
 */
package com.evnenix.service.task;

import com.zaldeto.android.thread.RepeatTask;
import com.zaldeto.android.thread.TimeoutThreadPoolExecutor;
import com.evnenix.ReactNativeModule;

import java.util.concurrent.TimeUnit;

public class PollingOrderTask extends RepeatTask{
    /**
     * These are millisecond values, 5000 and 1000, matching the TimeUnit.MILLISECONDS that callers
     * pass.
     */
    public static final int REPEAT_INTERVAL_5_S = 5 * 1000;
    public static final int REPEAT_INTERVAL_1_S  = 1 * 1000;
    static String TAG = PollingOrderTask.class.getSimpleName();
    /**
     * The keys become "PollingOrderTask5s" and "PollingOrderTask1s", since TAG is the simple class
     * name.
     */
    public static final String KEY5 = TAG+"5s";
    public static final String KEY1 = TAG+"1s";

    public PollingOrderTask(TimeoutThreadPoolExecutor executor, long initDelay, int repeatCount, long interval, TimeUnit unit) {
        super(executor, initDelay, repeatCount, interval, unit);
    }

    @Override
    public void run() {
        try {
            // If the module does not exist yet, the run sends nothing; any exception is printed so
            // it does not leave run.
            if (ReactNativeModule.reactNativeModule !=null) {
                ReactNativeModule.reactNativeModule.sendPushEvent("passengerRefushOrderData", null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static class PollingOrderTask1S extends RepeatTask{
        private Runnable runnable;
        public PollingOrderTask1S(TimeoutThreadPoolExecutor executor, long initDelay, int repeatCount, long interval, TimeUnit unit, Runnable runnable) {
            super(executor, initDelay, repeatCount, interval, unit);
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // A null runnable makes each run a no-op.
            if (runnable != null){
                runnable.run();
            }
        }
    }
}
