/*
 * Records every share and sign-in callback as a short string in one ordered, thread-safe list, so
 * tests can assert on the exact sequence of outcomes. It also fakes an installed app in
 * Robolectric's package manager. install registers a package, gives it one activity and attaches
 * an intent filter to that activity for each action. await pumps the main looper until a callback
 * has been recorded or ten seconds pass, and returns the same live list that tests clear between
 * steps.
 */
package com.umeng.socialize;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A listener that records what it hears, and the platforms' apps played on the device. */
public class Heard implements UMShareListener, UMAuthListener {
    /**
     * A CopyOnWriteArrayList lets callbacks arrive on worker threads while the test thread reads
     * the list; entries keep their arrival order.
     */
    public final List<String> all = new CopyOnWriteArrayList<>();

    /** Installs the package with an activity taking the given actions (ACTION_SEND of any type). */
    public static void install(Context context, String pkg, String... actions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 17;
        shadowOf(context.getPackageManager()).installPackage(info);
        // All filters go on this one component, for example "com.tumblr.EntryActivity" for package
        // "com.tumblr".
        ComponentName activity = new ComponentName(pkg, pkg + ".EntryActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (Intent.ACTION_SEND.equals(action)) {
                filter.addDataType("*/*");
            }
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    /** Runs the main thread's work until something is heard or 10 s pass. */
    public List<String> await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // The do-while idles at least once even when something is already heard, so callbacks that
        // are still posted run before the list is returned.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (all.isEmpty() && System.currentTimeMillis() < deadline && sleep());
        return all;
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(10);
        return true;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        all.add("result " + platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        all.add("error " + platform + " " + t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        all.add("cancel " + platform);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        all.add("complete " + platform + " " + action + " " + data);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Sign-in callbacks put the action number between platform and message, e.g. "error
        // LINKEDIN 2 <message>", which tells them apart from the share form "error PLATFORM
        // message".
        all.add("error " + platform + " " + action + " " + t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        all.add("cancel " + platform + " " + action);
    }
}
