/*
 * Shares through a platform's web API. share checks isAuthorize and, when needed, runs authorize
 * first, going on only after its onComplete; edit then sends at once or shows a dialog whose text
 * the user may change before getResult rebuilds the content; sendShareRequest posts the form on a
 * background thread and answers the listener on the main thread. Subclasses supply the editable
 * bundle, the rebuilt content, sign-in result handling, the user id, the platform and, by
 * overriding getAuthData, the token.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.net.Http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the platforms that share through their web API: a share authorizes first when
 * needed, lets the user edit the text when the share config asks for it, then sends the request.
 */
public abstract class UMAPIShareHandler extends UMSSOHandler {

    /** What the editor shows: "media", "title", "txt", "pic", "at", "location". */
    public abstract Bundle getEditable(ShareContent content);

    /** The content as edited. */
    public abstract ShareContent getResult(ShareContent content, Bundle edited);

    /** The platform's sign-in result. */
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);

    /**
     * The user id sent as the form's "uid".
     */
    public abstract String getUID();

    public abstract SHARE_MEDIA getPlatform();

    /** The stored authorization, or null. */
    public Map<String, String> getAuthData() {
        // With this default the form's access_token is null.
        return null;
    }

    /** Clears the stored authorization without telling anyone. */
    public void deleteAuth() {
    }

    /**
     * Posts the text, link and image (Base64) to the platform's share API (its config's shareUrl,
     * else the string resource "<platform>_share_url") with the user's id and stored token.
     */
    public void sendShareRequest(ShareContent content, final UMShareListener listener) {
        // The config must be a PlatformConfig.APPIDPlatform, or the cast throws.
        PlatformConfig.APPIDPlatform config = (PlatformConfig.APPIDPlatform) getConfig();
        // For DOUBAN with no shareUrl, the resource "douban_share_url" is looked up, and the name
        // itself is used when the app lacks it.
        final String url = config.shareUrl != null ? config.shareUrl
                : ResContainer.getString(getContext(), getPlatform().toString().toLowerCase() + "_share_url");
        final Map<String, String> form = new HashMap<>();
        Map<String, String> auth = getAuthData();
        // The key is put even when there is no stored authorization, with a null value.
        form.put("access_token", auth == null ? null : auth.get("access_token"));
        form.put("uid", getUID());
        form.put("status", content.mText);
        form.put("url", content.mTargetUrl);
        // Only a UMImage that yields bytes is attached; other media send just the text and the
        // link.
        if (content.mMedia instanceof UMImage && ((UMImage) content.mMedia).asBinImage() != null) {
            form.put("pic", Base64.encodeToString(((UMImage) content.mMedia).asBinImage(), Base64.NO_WRAP));
        }
        QueuedWork.runInBack(new Runnable() {
            @Override
            public void run() {
                try {
                    // Http.post runs here on a pool thread, and only its IOException is turned
                    // into onError.
                    Http.post(url, form);
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(getPlatform());
                        }
                    });
                } catch (final IOException e) {
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            // The text joins the prefix and the cause, e.g. "share failed: " plus
                            // the exception's message.
                            listener.onError(getPlatform(),
                                    new Throwable(UmengErrorCode.ShareFailed.getMessage() + e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, so the subclass must check the request code itself.
        authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public boolean share(final ShareContent content, final UMShareListener listener) {
        // The answer is always true; the outcome arrives only through the listener.
        if (isAuthorize()) {
            edit(content, listener);
            return true;
        }
        authorize(new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                edit(content, listener);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Sign-in failures and cancels are reported to the share listener, under this
                // handler's platform.
                listener.onError(getPlatform(), t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel(getPlatform());
            }
        });
        return true;
    }

    /** Sends the content, after the editor when the share config opens it. */
    private void edit(final ShareContent content, final UMShareListener listener) {
        Activity activity = mWeakAct.get();
        // Without a live Activity no dialog can be shown, so the content is sent unedited.
        if (!getShareConfig().isOpenShareEditActivity() || activity == null || activity.isFinishing()) {
            sendShareRequest(content, listener);
            return;
        }
        final Bundle editable = getEditable(content);
        final EditText text = new EditText(activity);
        // Only the "txt" entry is editable; the "title" entry becomes the dialog title.
        text.setText(editable.getString("txt"));
        new AlertDialog.Builder(activity).setTitle(editable.getString("title")).setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited text goes back into the bundle before getResult, leaving its
                        // other entries as getEditable made them.
                        editable.putString("txt", text.getText().toString());
                        sendShareRequest(getResult(content, editable), listener);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(getPlatform());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The Cancel button dismisses rather than cancels the dialog, so only one
                        // of the two onCancel paths runs per dialog.
                        listener.onCancel(getPlatform());
                    }
                })
                .show();
    }
}
