/*
 * Drives TimeoutThreadPoolExecutor's timer with one shared TimerTask that counts runs, stamps
 * their start times and counts onFinish calls. The tests check delays, repeat counts, interval
 * timing after early and late runs, cancellation and stop. Each scheduling test waits on a latch
 * released by the first onFinish, then confirms no second one arrives. Two further tests cover
 * rejection in a full pool and mutual exclusion in NoReLock.
 */
package com.zaldeto.android.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeoutThreadTest {
    /**
     * One worker thread, rebuilt for each test and stopped by stop() afterwards.
     */
    private final TimeoutThreadPoolExecutor executor = new TimeoutThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS);
    private final AtomicInteger runs = new AtomicInteger();
    private final AtomicInteger finishes = new AtomicInteger();
    private final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Written on the pool thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<Long> runTimes = new CopyOnWriteArrayList<>();
    /**
     * Only the first run sleeps this long; it stays 0 unless a test sets it.
     */
    private long firstRunMillis;

    private final TimerTask task = new TimerTask() {
        @Override
        public void run(Timeout timeout) throws Exception {
            runTimes.add(System.nanoTime());
            if (runs.incrementAndGet() == 1) {
                Thread.sleep(firstRunMillis);
            }
        }

        @Override
        public void onFinish(Timeout timeout) {
            finish();
        }
    };

    private void finish() {
        finishes.incrementAndGet();
        finished.countDown();
    }

    @After
    public void stop() {
        executor.stop();
    }

    private void awaitFinish() throws InterruptedException {
        // Waits up to 5 s for the first onFinish, then 100 ms more so that a duplicate call would
        // be counted before asserting exactly one.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals(1, finishes.get());
    }

    @Test
    public void oneShotRunsOnceAfterItsDelay() throws Exception {
        long start = System.nanoTime();
        Timeout timeout = executor.newTimeout(task, 100, TimeUnit.MILLISECONDS);
        awaitFinish();
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
        assertEquals(1, runs.get());
        assertTrue(timeout.isExpired());
    }

    @Test
    public void repeatingRunsCountPlusOneTimes() throws Exception {
        // A count of 3 means three repeats after the first run, so 4 runs in all, 20 ms apart.
        executor.newTimeout(task, 0, TimeUnit.MILLISECONDS, 20, TimeUnit.MILLISECONDS, 3);
        awaitFinish();
        assertEquals(4, runs.get());
    }

    private long millisBetweenFirstRuns() throws InterruptedException {
        awaitFinish();
        return TimeUnit.NANOSECONDS.toMillis(runTimes.get(1) - runTimes.get(0));
    }

    @Test
    public void secondRunComesOneIntervalAfterAnEarlyFirstRun() throws Exception {
        // The first run comes at 100 ms and the second at least 300 ms after it, less 10 ms slack.
        // This shows the interval is measured from the first run, not from scheduling.
        executor.newTimeout(task, 100, TimeUnit.MILLISECONDS, 300, TimeUnit.MILLISECONDS, 1);
        assertTrue(millisBetweenFirstRuns() >= 290);
    }

    @Test
    public void lateRunWaitsTheIntervalInItsOwnUnit() throws Exception {
        firstRunMillis = 1200;
        // The first run takes 1200 ms and the next starts 1 s after it ends, about 2200 ms after
        // the first started; 2100 leaves slack. Reading the interval as 1 ms, or counting it from
        // the run's start, would give about 1200.
        executor.newTimeout(task, 0, TimeUnit.MILLISECONDS, 1, TimeUnit.SECONDS, 1);
        assertTrue(millisBetweenFirstRuns() >= 2100);
    }

    @Test
    public void endlessRepeatStopsWhenCancelled() throws Exception {
        // A count of -1 repeats until cancelled. At 10 ms over 200 ms, more than five runs are
        // expected, and none after the cancel.
        Timeout timeout = executor.newTimeout(task, 0, TimeUnit.MILLISECONDS, 10, TimeUnit.MILLISECONDS, -1);
        Thread.sleep(200);
        assertTrue(timeout.cancel());
        awaitFinish();
        int count = runs.get();
        assertTrue(count > 5);
        Thread.sleep(100);
        assertEquals(count, runs.get());
    }

    @Test
    public void cancelledBeforeRunSkipsRunAndFinishesOnce() throws Exception {
        Timeout timeout = executor.newTimeout(task, 100, TimeUnit.MILLISECONDS);
        // Cancelling before the 100 ms delay succeeds once and the second call returns false. The
        // task never runs, but onFinish still comes exactly once.
        assertTrue(timeout.cancel());
        assertFalse(timeout.cancel());
        awaitFinish();
        assertEquals(0, runs.get());
    }

    @Test
    public void stopCancelsPendingTimeouts() {
        Timeout first = executor.newTimeout(task, 10, TimeUnit.SECONDS);
        Timeout second = executor.newTimeout(task, 0, TimeUnit.SECONDS, 10, TimeUnit.SECONDS, 5);
        // Stopping the timer returns both pending timeouts and cancels them. It has also called
        // each one's onFinish by the time it returns, since finishes is read without waiting.
        Set<Timeout> stopped = executor.getTimer().stop();
        assertEquals(Set.of(first, second), stopped);
        assertTrue(first.isCancelled() && second.isCancelled());
        assertEquals(2, finishes.get());
    }

    @Test
    public void repeatTaskRunsUntilCancelledAndFinishesOnce() throws Exception {
        RepeatTask repeat = new RepeatTask(executor, 0, -1, 10, TimeUnit.MILLISECONDS) {
            @Override
            public void run() {
                runs.incrementAndGet();
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        repeat.start();
        Thread.sleep(100);
        // The first cancel succeeds and the second returns false. getRunCount must agree with the
        // runs counted in run().
        assertTrue(repeat.cancel(true));
        assertFalse(repeat.cancel(true));
        awaitFinish();
        assertEquals(runs.get(), repeat.getRunCount());
        assertTrue(repeat.getRunCount() > 2);
    }

    @Test
    public void fullPoolRejects() throws Exception {
        // One thread and a queue of one. The first task holds the thread on the latch and the
        // second fills the queue, so the third is rejected.
        TimeoutThreadPoolExecutor full = new TimeoutThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1), new NameThreadFactory("full"), new MyRejectedExecutionHandler());
        CountDownLatch release = new CountDownLatch(1);
        full.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        full.execute(() -> { });
        AtomicInteger rejected = new AtomicInteger();
        class Refused implements Runnable, Rejectedable {
            @Override
            public void run() {
            }

            @Override
            public void onRejected() {
                rejected.incrementAndGet();
            }
        }
        // A rejected Rejectedable gets onRejected called, and execute does not throw, or the test
        // would fail here.
        full.execute(new Refused());
        RepeatTask repeat = new RepeatTask(full, 0, 0, 0, TimeUnit.MILLISECONDS) {
            @Override
            public void run() {
            }
        };
        // For this RepeatTask, execute throws IllegalArgumentException instead.
        assertThrows(IllegalArgumentException.class, () -> full.execute(repeat));
        release.countDown();
        full.stop();
        assertEquals(1, rejected.get());
    }

    @Test
    public void noReLockLetsOneHolderInAtATime() throws Exception {
        NoReLock lock = new NoReLock();
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 50; j++) {
                    lock.lock();
                    // most keeps the highest number of threads seen inside at once. The yield
                    // widens the window for a second thread to slip in, so a result of 1 shows
                    // exclusion.
                    most.accumulateAndGet(inside.incrementAndGet(), Math::max);
                    Thread.yield();
                    inside.decrementAndGet();
                    lock.unLock();
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            // Bounded joins keep the test from waiting forever on a stuck thread.
            thread.join(10_000);
        }
        assertEquals(1, most.get());
    }

    @Test
    public void noReLockWakesAContenderThatMissedTheUnlock() throws Exception {
        NoReLock lock = new NoReLock();
        lock.lock();
        Thread contender = new Thread(() -> {
            lock.lock();
            lock.unLock();
        });
        // Daemon, so a contender left stuck does not keep the JVM alive.
        contender.setDaemon(true);
        // The contender becomes BLOCKED entering a monitor while the test holds lock's own, so
        // unLock runs before the contender gets to wait. Once the monitor is released, it must
        // still take the lock within 2 s.
        synchronized (lock) {
            contender.start();
            while (contender.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
            lock.unLock();
        }
        contender.join(2000);
        assertFalse(contender.isAlive());
    }
}
