/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's own sign-in, which login starts when the VK app is missing. VK's web sign-in is a
 * sign-in service that is not rebuilt here: it answers at once with a failed login.
 */
public class VKServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("error", "the VK app is not installed"));
        finish();
    }
}
