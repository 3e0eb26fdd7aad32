/*
 * Callback run when an executor refuses to accept the task.
 */
package com.zaldeto.android.thread;

public interface Rejectedable {
    void onRejected();
}
