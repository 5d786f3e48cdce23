/*
 * Answers package queries through the PackageManager, treating NameNotFoundException as not
 * installed.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the device has installed. */
public class DeviceConfig {

    public static boolean isAppInstalled(String pkg, Context context) {
        try {
            // On newer Android versions a package hidden by package-visibility rules also throws
            // NameNotFoundException, and so counts as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's version name, or null when it is not installed. */
    public static String getAppVersion(String pkg, Context context) {
        try {
            // versionName may itself be null for an installed app, so null does not prove absence.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
