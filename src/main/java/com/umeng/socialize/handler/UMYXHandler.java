/*
 * Sends share requests to the YiXin client and turns its replies into UMShareListener callbacks.
 * onCreate picks session or circle from the platform name, then creates and registers a static
 * IYXAPI that every instance shares. share wraps the listener and content and saves the circle
 * flag to the "yixin" preferences; shareTo then builds a YXMessage and doShare sends it, and a
 * false send reports an error at once. The client's reply reaches mCallbackHandler, which hands
 * share responses to onShareCallback; that method reads the saved flag back, reports the result
 * and clears the preferences. onCreate must run before any call that uses mYXApi, and share before
 * any callback.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.YiXinShareContent;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.UmengText;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 易信的处理handler
 *
 */
public class UMYXHandler extends UMSSOHandler {

    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onCreate by casting the platform, so the platform passed there must be an
     * APPIDPlatform.
     */
    private PlatformConfig.APPIDPlatform config = null;
    protected String VERSION = "7.3.7";
    private YiXinShareContent msharecontent;
    /**
     * True when the target is YIXIN_CIRCLE; it picks the request scene and the SHARE_MEDIA that
     * every callback reports, and onShareCallback overwrites it from preferences.
     */
    private boolean isToCircle;
    private ShareListenerWrapper mShareListener;
    private SHARE_MEDIA mTarget;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so the api from the latest onCreate serves every instance; getYXApi exposes it, and
     * it stays null until onCreate runs.
     */
    private static IYXAPI mYXApi;
    private IYXAPICallbackEventHandler mCallbackHandler = new IYXAPICallbackEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Only responses of type 1 are cast to SendMessageToYX.Resp; all others are ignored.
            if (baseResp.getType() == 1) {

                onShareCallback((SendMessageToYX.Resp) baseResp);
            }


        }
    };

    /** 获取易信回调处理器 */
    public IYXAPICallbackEventHandler getCallbackHandler() {
        return mCallbackHandler;
    }


    public static IYXAPI getYXApi() {
        return mYXApi;
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        isToCircle = platform.getName() == SHARE_MEDIA.YIXIN_CIRCLE;
        config = (PlatformConfig.APPIDPlatform) platform;
        mTarget = platform.getName();
        // 注册api
        mYXApi = YXAPIFactory.createYXAPI(context, config.appId);
        mYXApi.registerApp();
    }


    public String getVersion() {
        return this.VERSION;
    }

    public boolean share(ShareContent shareContent, UMShareListener umShareListener) {
        // The flag is written with a synchronous commit before the request goes out, so
        // onShareCallback can read back which scene was targeted.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("yixin", Context.MODE_PRIVATE).edit();
        editor.putBoolean("c", isToCircle);
        editor.commit();
        // Listener and content are replaced on each call, so only the latest share receives the
        // reply.
        mShareListener = new ShareListenerWrapper(umShareListener);
        msharecontent = new YiXinShareContent(shareContent);
        return shareTo();
    }

    public boolean isInstall() {
        return isClientInstalled();
    }

    public boolean isClientInstalled() {
        // isClientInstalled and isSupport both just ask the client whether it is installed, and
        // both need mYXApi set by onCreate.
        return mYXApi.isYXAppInstalled();
    }

    public boolean isSupport() {
        return mYXApi.isYXAppInstalled();
    }


    public boolean shareTo() {
        YXMessage yxShareMsg = null;

        yxShareMsg = msharecontent.createMessage();
        boolean sendresult = doShare(yxShareMsg, msharecontent.getStrStyle());
        // A false send fires onError right away; a true one means the outcome arrives later
        // through onShareCallback.
        if (!sendresult) {
            mShareListener.onError(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN,
                    new Throwable(UmengErrorCode.ShareFailed.getMessage() + UmengText.SHARE.SHARE_CONTENT_FAIL));
        }
        return sendresult;
    }

    /**
     * 分享
     *
     * @param msg  yixinMsg实例
     * @param type 分享文本消息、分享图片消息、音乐分享消息、视频分享消息、应用分享消息、文件分享消息
     */
    protected boolean doShare(Object msg, String type) {
        boolean sendReq = false;
        // Nothing is sent when the api is absent or msg is not a YXMessage, and the false result
        // makes shareTo report an error.
        if (mYXApi != null && msg instanceof YXMessage) {
            YXMessage yixinMsg = (YXMessage) msg;

            SendMessageToYX.Req req = new SendMessageToYX.Req();
            // The transaction id is the style string plus the current millisecond count, e.g.
            // "text" at 1234 ms gives "text1234"; a null style gives only the digits.
            req.transaction = buildTransaction(type);
            req.message = yixinMsg;
            // 1: timeline (circle), 0: session
            req.scene = isToCircle ? 1 : 0;
            sendReq = mYXApi.sendRequest(req);
        }
        return sendReq;
    }

    protected void onShareCallback(SendMessageToYX.Resp resp) {
        sharedPreferences = getContext().getSharedPreferences(
                "yixin", Context.MODE_PRIVATE);
        isToCircle = sharedPreferences.getBoolean("c", false);
        // Codes other than 0, -1, -2, -3 and -4 give no callback, but the preferences are still
        // cleared.
        switch (resp.errCode) {
            case 0:
                mShareListener.onResult(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
                break;
            case -2:
                mShareListener.onCancel(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
                break;
            case -3:
            case -4:
            case -1:
                mShareListener.onError(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN, new Throwable(UmengErrorCode.ShareFailed.getMessage() + resp.errStr));
                break;
        }
        // Clearing drops the saved flag, so a later reply without a new share reads the default
        // false and reports YIXIN.
        sharedPreferences.edit().clear().commit();
    }

    public String getVERSION() {
        return "2.2.2";
    }

    protected String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /** 监听器回调类 */
    class ShareListenerWrapper implements UMShareListener {

        private WeakReference<UMShareListener> mShareListener;

        public ShareListenerWrapper(UMShareListener listener) {
            // The reference is weak, so a listener not held elsewhere can be collected, and after
            // that each event is dropped.
            mShareListener = new WeakReference<>(listener);
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (mShareListener.get() != null) {
                // The platform argument is ignored; the outer isToCircle picks the platform that
                // is reported.
                mShareListener.get().onStart(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mShareListener.get() != null) {
                mShareListener.get().onResult(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (mShareListener.get() != null) {
                mShareListener.get().onError(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mShareListener.get() != null) {
                mShareListener.get().onCancel(isToCircle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
            }
        }
    }

    /**
     * 易信对分享图片大小有限制，超过mThumbLimit时逐步降低JPEG质量压缩
     */
    protected byte[] compressBitmap(byte[] datas) {
        // Null data, or data below mThumbLimit, is returned unchanged.
        if (null == datas || datas.length < mThumbLimit) {
            return datas;
        }

        boolean isFinish = false;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap tmpBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);

        int times = 1;
        double percentage = 1.0;
        while (!isFinish && times <= 10) {
            // Quality falls as 0.8 to the power of times: 80, 64, 51, 40 and so on, down to 10 on
            // the tenth try.
            percentage = Math.pow(0.8, times);
            int quality = (int) (100 * percentage);
            tmpBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            if (null == outputStream || outputStream.size() < mThumbLimit) {
                isFinish = true;
            } else {
                // Resetting before the next attempt means each size check measures a single
                // encoding.
                outputStream.reset();
                times++;
            }
        }

        if (null != outputStream) {
            byte[] compress_datas = outputStream.toByteArray();
            if (!tmpBitmap.isRecycled()) {
                tmpBitmap.recycle();
            }

            // If all ten tries exceed the limit, the stream was reset after the last one, so an
            // empty array comes back and the thumb error is logged.
            if (0 == compress_datas.length) {
                SLog.E(UmengText.IMAGE.THUMB_ERROR);
            }

            return compress_datas;
        } else {
            return datas;
        }
    }


}
