/*
 * Exercises PreferenceHelper's static store keyed by BaseSettings. It covers type checks on save,
 * an all-or-nothing batch, null as removal, and defaults that do not overwrite stored values. It
 * also covers change listeners, the permission-check time window and the grab-status mapping.
 */
package com.evnenix.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    @Test
    public void wrongTypeThrowsAndWritesNothingOfTheBatch() {
        // Insertion order puts the valid token before the bad int value. An empty token afterwards
        // therefore shows that types are checked before any entry is written.
        Map<BaseSettings, Object> batch = new LinkedHashMap<>();
        batch.put(BaseSettings.DATA_DRIVER_TOKEN, "token");
        batch.put(BaseSettings.DATA_ORDER_STATUS, "not an int");
        assertThrows(InvalidClassException.class, () -> PreferenceHelper.savePreferences(batch));
        assertEquals("", PreferenceHelper.getUserToken());
        // A single save is type-checked too: this setting rejects an int.
        assertThrows(InvalidClassException.class, () -> PreferenceHelper.savePreference(BaseSettings.SETTINGS_CHECK_PERMISSION, 5));
    }

    @Test
    public void nullClearsTheValue() {
        PreferenceHelper.setUserToken("t");
        // Saving null removes the entry, so the getter falls back to its empty default.
        PreferenceHelper.setUserToken(null);
        assertEquals("", PreferenceHelper.getUserToken());
    }

    @Test
    public void loadDefaultsKeepsStoredValues() {
        PreferenceHelper.setOrderNo("A1");
        PreferenceHelper.setNavStatus(false);
        // Only missing keys get their defaults. A1 and false survive, while the never-set order
        // TTS status reads its default, true.
        PreferenceHelper.loadDefaults();
        assertEquals("A1", PreferenceHelper.getOrderNo());
        assertFalse(PreferenceHelper.getNavStatus());
        assertTrue(PreferenceHelper.getOrderTtsStatus());
    }

    @Test
    public void listenersGetEachSavedEntry() throws Exception {
        List<String> changes = new ArrayList<>();
        // Records each change as id=value, so the expected list also pins the ids and the batch
        // order.
        ConfigurationListener listener = (setting, value) -> changes.add(setting.getId() + "=" + value);
        PreferenceHelper.addConfigurationListener(listener);
        Map<BaseSettings, Object> batch = new LinkedHashMap<>();
        batch.put(BaseSettings.DATA_ORDER_STATUS, 2);
        batch.put(BaseSettings.IS_30_S, true);
        PreferenceHelper.savePreferences(batch);
        PreferenceHelper.removeConfigurationListener(listener);
        // Made after the listener is removed, so it must not reach the list.
        PreferenceHelper.setUserToken("t");
        assertEquals(List.of("data_order_status=2", "is_30_s=true"), changes);
    }

    @Test
    public void permissionCheckIsDueAfterTwoDays() {
        long day = 86_400_000L;
        // Never set reads false and set one day ago reads true. Set two days ago it reads false
        // again, so the flag holds only inside a window that has closed by two days.
        assertFalse(PreferenceHelper.isCheckPermissionUnable());
        PreferenceHelper.setCheckPermissionTime(System.currentTimeMillis() - day);
        assertTrue(PreferenceHelper.isCheckPermissionUnable());
        PreferenceHelper.setCheckPermissionTime(System.currentTimeMillis() - 2 * day);
        assertFalse(PreferenceHelper.isCheckPermissionUnable());
    }

    @Test
    public void onlyGrabStatusOneIsTrue() {
        // Status 1 maps to true and status 2 to false.
        PreferenceHelper.setGrabStatus(1);
        assertTrue(PreferenceHelper.getGrabStatus());
        PreferenceHelper.setGrabStatus(2);
        assertFalse(PreferenceHelper.getGrabStatus());
    }
}
