/*
 * Stores the app's settings in one SharedPreferences file, keyed by the ids of BaseSettings. Each
 * typed setter wraps savePreference, which puts one entry into a map and passes it to the private
 * savePreferences. That method picks the editor call by matching both the value's class and the
 * setting's default value class, applies the edit, then tells every registered listener about each
 * entry. loadDefaults writes the enum defaults for keys not yet stored. Each setter catches
 * InvalidClassException and only prints its stack trace, so a type mismatch never reaches its
 * caller.
 */
package com.evnenix.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evnenix.MainApplication;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferenceHelper {

    private static final String TAG = "Preferences";
    /**
     * The file name is MainApplication's package name, so moving that class to another package
     * makes the app read a different, empty file.
     */
    private static final String SETTINGS_FILENAME = MainApplication.class.getPackage().getName();

    /**
     * One listener list is shared by every caller of this helper; the synchronized wrapper makes
     * add and remove calls from different threads exclusive.
     */
    private static final List<ConfigurationListener> CONFIGURATION_LISTENERS =
            Collections.synchronizedList(new ArrayList<>());

    private PreferenceHelper() {
    }

    /**
     * 设置全存储权限
     */
    public static void setPhotoAndFileCheckPermission() {
        try {
            // Only true is ever written here; no method in this class writes false for this key.
            savePreference(BaseSettings.PHOTO_FILE_CHECK_PERMISSION, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getPhotoAndFileCheckPermission() {
        return getSharedPreferences().getBoolean(BaseSettings.PHOTO_FILE_CHECK_PERMISSION.getId(), false);
    }

    /**
     * 设置照相权限
     */
    public static void setPhotoCheckPermission() {
        try {
            savePreference(BaseSettings.PHOTO_CHECK_PERMISSION, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getPhotoCheckPermission() {
        return getSharedPreferences().getBoolean(BaseSettings.PHOTO_CHECK_PERMISSION.getId(), false);
    }

    /**
     * 设置录取权限
     */
    public static void setAudioCheckPermission() {
        try {
            savePreference(BaseSettings.AUDIO_CHECK_PERMISSION, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getAudioCheckPermission() {
        return getSharedPreferences().getBoolean(BaseSettings.AUDIO_CHECK_PERMISSION.getId(), false);
    }

    /**
     * 设置定位权限
     */
    public static void setLocationCheckPermission() {
        try {
            savePreference(BaseSettings.LOCATION_CHECK_PERMISSION, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getLocationCheckPermission() {
        return getSharedPreferences().getBoolean(BaseSettings.LOCATION_CHECK_PERMISSION.getId(), false);
    }

    /**
     * 设置是否为首次进入
     */
    public static void setFirstUse(boolean flag) {
        try {
            savePreference(BaseSettings.SETTINGS_FIRST_USE, flag);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback true matches the enum default, so a fresh install reads as first use even
     * before loadDefaults has run.
     */
    public static boolean getFirstUse() {
        return getSharedPreferences().getBoolean(BaseSettings.SETTINGS_FIRST_USE.getId(), true);
    }

    public static void setCheckPermissionTime(long checkPermissionTime) {
        try {
            // The long parameter boxes to Long, which matches the 0L default; the same value
            // passed as an Integer would be rejected by savePreferences.
            savePreference(BaseSettings.SETTINGS_CHECK_PERMISSION, checkPermissionTime);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static long getCheckPermissionTime() {
        return getSharedPreferences().getLong(BaseSettings.SETTINGS_CHECK_PERMISSION.getId(), 0L);
    }

    /**
     * 如果当前日期距上次检查的日期不足两天，会返回true，不需要检查，否则返回false，需要检查
     * 86400000L = 24 * 60 * 60 * 1000
     * 172800000L  = 86400000L * 2
     */

    public static boolean isCheckPermissionUnable() {
        long checkPermissionTime = getCheckPermissionTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: never checked gives a stored 0, so the difference is the whole current time,
        // far above 172800000, and the result is false (check now). Checked one day ago gives
        // 86400000 < 172800000, so true. A stored time in the future gives a negative difference,
        // so also true.
        return (currentTimeMillis - checkPermissionTime) < 172800000L;
    }

    /**
     * 设置导航状态
     */
    public static void setNavStatus(boolean status) {
        try {
            savePreference(BaseSettings.SETTINGS_IS_NAV, status);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getNavStatus() {
        // The fallback here is false while the enum default is true; once loadDefaults has stored
        // true, that stored value is returned instead.
        return getSharedPreferences().getBoolean(BaseSettings.SETTINGS_IS_NAV.getId(), false);
    }

    /**
     * 设置30s状态
     */
    public static void setIsThirtyS(boolean status) {
        try {
            savePreference(BaseSettings.IS_30_S, status);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsThirtyS() {
        return getSharedPreferences().getBoolean(BaseSettings.IS_30_S.getId(), false);
    }

    /**
     * 设置订单消息
     */
    public static void setSendMessage(String message) {
        try {
            savePreference(BaseSettings.SEND_MESSAGE, message);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static String getSendMessage() {
        return getSharedPreferences().getString(BaseSettings.SEND_MESSAGE.getId(), "");
    }

    /**
     * 设置订单语音
     */
    public static void setOrderTtsStatus(boolean status) {
        try {
            savePreference(BaseSettings.SETTINGS_ORDER_TTS, status);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getOrderTtsStatus() {
        // As with the nav status, this false fallback only applies while the key is absent;
        // loadDefaults stores true.
        return getSharedPreferences().getBoolean(BaseSettings.SETTINGS_ORDER_TTS.getId(), false);
    }

    /**
     * 设置抢单状态
     */
    public static void setGrabStatus(int status) {
        try {
            boolean grabStatus = false;
            // Only 1 maps to true; 0, 2 or a negative status all store false.
            if (status == 1) {
                grabStatus = true;
            }
            savePreference(BaseSettings.SETTINGS_GRAB_STATUS, grabStatus);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getGrabStatus() {
        return getSharedPreferences().getBoolean(BaseSettings.SETTINGS_GRAB_STATUS.getId(), false);
    }

    /**
     * 设置订单号
     */
    public static void setOrderNo(String orderNo) {
        try {
            savePreference(BaseSettings.DATA_ORDER_ID, orderNo);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static String getOrderNo() {
        // The fallback "0" only shows before loadDefaults runs; after that the stored default ""
        // is returned.
        return getSharedPreferences().getString(BaseSettings.DATA_ORDER_ID.getId(), "0");
    }

    /**
     * 是否接受到订单
     */
    public static void setIsReceiveOrder(boolean isReceiveOrder) {
        try {
            savePreference(BaseSettings.IS_RECEIVE_DATA_ORDER, isReceiveOrder);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsReceiveOrder() {
        return getSharedPreferences().getBoolean(BaseSettings.IS_RECEIVE_DATA_ORDER.getId(), false);
    }

    /**
     * 设置状态
     */
    public static void setOrderStatus(int orderStatus) {
        try {
            // The int boxes to Integer to match the Integer default 0; a Long would make
            // savePreferences throw.
            savePreference(BaseSettings.DATA_ORDER_STATUS, orderStatus);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static int getOrderStatus() {
        return getSharedPreferences().getInt(BaseSettings.DATA_ORDER_STATUS.getId(), 0);
    }

    public static void setUserToken(String userToken) {
        try {
            savePreference(BaseSettings.DATA_DRIVER_TOKEN, userToken);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(BaseSettings.DATA_DRIVER_TOKEN.getId(), "");
    }

    public static void loadDefaults() {
        try {
            final Map<BaseSettings, Object> settings = new HashMap<>();
            // Each setting is checked separately, so a key added to the enum later gets its
            // default on the next call without touching keys already stored.
            for (final BaseSettings setting : BaseSettings.values()) {
                // Keys already stored stay out of the batch, so listeners hear only of defaults written.
                if (!getSharedPreferences().contains(setting.getId())) {
                    settings.put(setting, setting.getDefaultValue());
                }
            }

            // onlyIfAbsent makes savePreferences check presence again, so a key written between
            // the loop above and this call is not overwritten.
            savePreferences(settings, true);
        } catch (final Exception e) {
            // Any failure, including an InvalidClassException from a mismatched default, is only
            // logged; settings already collected are then not written.
            Log.e(TAG, "Save default settings fails", e);
        }
    }

    public static void addConfigurationListener(final ConfigurationListener listener) {
        CONFIGURATION_LISTENERS.add(listener);
    }

    public static void removeConfigurationListener(final ConfigurationListener listener) {
        CONFIGURATION_LISTENERS.remove(listener);
    }

    /**
     * Get the shared preferences associated with this application
     *
     * @return Shared preferences associated with this application
     */
    public static SharedPreferences getSharedPreferences() {
        // Each call asks the application instance for the file, so this needs
        // MainApplication.getInstance() to return a live instance.
        return MainApplication.getInstance().getSharedPreferences(SETTINGS_FILENAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(final BaseSettings setting, final Object object) throws InvalidClassException {
        // A one-entry map, so listeners hear only this one setting.
        final Map<BaseSettings, Object> settings = new HashMap<>();
        settings.put(setting, object);
        savePreferences(settings, false);
    }

    public static void savePreferences(final Map<BaseSettings, Object> settings) throws InvalidClassException {
        savePreferences(settings, false);
    }

    private static void savePreferences(
            final Map<BaseSettings, Object> settings, final boolean onlyIfAbsent)
            throws InvalidClassException {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        for (final BaseSettings setting : settings.keySet()) {
            final Object object = settings.get(setting);
            // Skipped entries are still reported to listeners, because the notification loop below
            // walks the whole map.
            if (onlyIfAbsent && sharedPreferences.contains(setting.getId())) {
                continue;
            }

            if (object == null) {
                // Removing the key makes the typed getter return its own fallback on the next
                // read.
                editor.remove(setting.getId());
            } else if (object instanceof Boolean && setting.getDefaultValue() instanceof Boolean) {
                editor.putBoolean(setting.getId(), (Boolean) object);
            } else if (object instanceof String && setting.getDefaultValue() instanceof String) {
                editor.putString(setting.getId(), (String) object);
            } else if (object instanceof Set && setting.getDefaultValue() instanceof Set) {
                editor.putStringSet(setting.getId(), (Set) object);
            } else if (object instanceof Integer && setting.getDefaultValue() instanceof Integer) {
                editor.putInt(setting.getId(), (Integer) object);
            } else if (object instanceof Float && setting.getDefaultValue() instanceof Float) {
                // No setting has a Float default; DATA_LOCATION_DIRECTION's default "0.0f" is a
                // String and is stored through putString.
                editor.putFloat(setting.getId(), (Float) object);
            } else if (object instanceof Long && setting.getDefaultValue() instanceof Long) {
                editor.putLong(setting.getId(), (Long) object);
            } else {
                final String name = String.format("%s: %s", setting.getId(), object.getClass().getName());
                Log.e(TAG, String.format("Configuration error. InvalidClassException: %s", name));
                // Throwing here leaves the editor unapplied, so no entry of the map is written,
                // including ones checked earlier in the loop, and no listener is called.
                throw new InvalidClassException(name);
            }
        }

        // apply updates the in-memory values at once and writes the file in the background,
        // without reporting whether the write succeeded.
        editor.apply();

        if (CONFIGURATION_LISTENERS == null || CONFIGURATION_LISTENERS.size() <= 0) {
            // With no listeners registered, the save ends here.
            return;
        }

        // Listeners run on the caller's thread, once per map entry, and receive the value as
        // passed, which is null for a removed key.
        for (final BaseSettings setting : settings.keySet()) {
            final Object object = settings.get(setting);
            for (final ConfigurationListener listener : CONFIGURATION_LISTENERS) {
                listener.onConfigurationChanged(setting, object);
            }
        }
    }
}
