/*
 * Runs the login screen once against a local LoginServer and dumps its visible view tree depth
 * first, one line per text or described view.
 */
package com.zalratec.btoplogin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.btopserver.LoginServer;
import com.zalratec.btoplogin.ui.BTLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the tests): starts the login server's replacement at
 * the app's default address (127.0.0.1:8080), launches the launcher screen under Robolectric,
 * and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BTLoginStart {

    @Test
    public void start() throws Exception {
        LoginServer server = new LoginServer(8080);
        server.start();
        try {
            BTLoginActivity login = Robolectric.buildActivity(BTLoginActivity.class).setup().get();
            System.out.println("BTLoginActivity shows:");
            print(login.getWindow().getDecorView());
        } finally {
            // In finally so port 8080 is freed even when the screen fails to build.
            server.stop();
        }
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so children of a hidden group never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, e.g. an empty field with hint H
            // prints "  [H]"; a field with no hint prints "[null]".
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
