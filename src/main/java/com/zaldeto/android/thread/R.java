package com.zaldeto.android.thread;

/**
 * Wrapper class holding utils resources
 */
public final class R {
    private R() {
        // this constructor is never meant to be invoked
    }

    public static final class string {
        private string() {
            // this constructor is never meant to be invoked
        }

        public static final int app_name = 2131755037;
    }
}
