/*
 * Checks how the module stores and answers location fixes. A simulated GPS fix before agreeApp
 * leaves the stored latitude at "0.0". After agreeApp and a new startUpdateLocation, fixes are
 * saved as strings in shared preferences. getLocation then answers with a fixed address and city
 * code, while getNewLocation answers with the same latitude and an empty address.
 */
package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.evnenix.preference.BaseSettings;
import com.evnenix.preference.PreferenceHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import java.util.function.Consumer;

public class LocationTest extends AppTestBase {
    private static String stored(BaseSettings setting) {
        // Returns the raw preference string, or null if the setting was never saved.
        return PreferenceHelper.getSharedPreferences().getString(setting.getId(), null);
    }

    private static ReadableMap answer(Consumer<Callback> call) {
        ReadableMap[] answer = new ReadableMap[1];
        // Captures the first callback argument. If the callback has not run by the time accept
        // returns, the result is null.
        call.accept(args -> answer[0] = (ReadableMap) args[0]);
        return answer[0];
    }

    private static void feedFix() throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.3);
        location.setAccuracy(5);
        location.setSpeed(2);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(location);
        // Looper time plus a real pause lets both main-thread and background work on the fix run
        // before the preferences are read.
        idle(1100);
        Thread.sleep(200);
    }

    @Test
    public void fixIsStoredAndAnswered() throws Exception {
        ReactNativeModule module = module();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        module.startUpdateLocation();
        feedFix();
        // Before agreeApp the fix is not stored, so the default remains.
        assertEquals("0.0", stored(BaseSettings.DATA_LOCATION_LAT));

        PreferenceHelper.savePreference(BaseSettings.DATA_LOCATION_CITY_CODE, "110100");
        module.agreeApp();
        module.startUpdateLocation();
        // Keeps feeding fixes, at most 10, until the stored latitude leaves its default.
        for (int i = 0; i < 10 && "0.0".equals(stored(BaseSettings.DATA_LOCATION_LAT)); i++) {
            feedFix();
        }
        String lat = stored(BaseSettings.DATA_LOCATION_LAT);
        assertEquals(30.5, Double.parseDouble(lat), 0.01);
        // The stored latitude is within 0.01 of 30.5 but is not the raw value, so the module
        // changes the coordinate before saving it.
        assertNotEquals("30.5", lat);
        assertEquals(114.3, Double.parseDouble(stored(BaseSettings.DATA_LOCATION_LNG)), 0.01);
        assertEquals("5.0", stored(BaseSettings.DATA_LOCATION_AD_ACCURACY));
        assertEquals("2.0", stored(BaseSettings.DATA_LOCATION_AD_SPEED));
        assertFalse(stored(BaseSettings.DATA_LOCATION_AD_TIME).isEmpty());

        ReadableMap location = answer(module::getLocation);
        assertEquals(lat, location.getString("lat"));
        assertEquals("武汉市政府", location.getString("address"));
        // Differs from the saved 110100, so getLocation does not answer with that setting.
        assertEquals("420100", location.getString("cityCode"));
        ReadableMap raw = answer(module::getNewLocation);
        assertEquals(lat, raw.getString("lat"));
        assertEquals("", raw.getString("address"));
    }

    @Test
    public void getLocationAnswersDefaultsWhenNothingIsStored() {
        ReadableMap location = answer(module()::getLocation);
        assertEquals("武汉市政府", location.getString("address"));
        assertEquals("420100", location.getString("cityCode"));
    }
}
