/*
 * A per-application singleton that maps each platform to a handler class named in a static table.
 * It creates handlers by reflection on first use, caches them, and gives a handler the current
 * activity and its PlatformConfig entry again before each share or auth call. Shares are wrapped
 * in a TracedListener that logs each one to UMLog and starts UploadThread when the share ends.
 * Activity results must be passed to onActivityResult so handlers waiting on another app's reply
 * can finish.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.uploadlog.UMLog;
import com.umeng.socialize.uploadlog.UploadThread;
import com.umeng.socialize.utils.ContextUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.EnumMap;
import java.util.Map;

/** The share library's entry: shares, authorizes and routes the platforms' replies. */
public class UMShareAPI {
    /** The handler class of each platform this program has one for. */
    private static final Map<SHARE_MEDIA, String> HANDLERS = new EnumMap<>(SHARE_MEDIA.class);
    /**
     * Replaced when get sees a different application context, and its cached handlers go with it.
     */
    private static UMShareAPI instance;

    static {
        // Handlers are named, not referenced, so a class absent at runtime fails only when its
        // platform is first used, with an IllegalStateException. Platforms that share a class name
        // still get separate instances, because handlers are cached per platform.
        String h = "com.umeng.socialize.handler.";
        HANDLERS.put(SHARE_MEDIA.ALIPAY, h + "AlipayHandler");
        HANDLERS.put(SHARE_MEDIA.YNOTE, h + "UMYNoteHandler");
        HANDLERS.put(SHARE_MEDIA.YIXIN, h + "UMYXHandler");
        HANDLERS.put(SHARE_MEDIA.YIXIN_CIRCLE, h + "UMYXHandler");
        HANDLERS.put(SHARE_MEDIA.LAIWANG, h + "UMLWHandler");
        HANDLERS.put(SHARE_MEDIA.LAIWANG_DYNAMIC, h + "UMLWHandler");
        HANDLERS.put(SHARE_MEDIA.WXWORK, h + "UMWXWorkHandler");
        HANDLERS.put(SHARE_MEDIA.LINKEDIN, h + "UMLinkedInHandler");
        HANDLERS.put(SHARE_MEDIA.DOUBAN, h + "DoubanHandler");
        HANDLERS.put(SHARE_MEDIA.RENREN, h + "RenrenSsoHandler");
        HANDLERS.put(SHARE_MEDIA.DROPBOX, h + "UMDropBoxHandler");
        HANDLERS.put(SHARE_MEDIA.VKONTAKTE, h + "UMVKHandler");
        HANDLERS.put(SHARE_MEDIA.WEIXIN, h + "SocialSignInHandler");
        HANDLERS.put(SHARE_MEDIA.SINA, h + "SocialSignInHandler");
        HANDLERS.put(SHARE_MEDIA.FACEBOOK, h + "SocialSignInHandler");
        HANDLERS.put(SHARE_MEDIA.BYTEDANCE, h + "UMDYHandler");
        HANDLERS.put(SHARE_MEDIA.BYTEDANCE_PUBLISH, h + "UMDYHandler");
        HANDLERS.put(SHARE_MEDIA.BYTEDANCE_FRIENDS, h + "UMDYHandler");
        HANDLERS.put(SHARE_MEDIA.EVERNOTE, h + "UMEvernoteHandler");
        HANDLERS.put(SHARE_MEDIA.FLICKR, h + "UMFlickrHandler");
        HANDLERS.put(SHARE_MEDIA.FOURSQUARE, h + "UMFourSquareHandler");
        HANDLERS.put(SHARE_MEDIA.GOOGLEPLUS, h + "UMGooglePlusHandler");
        HANDLERS.put(SHARE_MEDIA.INSTAGRAM, h + "UMInstagramHandler");
        HANDLERS.put(SHARE_MEDIA.PINTEREST, h + "UMPinterestHandler");
        HANDLERS.put(SHARE_MEDIA.POCKET, h + "UMPocketHandler");
        HANDLERS.put(SHARE_MEDIA.TUMBLR, h + "UMTumblrHandler");
    }

