package com.zaldeto.android.thread;

import java.util.concurrent.atomic.AtomicBoolean;

public class NoReLock{
    private AtomicBoolean lock = new AtomicBoolean(false);
    public void lock(){
        // Only the caller that flips false to true holds the lock; losers wait while it is still
        // held, then retry recursively.
        if(!lock.compareAndSet(false,true)) {
            synchronized (this) {
                try {
                    if (lock.get()) wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                lock();
            }
        }
    }
    public void unLock(){
        if(lock.compareAndSet(true,false)){
            synchronized (this){
                notifyAll();
            }
        }
    }

}
