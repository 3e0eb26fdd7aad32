/*
 * Pairs a ThreadPoolExecutor, which runs Runnables passed to execute, with a private
 * TimeoutThread. newTimeout calls go to the timer, so those tasks run on its single thread, not in
 * the pool. stop shuts down both, the timer first.
 */
package com.zaldeto.android.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimeoutThreadPoolExecutor implements Executor {
    private static final ThreadFactory DEFAULT_FACTORY = new NameThreadFactory("TimeoutThread");
    /**
     * Shared by every instance built with the short constructor. Refused Rejectedable tasks get
     * onRejected; other refused tasks are dropped.
     */
    private static final RejectedExecutionHandler REJECTED_EXECUTION_HANDLER = new MyRejectedExecutionHandler();

    private ThreadPoolExecutor executor;
    private TimeoutThread timer = new TimeoutThread();

    public TimeoutThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                   TimeUnit unit) {
        // The unbounded queue means the pool never grows past corePoolSize and refuses tasks only
        // after shutdown.
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<>(),
                DEFAULT_FACTORY, REJECTED_EXECUTION_HANDLER);
    }

    public TimeoutThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int workQueueCapacity,
                                     ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // A full queue of workQueueCapacity lets the pool grow toward maximumPoolSize, and further
        // tasks are then refused through handler.
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<>(workQueueCapacity), threadFactory, handler);
    }

    public TimeoutThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public ExecutorService getExecutorService(){
        return executor;
    }

    public TimeoutThread getTimer() {
        return timer;
    }

    public Timeout newTimeout(TimerTask task, long timeOut, TimeUnit timeOutUnit) {
        return timer.newTimeout(task, timeOut, timeOutUnit);
    }

    /**
     * These arguments are the repeat interval and its unit; the first run is immediate and the
     * task runs repeatCount+1 times.
     */
    public Timeout newTimeout(TimerTask task, long timeOut, TimeUnit timeoutUnit, int repeatCount) {
        return timer.newTimeout(task, timeOut, timeoutUnit, repeatCount);
    }

    public Timeout newTimeout(TimerTask task, long timeOut, TimeUnit timeOutUnit, long repeatInterval, TimeUnit repeatUnit, int repeatCount) {
        return timer.newTimeout(task, timeOut, timeOutUnit, repeatInterval, repeatUnit, repeatCount);
    }

    /**
     * The timer's stop finishes pending timeouts with onFinish calls. Then shutdownNow interrupts
     * pool workers and discards queued work.
     */
    public void stop() {
        timer.stop();
        executor.shutdownNow();
    }

}
