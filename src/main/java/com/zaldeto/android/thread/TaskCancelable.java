/*
 * Lets a task be asked to cancel and report whether it was.
 */
package com.zaldeto.android.thread;

public interface TaskCancelable {
    boolean cancel(boolean mayInterruptIfRunning);
    boolean isCancel();
}
