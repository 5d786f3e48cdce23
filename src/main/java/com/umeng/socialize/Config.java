package com.umeng.socialize;

/** Switches of the share library. */
public class Config {
    /** Shows the install prompt as a toast too; it is always logged. */
    public static boolean IsToastTip = false;
    /** Lets a handler that asks for it open the market page of a missing app. */
    public static boolean isJumptoAppStore = false;
    /** The app's name as the platforms show it with a shared message. */
    public static String appName = "";
}
