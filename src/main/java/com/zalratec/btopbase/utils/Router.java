/*
 * A single shared router that holds the application context. init must run before open, and
 * BTBaseActivity.onCreate does this. open acts only on web routes; any other route is ignored.
 * FLAG_ACTIVITY_NEW_TASK is needed because an application context is not an activity.
 */
package com.zalratec.btopbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens the app's routes: "btop://web/..." shows the page of the bundle's "url". */
public class Router {
    private static final Router ROUTER = new Router();
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Router sharedRouter() {
        return ROUTER;
    }

    public void open(String route, Bundle extras) {
        if (route.startsWith("btop://web/")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
