/*
 * Global debug switch; RepeatTask prints finish messages while DEBUG is true.
 */
package com.zaldeto.android.thread;

public class TimeoutConfig {
    public static boolean DEBUG = true;
    public static void setDEBUG(boolean debug){
        DEBUG = debug;
    }
}
