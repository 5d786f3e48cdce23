package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the device has installed. */
public class DeviceConfig {

    public static boolean isAppInstalled(String pkg, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
