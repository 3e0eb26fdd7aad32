/*
 * Checks what happens at start. The launch URL reaches JS as an OpenAPPEvent exactly 3 s later,
 * and agreeApp enables the SDKs. OrderService, started by MainActivity, sends poll events and
 * plays the waiting voice. The service is built from the intent the activity started and destroyed
 * after each test that made one, so it does not outlive that test.
 */
package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.amap.api.location.AMapLocationClient;
import com.evnenix.service.OrderService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {
    private ServiceController<OrderService> service;

    private void createStartedService() {
        // Pops the intent MainActivity's onCreate passed to startService. The assertion fails if
        // another service was started first.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(OrderService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(OrderService.class, intent).create();
    }

    @After
    public void destroyService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void launchUrlReachesJsAfterThreeSeconds() throws Exception {
        launch("evnenix://order?id=7");
        // At 2.9 s no event has been sent, and 0.1 s more makes it due, which puts the delay at 3
        // s.
        idle(2900);
        assertFalse(names().contains("OpenAPPEvent"));
        idle(100);
        JSONObject event = events().get(0);
        assertEquals("OpenAPPEvent", event.getString("name"));
        assertEquals("evnenix://order?id=7", event.getJSONObject("params").getString("openUrl"));
    }

    @Test
    public void launchWithoutUrlSendsNoOpenEvent() throws Exception {
        launch(null);
        idle(5000);
        assertFalse(names().contains("OpenAPPEvent"));
    }

    @Test
    public void agreeAppStartsSdks() throws Exception {
        ReactNativeModule module = module();
        // Before agreeApp the location client cannot be built.
        assertThrows(Exception.class, () -> new AMapLocationClient(app()));
        module.agreeApp();
        assertNotNull(MainActivity.api);
        assertNotNull(new AMapLocationClient(app()));
    }

    @Test
    public void orderServicePollsJs() throws Exception {
        launch(null);
        createStartedService();
        // Waits for any JS log, then checks that the refresh event was among them.
        await(() -> !ShadowLog.getLogsForTag("ReactNativeJS").isEmpty());
        assertTrue(names().contains("passengerRefushOrderData"));
    }

    @Test
    public void waitVoiceRingsEverySecondUntilStopped() throws Exception {
        ReactNativeModule module = module();
        createStartedService();
        // Reads the service's private sound pool so each playback of the wait sound can be
        // counted.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(OrderService.orderService, "mSoundPool"));
        module.payWaiteVoice();
        // A second start must not double the schedule. About one ring per second gives 2 to 4
        // rings in 2.5 s.
        module.payWaiteVoice();
        Thread.sleep(2500);
        int rings = pool.getResourcePlaybacks(R.raw.wait_voice).size();
        assertTrue("rings: " + rings, rings >= 2 && rings <= 4);
        module.stopWaiteVoice();
        // The count is taken right after stopping, and no ring may follow in the next 1.5 s.
        rings = pool.getResourcePlaybacks(R.raw.wait_voice).size();
        Thread.sleep(1500);
        assertEquals(rings, pool.getResourcePlaybacks(R.raw.wait_voice).size());
    }
}
