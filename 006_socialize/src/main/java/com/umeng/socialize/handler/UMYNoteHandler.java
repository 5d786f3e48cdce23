package com.umeng.socialize.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.YNoteShareContent;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;
import com.youdao.note.sdk.openapi.IYNoteAPI;
import com.youdao.note.sdk.openapi.SendNoteRequest;
import com.youdao.note.sdk.openapi.YNoteAPIFactory;
import com.youdao.note.sdk.openapi.YNoteAttachment;
import com.youdao.note.sdk.openapi.YNoteContent;
import com.youdao.note.sdk.openapi.YNoteImageContent;
import com.youdao.note.sdk.openapi.YNotePlainTextContent;

import java.io.File;

/**
 * Shares content to the YNote app through its open API, and only when that app is installed.
 */
public class UMYNoteHandler extends UMSSOHandler {
    protected String VERSION = "6.4.4";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform mPlatformConfig) {
        super.onCreate(context, mPlatformConfig);
        Log.um(mPlatformConfig.getName() + " version:" + VERSION);
        // Assumes the config is an APPIDPlatform, since its appId builds the API. share and
        // isInstall use api, so this must run first.
        api = YNoteAPIFactory.getYNoteAPI(context, ((PlatformConfig.APPIDPlatform)mPlatformConfig).appId);
        if (!api.isRegistered())
            api.registerApp();
    }

    IYNoteAPI api;

    public boolean share(ShareContent content, UMShareListener listener) {

        if (!isInstall(getConfig())) {
            try {
                // A failure to open the market is only printed, so the listener still gets the
                // NotInstall error below.
                SocializeUtils.openApplicationMarket(mWeakAct.get(), PACKAGE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The anonymous Runnable needs a final reference to the listener.
            final UMShareListener mListener = listener;
            // Listener callbacks are posted to the main thread.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(UMYNoteHandler.this.getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        } else {
            YNoteShareContent shareContent = new YNoteShareContent(content);
            if (!shareTo(shareContent, listener)) {
                return false;
            }
            return true;
        }
    }

    private static final String TAG = UMYNoteHandler.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.youdao.note";

    public IYNoteAPI getApi() {
        return this.api;
    }

    private boolean isInstall(PlatformConfig.Platform platformConfig_Platform) {
        // Whether the YNote app is installed comes from the API alone.
        if (!api.isYNoteAppInstalled())
                return false;

        return true;
    }

    public boolean isInstall() {
        return isInstall(getConfig());
    }

    /**
     * Builds one note: a title from a non-empty subject, plain text, a file-backed image and a
     * file attachment, each added only when present.
     */
    private boolean shareTo(YNoteShareContent shareimgObj, UMShareListener listener) {
        YNoteContent mContent = new YNoteContent();

        if (!TextUtils.isEmpty(shareimgObj.getSubject())) {
            mContent.setTitle(shareimgObj.getSubject());
        }
        if (!TextUtils.isEmpty(shareimgObj.getText())) {
            mContent.addObject(new YNotePlainTextContent(shareimgObj.getText()));
        }
        if (!TextUtils.isEmpty(shareimgObj.getText())) {
            mContent.addObject(new YNotePlainTextContent(shareimgObj.getText()));
        }

        if (shareimgObj.getImage() != null) {
            UMImage image = shareimgObj.getImage();
            // Images without a local file are not added to the note.
            if (image.asFileImage() != null) {
                mContent.addObject(new YNoteImageContent(Uri.fromFile(image.asFileImage())));
            }
        }

        if (shareimgObj.getFile() != null) {
            File file = shareimgObj.getFile();
            if (file != null) {
                // The attachment is referenced by its absolute path.
                mContent.addObject(new YNoteAttachment(file.getAbsolutePath()));
            }
        }

        SendNoteRequest request = new SendNoteRequest();
        request.setYNoteContent(mContent);
        // Whether the request was sent decides which callback runs on the main thread.
        boolean result = api.sendRequest(request);

        Log.e("xxxxxx result="+result);
        if(result) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(SHARE_MEDIA.YNOTE);
                }
            });
        }else{
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.YNOTE, new Throwable( UmengErrorCode.ShareDataTypeIllegal.getMessage()+ UmengText.CONTEXT_ERROR));
                }
            });
        }

        return false;
    }

}
