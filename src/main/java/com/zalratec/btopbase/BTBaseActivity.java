/*
 * Base activity for the login screens. onCreate gives SPHelper and Router their context, builds
 * the Retrofit NetWorkServer against serverUrl with Gson parsing and main-thread callbacks, then
 * reads the language. onResume reads the language again and calls onLanguageChanged only when it
 * flipped. Subclasses can use netWorkServer, isZh, netErrorNote and showMsg once super.onCreate
 * has run.
 */
package com.zalratec.btopbase;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalratec.btopbase.module.UserInfoEntity;
import com.zalratec.btopbase.utils.Router;
import com.zalratec.btopbase.utils.SPHelper;
import com.zalratec.btoplogin.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base of the login screens: the language (Chinese when the locale is, else English), the
 * login server, the network error note and the signed-in user.
 */
public class BTBaseActivity extends Activity {
    /** The login server's address. */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected boolean isZh;
    protected Resources resources;
    protected NetWorkServer netWorkServer;
    protected String netErrorNote;
    protected UserInfoEntity userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPHelper and Router keep this context in static fields, and their other calls need it
        // set first.
        SPHelper.init(this);
        Router.init(this);
        resources = getResources();
        final Handler main = new Handler(Looper.getMainLooper());
        // serverUrl is read here, so a new value reaches only activities created afterwards. The
        // executor hands every enqueued callback to the main looper, so callbacks may touch views.
        netWorkServer = new Retrofit.Builder().baseUrl(serverUrl).callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create()).build().create(NetWorkServer.class);
        setLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate sees the same value, so the hook runs only after a
        // later locale switch.
        boolean wasZh = isZh;
        setLanguage();
        if (wasZh != isZh) {
            onLanguageChanged();
        }
    }

    private void setLanguage() {
        isZh = "zh".equals(resources.getConfiguration().locale.getLanguage());
        netErrorNote = resources.getString(isZh ? R.string.btbase_net_error_zh : R.string.btbase_net_error_en);
    }

    /** Called when the language changed, after isZh and netErrorNote follow it. */
    protected void onLanguageChanged() {
    }

    protected void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
