/*
 * Timer backed by one scheduling thread. Each newTimeout wraps a TimerTask in a timeout, records
 * it in a shared queue of live timeouts, and schedules it. A one-shot timeout runs the task once;
 * a repeating one reschedules itself after each run until its count is used up. Cancelling only
 * sets a flag, and the next due run finishes without running the task. Finishing removes the
 * timeout from the queue and calls the task's onFinish once.
 */
package com.zaldeto.android.thread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeoutThread implements Timer {
    /**
     * A single thread, so all timeouts run in turn and a slow task delays every other one.
     */
    private ScheduledExecutorService service = Executors.newScheduledThreadPool(1, new NameThreadFactory("timeout"));
    /**
     * Timeouts not yet finished; stop reads it to know what to end.
     */
    private ConcurrentLinkedQueue<Timeout> timeouts = new ConcurrentLinkedQueue<>();
    /**
     * Shared by createTaskId and each RepeatTimeout, so both draw ids from one sequence.
     */
    private final static AtomicInteger TASKID = new AtomicInteger(0);

    @Override
    public Timeout newTimeout(TimerTask task, long timeOut, TimeUnit unit) {
        Timeout timeout = new ScheduledTimeout(this, task);
        timeouts.add(timeout);
        service.schedule((Runnable) timeout, timeOut, unit);
        return timeout;
    }


    /**
     * The first run is scheduled at once; the interval only spaces later runs.
     */
    public Timeout newTimeout(TimerTask task, long repeatInterval, TimeUnit unit, int repeatCount) {
        Timeout timeout = new RepeatTimeout(this, task, repeatInterval, unit, repeatCount);
        timeouts.add(timeout);
        service.schedule((Runnable) timeout, 0, TimeUnit.MILLISECONDS);
        return timeout;
    }

    public Timeout newTimeout(TimerTask task, long timeOut, TimeUnit timeOutUnit, long repeatInterval, TimeUnit repeatUnit, int repeatCount) {
        Timeout timeout = new RepeatTimeout(this, task, repeatInterval, repeatUnit, repeatCount);
        timeouts.add(timeout);
        service.schedule((Runnable) timeout, timeOut, timeOutUnit);
        return timeout;
    }

    /**
     * Copies the queue first because finish removes each timeout from it during the loop. The cast
     * holds because every queued timeout is a ScheduledTimeout or a RepeatTimeout. Each finish
     * calls onFinish on the caller's thread.
     */
    @Override
    public Set<Timeout> stop() {
        //关闭队列
        Set<Timeout> timeoutSet = new HashSet<>(timeouts);
        for (Timeout timeout : timeoutSet) {
            timeout.cancel();
            ((ScheduledTimeout) timeout).finish();
        }
        timeouts.clear();
        // Discards runs still waiting in the scheduler, so rescheduled repeats stop here too.
        service.shutdownNow();
        return timeoutSet;
    }

    public static int createTaskId(){
        return TASKID.getAndAdd(1);
    }

    /**
     * Reschedules itself after each run. repeatCount -1 means no limit; otherwise it runs
     * repeatCount+1 times, e.g. 0 gives one run.
     */
    public class RepeatTimeout extends ScheduledTimeout{
        private final long repeatInterval;
        private final TimeUnit unit;
        private final int repeatCount;
        /**
         * Written only on the timer thread; volatile so getRunCount sees it from other threads.
         */
        private volatile int runCount;
        /**
         * Base of the schedule: run n+1 is due at startTime plus n intervals, shifted forward when
         * runs fall behind.
         */
        private long startTime;
        private int taskId;
        private RepeatTimeout(Timer timer, TimerTask timerTask, long repeatInterval, TimeUnit unit, int repeatCount) {
            super(timer,timerTask);
            this.repeatCount = repeatCount;
            this.repeatInterval = repeatInterval;
            this.unit = unit;
            this.startTime = System.currentTimeMillis();
            this.taskId = TASKID.getAndAdd(1);
        }

        /**
         * Exceptions are printed and swallowed, so one failing run does not end the repeats.
         */
        protected void doRun(){
            try {
                timerTask.run(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // A cancelled repeat stops at its next due run and delivers onFinish there.
            if(isCancelled()){
                finish();
                return;
            }
            // Later runs are timed from the first one.
            if (runCount == 0) startTime = System.currentTimeMillis();
            runCount++;
            doRun();
            // Marks expired and finishes only when checkRepeat declines another run, which happens
            // after the last run has returned.
            if(!checkRepeat()){
                expired();
                finish();
            }
        }

        /**
         * Due time in ms after count intervals; int times long multiplies in long. For example,
         * startTime 1000, 100 ms and count 3 give 1300.
         */
        private long calculationTime(int count){
            return startTime+ TimeUnit.MILLISECONDS.convert(count*repeatInterval,unit);
        }

        /**
         * Example with a 100 ms interval from start T. If run 1 ends at T+5, remainTime is 95 and
         * the next run comes in 95 ms. If it ends at T+130, remainTime is -30, startTime moves to
         * T+30, and the next run comes a full interval later at T+230.
         */
        private boolean checkRepeat(){
            if(repeatCount!=-1&&runCount>=repeatCount+1) {//执行完毕
                return false;
            }
            long currentTime = System.currentTimeMillis();
            long remainTime = calculationTime(runCount)-currentTime;
            if(remainTime>=0){//回归正常循环
                service.schedule(this, remainTime, TimeUnit.MILLISECONDS);
            }else{//出现乱序
                startTime = startTime-remainTime;//按延迟时间顺延开始时间
                service.schedule(this, repeatInterval, unit);
            }
            return true;
        }

        public int getRunCount(){
            return runCount;
        }

        @Override
        protected void onFinished() throws Exception {
            super.onFinished();
        }

        @Override
        public boolean cancel() {
            return super.cancel();
        }
    }

    /**
     * One-shot timeout. Its three flags use compare-and-set, so each state change happens once
     * across threads.
     */
    private class ScheduledTimeout implements Timeout, Runnable {
        private final AtomicBoolean expired = new AtomicBoolean(false);
        private final AtomicBoolean cancel = new AtomicBoolean(false);
        private final AtomicBoolean finished = new AtomicBoolean(false);
        TimerTask timerTask;
        Timer timer;

        public ScheduledTimeout(Timer timer, TimerTask task) {
            this.timerTask = task;
            this.timer = timer;
        }

        @Override
        public void run() {
            if (isCancelled()) {
                finish();
                return;
            }

            // Set before the task runs, so a one-shot task sees isExpired true inside run.
            expired();
            //timerTask.run 执行具体要进行的操作
            try {
                timerTask.run(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }

        /**
         * The flag makes removal and onFinished happen once, even when a run and stop race.
         * Exceptions from onFinish are printed, not thrown.
         */
        protected void finish(){
            if(finished.compareAndSet(false,true)){
                timeouts.remove(this);
                try {
                    onFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onFinished() throws Exception {
            timerTask.onFinish(this);
        }
        @Override
        public Timer timer() {
            return timer;
        }

        @Override
        public TimerTask task() {
            return timerTask;
        }

        @Override
        public boolean isExpired() {
            return expired.get();
        }

        @Override
        public boolean isCancelled() {
            return cancel.get();
        }

        public boolean isFinish(){
            return finished.get();
        }

        /**
         * Refuses after finish. Otherwise only the first call returns true; a run already in
         * progress is not stopped, only the next due run is skipped.
         */
        @Override
        public boolean cancel() {
            if(isFinish()){
                return false;
            }
            //只执行一次,返回值:false表示与之前状态一致则未更新 true 表示与之前状态不一致则已更新
            return cancel.compareAndSet(false, true);
        }

        public boolean expired() {
            //只执行一次
            return expired.compareAndSet(false, true);
        }
    }

}
