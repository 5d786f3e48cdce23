package com.umeng.socialize.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Helpers of the share library. */
public class SocializeUtils {

    /** Opens the market page of an app; throws when no market is there. */
    public static void openApplicationMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
