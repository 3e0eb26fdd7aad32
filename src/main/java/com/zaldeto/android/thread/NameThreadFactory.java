/*
 * ThreadFactory that names each new thread with the prefix plus a counter starting at 1. The
 * atomic counter keeps numbers unique when threads are made concurrently.
 */
package com.zaldeto.android.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the prefix and its number, e.g. "timeout-1".
 */
public class NameThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public NameThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + threadNumber.getAndIncrement());
    }
}
