package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.EvernoteShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMEvernoteHandler extends UMSSOHandler
{
    protected String VERSION = "6.2.2";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        Log.e("6.2.2umeng_tool----" + config.getName() + " version:" + VERSION);
    }
	
	/**
	 * Checks for the Evernote package. When it is absent, logs a prompt built from the platform's
	 * display name and shows it as a toast only if Config.IsToastTip is set.
	 */
	private boolean isInstall(Context mContext,PlatformConfig.Platform config) {
		String packageName ="com.evernote";
        if (!DeviceConfig.isAppInstalled(packageName,mContext)) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            String mShowWord = ResContainer.getString(mContext,config.getName().toSnsPlatform().mShowWord);
            msb.append(mShowWord);
            msb.append("客户端");
            
			Log.v(msb.toString());
           
            if(Config.IsToastTip){
                Toast.makeText(mContext, msb, Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }
        return true;
    }
    public boolean isInstall() {
    	return isInstall(getContext(),getConfig());
    }
    /**
     * Without Evernote, tries to open its market page (failures are only printed), reports
     * NotInstall on the main thread and returns false without building an intent.
     */
    public boolean share(final ShareContent content, final UMShareListener listener) {
		if (!isInstall(getContext(), getConfig())) {

			try {
				SocializeUtils.openApplicationMarket(mWeakAct.get(),
						"com.evernote");
			} catch (Exception e) {
				e.printStackTrace();
			}

			QueuedWork.runInMain(new Runnable() {

				@Override
				public void run() {
					listener.onError(getConfig().getName(), new Throwable(
							UmengErrorCode.NotInstall.getMessage()));

				}
			});

			return false;
		}
		EvernoteShareContent shareContent = new EvernoteShareContent(content);
		return shareTo(shareContent, listener);
	}

	public boolean shareTo(final EvernoteShareContent shareContent,
			final UMShareListener listener) {

		UMImage imgContent = shareContent.getImage();

		String title = shareContent.getTitle();

		String author = shareContent.getAuthor();

		ArrayList<String> tags = shareContent.getTag();

		UMusic mMusic = shareContent.getMusic();

		UMVideo mVideo = shareContent.getVideo();

		String text=shareContent.getText();

		// Target, music and video URLs are appended in that order straight after the text with no
		// separator, so text "Hi" plus target URL "T" gives "HiT".
		if (!TextUtils.isEmpty(shareContent.getTargeturl())) {
			text = text + shareContent.getTargeturl();
		}

		if (mMusic != null && !TextUtils.isEmpty(mMusic.toUrl())) {
			text = text + mMusic.toUrl();
		}
		if (mVideo != null && !TextUtils.isEmpty(mVideo.toUrl())) {
			text = text + mVideo.toUrl();
		}

		final Intent shareIntent = new Intent(
				"com.evernote.action.CREATE_NEW_NOTE");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			shareIntent.putExtra(Intent.EXTRA_TITLE, title);

			shareIntent.putExtra(Intent.EXTRA_TEXT, text);

			shareIntent.putExtra("TAG_NAME_LIST", tags);

			shareIntent.putExtra("AUTHOR", author);

			// The image goes as a one-element list of file Uris under EXTRA_STREAM; without an
			// image no stream extra is set.
			if (imgContent != null) {
				List<Uri> uriList = Arrays.asList(Uri.fromFile(imgContent
						.asFileImage()));
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						new ArrayList<Uri>(uriList));
			}

        try {
            // The intent is started only while the activity is still referenced and not finishing.
            if(mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                mWeakAct.get().startActivity(shareIntent);
            }
			// onResult only means nothing threw here; it does not tell whether a note was saved.
			QueuedWork.runInMain(new Runnable() {

				@Override
				public void run() {
					listener.onResult(SHARE_MEDIA.EVERNOTE);

				}
			});
            return true;
		} catch (final Throwable e) {
			QueuedWork.runInMain(new Runnable() {

				@Override
				public void run() {
					listener.onError(SHARE_MEDIA.EVERNOTE, new Throwable(
							UmengErrorCode.UnKnowCode.getMessage()
									+ e.getMessage()));

				}
			});

		}
        return true;
	}
}