    private final Context context;
    /**
     * Default settings until setShareConfig is called; handlers made later get whichever config is
     * current.
     */
    private UMShareConfig shareConfig = new UMShareConfig();
    /**
     * Filled by getHandler; onActivityResult searches this same cache.
     */
    private final Map<SHARE_MEDIA, UMSSOHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);
    /** Each platform's latest share listener, held here since some handlers hold it weakly. */
    private final Map<SHARE_MEDIA, UMShareListener> shareListeners = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI(Context context) {
        // Holding the application context means the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        ContextUtil.setContext(context);
    }

    /** The one instance of the application (made anew for a new application context). */
    public static synchronized UMShareAPI get(Context context) {
        // A reference comparison: only a different application context object causes a new
        // instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** The settings of every platform's handler. */
    public void setShareConfig(UMShareConfig config) {
        // Also pushed to every cached handler, so handlers made earlier and later read the same
        // settings.
        shareConfig = config;
        for (UMSSOHandler handler : handlers.values()) {
            handler.setShareConfig(config);
        }
    }

    /** The platform's handler, created and set up on first use; null when it has none. */
    public UMSSOHandler getHandler(SHARE_MEDIA media) {
        UMSSOHandler handler = handlers.get(media);
        // A platform missing from HANDLERS returns null, which callers treat as not installed or
        // report through onError.
        if (handler == null && HANDLERS.containsKey(media)) {
            try {
                handler = (UMSSOHandler) Class.forName(HANDLERS.get(media)).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Set before onCreate, so the config is in place during setup.
            handler.setShareConfig(shareConfig);
            // The first setup uses the application context; the activity overload below runs
            // onCreate again with the activity for each share or auth call.
            handler.onCreate(context, PlatformConfig.getPlatform(media));
            handlers.put(media, handler);
        }
        return handler;
    }

    private UMSSOHandler getHandler(Activity activity, SHARE_MEDIA media) {
        UMSSOHandler handler = getHandler(media);
        if (handler != null) {
            // Runs on every call, even for cached handlers, so a handler is set up repeatedly with
            // whatever activity is current.
            handler.onCreate(activity, PlatformConfig.getPlatform(media));
        }
        return handler;
    }

    /** Shares the content to the platform from the activity; the listener (may be null) hears the outcome. */
    public void doShare(Activity activity, SHARE_MEDIA media, ShareContent content, UMShareListener listener) {
        UMSSOHandler handler = getHandler(activity, media);
        if (handler == null) {
            // With a null listener, a missing handler ends the call silently.
            if (listener != null) {
                listener.onError(media, new Throwable("no handler for " + media));
            }
            return;
        }
        // The caller's listener first goes through the handler's getShareListener, and the tracer
        // wraps that result.
        UMShareListener traced = new TracedListener(media, handler.getShareListener(listener));
        // Replaces the platform's previous listener, so only the latest share of each platform
        // stays referenced here.
        shareListeners.put(media, traced);
        handler.share(content, traced);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        UMSSOHandler handler = getAuthHandler(activity, media, UMAuthListener.ACTION_AUTHORIZE, listener);
        if (handler != null) {
            handler.authorize(listener);
        }
    }

    /** Gets the user's profile from the platform (action 2). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        // 2 is the profile action code; UMAuthListener has constants only for 0 and 1.
        UMSSOHandler handler = getAuthHandler(activity, media, 2, listener);
        if (handler != null) {
            handler.getPlatformInfo(listener);
        }
    }

    /** Deletes the platform's stored authorization (action 1). */
    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        UMSSOHandler handler = getAuthHandler(activity, media, UMAuthListener.ACTION_DELETE, listener);
        if (handler != null) {
            handler.deleteAuth(listener);
        }
    }

    /** The platform's handler set up with the activity; without one, the listener hears onError. */
    private UMSSOHandler getAuthHandler(Activity activity, SHARE_MEDIA media, int action, UMAuthListener listener) {
        UMSSOHandler handler = getHandler(activity, media);
        if (handler == null) {
            // Unlike doShare, this path needs a non-null listener.
            listener.onError(media, action, new Throwable("no handler for " + media));
        }
        return handler;
    }

    /** Hands an activity result to the handler whose request code it carries. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cached handler with a matching code receives the result, so two handlers with the
        // same code would both get it.
        for (UMSSOHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Adds a trace entry for the share to UMLog (index 0 the platform, 1 the time), marks it
     * finished with the outcome at index 4, and has UploadThread write the due entries.
     */
    private static class TracedListener implements UMShareListener {
        private final UMShareListener listener;
        /**
         * The same object is placed in UMLog.shareArray, so later writes to it change the logged
         * entry.
         */
        private final JSONArray entry = new JSONArray();

        TracedListener(SHARE_MEDIA media, UMShareListener listener) {
            this.listener = listener;
            // Fills indices 0 and 1. finish writes index 4, and JSONArray pads indices 2 and 3
            // with null.
            entry.put(media.toString()).put(System.currentTimeMillis());
            // Locks on UMLog.class, the same lock finish uses, so appends and outcome writes do
            // not interleave.
            synchronized (UMLog.class) {
                UMLog.shareArray.put(entry);
            }
        }

        private void finish(String outcome) {
            synchronized (UMLog.class) {
                try {
                    // A second outcome overwrites index 4.
                    entry.put(4, outcome);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Runs outside the lock, after every outcome.
            UploadThread.get().exe();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Only forwards, so a share that starts but never ends leaves an entry without an
            // outcome.
            listener.onStart(platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            finish("result");
            listener.onResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            finish("error");
            listener.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            finish("cancel");
            listener.onCancel(platform);
        }
    }
}
