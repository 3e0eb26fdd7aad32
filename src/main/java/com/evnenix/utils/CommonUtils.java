package com.evnenix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {
    /**
     * The app's versionName, or "" if the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 ask for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
