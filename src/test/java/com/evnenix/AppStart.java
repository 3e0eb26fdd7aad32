package com.evnenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.evnenix.service.OrderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a launcher would, runs it for 5 s and prints its log:
 * mvn test -Dtest=AppStart [-Durl=...]
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to standard output so the run can be read.
        ShadowLog.stream = System.out;
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (System.getProperty("url") != null) {
            intent.setData(Uri.parse(System.getProperty("url")));
        }
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Robolectric only records the OrderService that MainActivity starts, so it is built here
        // from that intent.
        Robolectric.buildService(OrderService.class, shadowOf(app()).getNextStartedService()).create();
        // 50 × 100 ms = 5 s. The real sleeps let background threads run alongside the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            idle(100);
        }
    }
}
