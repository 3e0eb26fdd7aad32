/*
 * Schedules a repeating job on the executor's timer. start hands it over as a TimerTask: after
 * delay it calls run, then repeats at repeatInterval until the timer ends the repeats. Runs happen
 * on the timer's single scheduling thread, not in the pool. The onFinish hook fires once, whether
 * the repeats end or the task is cancelled. onRejected applies only when this object is itself
 * passed to a pool that refuses it.
 */
package com.zaldeto.android.thread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RepeatTask implements Runnable, TaskCancelable, Rejectedable {
    private long delay;
    private int repeatCount;
    private long repeatInterval;
    private final int taskId;
    private final AtomicBoolean finish = new AtomicBoolean(false);
    private final AtomicBoolean cancel = new AtomicBoolean(false);
    private TimeUnit timeUnit;
    private TimeoutThreadPoolExecutor executor;
    /**
     * Stays null until start. Volatile because cancel and onRejected may read it from threads
     * other than the one that called start.
     */
    private volatile TimeoutThread.RepeatTimeout repeatTimeout;
    /**
     * 第一次运行延迟<code>delay</code>后执行，然后每隔<code>repeatInterval</code>执行一次，重复<code>repeatCount</code>次后结束
     */
    public RepeatTask(TimeoutThreadPoolExecutor executor, long delay, int repeatCount, long repeatInterval, TimeUnit timeUnit) {
        this.executor = executor;
        this.delay = delay;
        this.repeatCount = repeatCount;
        this.repeatInterval = repeatInterval;
        this.timeUnit = timeUnit;
        this.taskId = TimeoutThread.createTaskId();
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Call only after start; before it repeatTimeout is null.
     */
    public int getRunCount(){
        return repeatTimeout.getRunCount();
    }

    /**
     * Runs on the timer thread for each scheduled run. A cancel seen here finishes the task right
     * after this run, instead of waiting for the timer's next due run.
     */
    private void runRepeat(TimeoutThread.RepeatTimeout timeout) {
        run();
        if (timeout.isExpired()|| isCancel()) {
            finish();
        }
    }

    /**
     * The timer's onFinish also reaches finish. The finish flag keeps the user hook to one call
     * when both paths get there.
     */
    public void start() {
        repeatTimeout = (TimeoutThread.RepeatTimeout) executor.newTimeout(new TimerTask() {
            @Override
            public void run(Timeout timeout) throws Exception {
                runRepeat((TimeoutThread.RepeatTimeout) timeout);
            }

            @Override
            public void onFinish(Timeout timeout) {
                RepeatTask.this.finish();
            }
        }, delay, timeUnit, repeatInterval, timeUnit, repeatCount);

    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Only the first call returns true. Before start there is no timeout to flag, so only the
     * local cancel flag is set.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result =  cancel.compareAndSet(false,true);
        if(repeatTimeout!=null) {
            repeatTimeout.cancel();
        }
        return result;
    }

    @Override
    public boolean isCancel() {
        return cancel.get();
    }

    /**
     * compareAndSet lets exactly one of runRepeat, the timer's onFinish and a timer stop call
     * onFinish.
     */
    private void finish(){
        if(finish.compareAndSet(false,true)) {
            onFinish();
        }
    }
    public void onFinish(){
        if (TimeoutConfig.DEBUG) {
            System.out.println("task:"+taskId+" onFinish");
        }
    }
    /**
     * Flags the pending timeout, then throws. The error surfaces in the thread that called execute
     * with this task.
     */
    @Override
    public void onRejected() {
        if(repeatTimeout!=null)
            repeatTimeout.cancel();
        throw new IllegalArgumentException("task is reject!");
    }
}
