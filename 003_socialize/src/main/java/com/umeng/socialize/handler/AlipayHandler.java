package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.AlipayShareContent;
import com.umeng.socialize.utils.Log;

/**
 * 支付宝分享的实现
 */
public class AlipayHandler extends UMSSOHandler {
    private PlatformConfig.Alipay config;
    private IAPApi api;
    private AlipayShareContent mSharecontent;
    private UMShareListener umShareListener;


    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        this.config = (PlatformConfig.Alipay) config;
        // Uses the application context so the API object does not hold on to an Activity. The
        // share and install checks below need this to have run first.
        api = APAPIFactory.createZFBApi(context.getApplicationContext(), this.config.id, false);
    }

    public boolean share(ShareContent shareContent, UMShareListener shareListener) {
        if (!isInstall()) {
            Log.e("xxxx  请安装支付宝客户端");
            if (Config.IsToastTip) {
                Toast.makeText(getContext(), "请安装支付宝客户端", Toast.LENGTH_LONG).show();
            }
        }
        //将各个平台需要的数据转换成自己需要的数据
        this.umShareListener = shareListener;
        mSharecontent = new AlipayShareContent(shareContent);
        SendMessageToZFB.Req request = new SendMessageToZFB.Req();
        request.message = mSharecontent.getMessage();
        // buildType is only filled in by getMessage(), so the call on the line above must stay
        // before this check. Only image shares get a transaction id.
        if (mSharecontent.buildType.equals("image")) {
            request.transaction = buildTransaction("image");
        }
        api.sendReq(request);
        // The outcome arrives later through the listener, not through this return value.
        return false;
    }

    public IAPApi getApi() {
        return api;
    }

    @Override
    public void authorize(UMAuthListener listener) {
        super.authorize(listener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean isInstall() {
        return api.isZFBAppInstalled();
    }

    public boolean isSupport() {
        return api.isZFBSupportAPI();
    }

    private String buildTransaction(final String type) {
        // For example, "image" at 1000 ms gives "image1000", and null gives "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A new handler is built on each call. It reads the listener at response time, not when it is
     * created.
     */
    public IAPAPIEventHandler getIAPAPIEventHandler() {
        return new IAPAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // 0 means success and -2 means the user cancelled. Everything else is an error: -4
                // uses a fixed message, while -3 and unknown codes pass on errStr.
                switch (baseResp.errCode) {
                    case 0: // 分享成功
                        umShareListener.onResult(SHARE_MEDIA.ALIPAY);
                        break;
                    case -2: // 用户主动取消
                        umShareListener.onCancel(SHARE_MEDIA.ALIPAY);
                        break;
                    case -4: // 权限不允许
                        umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable("权限验证失败"));
                        break;
                    case -3: // 发送被拒绝，或者发送失败
                        umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(baseResp.errStr));
                        break;
                    default:
                        umShareListener.onError(SHARE_MEDIA.ALIPAY, new Throwable(baseResp.errStr));
                        break;
                }
            }
        };
    }

}
