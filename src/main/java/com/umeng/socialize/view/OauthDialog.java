/*
 * Runs a WebView sign-in inside a dialog and reports exactly one outcome to the listener. The
 * page-start and URL-override callbacks both feed complete(), which ends the flow the first time a
 * URL contains the wait URL. The cancel listener reports a cancel only when nothing has ended the
 * flow yet, and the mDone flag these paths share keeps the listener from hearing twice. setWaitUrl
 * must run before the page reaches that URL, or no completion is ever seen.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the user in on the platform's sign-in page (its config's authUrl, else the string
 * resource "<platform>_oauth_url") in a WebView. When the page reaches the wait URL, the URL's
 * query parameters are the auth data for onComplete; closing the dialog first is onCancel.
 */
public class OauthDialog extends Dialog {
    private final SHARE_MEDIA mPlatform;
    private final UMAuthListener mListener;
    private final WebView mWebView;
    private String mWaitUrl;
    /**
     * Set by whichever of completion or cancel happens first, after which the other is ignored.
     */
    private boolean mDone;

    public OauthDialog(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        super(activity);
        mPlatform = platform;
        mListener = listener;
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return complete(url);
            }

            // Covers loads that never pass through shouldOverrideUrlLoading, such as loadUrl
            // itself; the return value is not needed here.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                complete(url);
            }
        });
        setContentView(mWebView);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!mDone) {
                    mDone = true;
                    mListener.onCancel(mPlatform, UMAuthListener.ACTION_AUTHORIZE);
                }
            }
        });
    }

    public void setWaitUrl(String waitUrl) {
        mWaitUrl = waitUrl;
    }

    @Override
    public void show() {
        super.show();
        String url = ((PlatformConfig.APPIDPlatform) PlatformConfig.getPlatform(mPlatform)).authUrl;
        // For example, a platform whose toString() is "SINA" reads the resource "sina_oauth_url".
        mWebView.loadUrl(url != null ? url : ResContainer.getString(getContext(), mPlatform.toString().toLowerCase() + "_oauth_url"));
    }

    private boolean complete(String url) {
        // A plain substring test, so the wait URL may appear anywhere in the address, even inside
        // a query value.
        if (mDone || mWaitUrl == null || !url.contains(mWaitUrl)) {
            return false;
        }
        mDone = true;
        Uri uri = Uri.parse(url);
        Map<String, String> data = new HashMap<>();
        // Only the query part is read, not the fragment; for a repeated name the first value is
        // kept.
        for (String name : uri.getQueryParameterNames()) {
            data.put(name, uri.getQueryParameter(name));
        }
        // Dismissing does not fire the cancel listener, and mDone is already set in any case.
        dismiss();
        mListener.onComplete(mPlatform, UMAuthListener.ACTION_AUTHORIZE, data);
        return true;
    }
}
