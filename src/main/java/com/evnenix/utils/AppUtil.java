/*
 * Reads device identifiers: a device id chosen by API level and permission, and the BSSID of the
 * current Wi-Fi connection.
 */
package com.evnenix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {
    public static String getDeviceId(Context context) {
        String deviceId;
        // From Android 10 (Q), the ANDROID_ID setting is used directly, with no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6, READ_PHONE_STATE is a runtime permission; without it an empty
                // string is returned and nothing is logged.
                if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            // When the telephony id is null, this falls back to ANDROID_ID, the same source used
            // on Q and later.
            if (telephonyManager.getDeviceId() != null) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        Log.d("deviceId", deviceId);
        return deviceId;
    }
    public static String getWiFiBSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The BSSID comes from the current connection info that WifiManager reports.
        return info.getBSSID();
    }
}
