/*
 * Endless stress loop that keeps creating and starting repeating tasks. Each task throws if run is
 * called after its own onFinish has set a flag.
 */
package com.zaldeto.android.thread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Test {

    public static void main(String args[]) throws Exception {
        TimeoutThreadPoolExecutor executor = new TimeoutThreadPoolExecutor(3,5,0, TimeUnit.MILLISECONDS);
        while (true) {
            final AtomicBoolean finish = new AtomicBoolean(false);
            // Repeat count 1 gives two runs. After the first, runCount 1 is below 2, so the task
            // is rescheduled. After the second, runCount 2 ends it and onFinish sets the flag.
            final RepeatTask task = new RepeatTask(executor, 0, 1, 0, TimeUnit.MILLISECONDS) {
                @Override
                public void run() {
                    if (finish.get()) {
                        throw new IllegalArgumentException("can not run after finish");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    finish.set(true);
                }
            };
            task.start();
        }
    }
}
