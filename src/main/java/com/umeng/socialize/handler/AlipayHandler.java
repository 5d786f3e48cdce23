/*
 * Shares content to the Alipay app through the Alipay share SDK client created in onCreate.
 * onCreate must run before share, because every SDK call goes through that client and returns
 * false while it is null. share checks that the app is installed and supports the API, stores the
 * caller's listener, turns the content into an Alipay message through AlipayShareContent, and
 * sends it. The SDK's answer arrives later through the handler from getIAPAPIEventHandler, whose
 * onResp reports to the listener of the latest share that passed both checks.
 */
package com.umeng.socialize.handler;

import android.content.Context;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.AlipayShareContent;
import com.umeng.socialize.utils.Log;

/**
 * 支付宝分享的实现
 * Shares to Alipay through the Alipay share SDK. The listener of the latest accepted share
 * receives the SDK's responses.
 */
public class AlipayHandler extends UMSSOHandler {
    private IAPApi api;

    /**
     * Holds the listener of the last share that passed both checks, and onResp reports to it. A
     * newer share therefore becomes the target of any pending response.
     */
    private UMShareListener umShareListener;
    private PlatformConfig.APPIDPlatform config;
    protected String VERSION = "6.2.3";
    private AlipayShareContent mSharecontent;

    public AlipayHandler() {
    }


    @Override
    public void onCreate(Context context, PlatformConfig.Platform platformConfig) {
        super.onCreate(context, platformConfig);
        Log.e("6.2.3umeng_tool----alipay version:" + VERSION);
        config = (PlatformConfig.APPIDPlatform) platformConfig;
        // The appId comes from the platform config cast on the line above, so a config of any
        // other type fails here with a ClassCastException.
        api = APAPIFactory.createZFBApi(context.getApplicationContext(), config.appId, false);
    }


    public boolean share(ShareContent shareContent, UMShareListener shareListener) {

        // Both checks post the error to the main thread through QueuedWork and return before the
        // listener or content is stored, so a rejected share leaves earlier state as it was.
        if (!isInstall()) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    shareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.NotInstall + config.getName().toString()));
                }
            });
            return false;
        }

        if (!isSupport()) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    shareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.ShareFailed
                            + "客户端版本不支持分享"));
                }
            });
            return false;
        }
        umShareListener = shareListener;
        mSharecontent=new AlipayShareContent(shareContent);

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mSharecontent.getMessage();

        // The transaction id is the message type followed by the current time in milliseconds, so
        // type "image" at time 123 gives "image123".
        req.transaction = buildTransaction(mSharecontent.buildType);
        boolean result = sendReq(req);
        // A false from sendReq, which includes a missing client, is reported at once on the
        // calling thread.
        if (!result) {
            shareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + "请检查分享类型 sendReq失败"));
        }
        return false;
    }

    public boolean sendReq(SendMessageToZFB.Req req) {
        return null != api && api.sendReq(req);
    }

    public IAPApi getApi() {
        return api;
    }

    public boolean isInstall() {
        return null != api && api.isZFBAppInstalled();
    }

    public boolean isSupport() {
        return null != api && api.isZFBSupportAPI();
    }

    /**
     * A null type yields only the digits of the time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public class eventHandler implements IAPAPIEventHandler {

        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Each SDK error code leads to exactly one listener callback: 0 gives a result, -2 a
            // cancel, and every other code an error. Code -4 gets a fixed message, while all other
            // codes append the SDK's errStr.
            switch (baseResp.errCode) {
                // success
                case 0:
                    umShareListener.onResult(SHARE_MEDIA.ALIPAY);
                    break;
                // cancelled by the user
                case -2:
                    umShareListener.onCancel(SHARE_MEDIA.ALIPAY);
                    break;
                // authorization denied
                case -4:
                    umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.ShareFailed.getMessage() + "权限验证失败"));
                    break;
                // sending failed
                case -3:
                    umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.ShareFailed.getMessage() + baseResp.errStr));
                    break;
                default:
                    umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(UmengErrorCode.ShareFailed.getMessage() + baseResp.errStr));
                    break;
            }
        }
    }


    /**
     * Each call returns a new handler, but these handlers keep no state of their own and all read
     * the outer umShareListener.
     */
    public IAPAPIEventHandler getIAPAPIEventHandler() {
        return new eventHandler();
    }

}
