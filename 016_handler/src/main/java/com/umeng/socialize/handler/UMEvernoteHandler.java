package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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

public class UMEvernoteHandler extends UMSSOHandler{
	protected String VERSION = "6.4.1";

	@Override
	public void onCreate(Context context, PlatformConfig.Platform p) {
		super.onCreate(context, p);
		Log.um(p.getName() + " version:" + VERSION);
	}

	/**
	 * Only the "com.evernote" package is checked. When it is absent, a prompt naming the platform
	 * is logged.
	 */
	private boolean isInstall(Context mContext, PlatformConfig.Platform p){
		String packageName = "com.evernote";
		if(!DeviceConfig.isAppInstalled(packageName, mContext)){
			StringBuilder msb = new StringBuilder();
			msb.append("请安装");
			msb.append(ResContainer.getString(mContext, p.getName().toSnsPlatform().mShowWord));
			msb.append("客户端");
			Log.umd(msb.toString());
			return false;
		}
		return true;
	}

	public boolean isInstall() {
		return isInstall(getContext(), getConfig());
	}

	public boolean share(final ShareContent content, final UMShareListener listener) {
		// If the client is missing, the market page is opened and the listener gets NotInstall. A
		// failure to open the market is only printed.
		if (!isInstall(getContext(), getConfig())) {
			try {
				SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), "com.evernote");
			} catch (Exception e) {
				e.printStackTrace();
			}

			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
				}
			});
			return false;
		} else return shareTo(new EvernoteShareContent(content), listener);

	}

	public boolean shareTo(EvernoteShareContent shareContent, final UMShareListener listener) {
		UMImage imgContent = shareContent.getImage();
		String title = shareContent.getSubject();
		String author = shareContent.getAuthor();
		ArrayList<String> tags = shareContent.getTag();
		UMusic mMusic = shareContent.getMusic();
		UMVideo mVideo = shareContent.getVideo();
		String text = shareContent.getText();
		if (shareContent.getmStyle() == 16 || shareContent.getmStyle() == 4 || shareContent.getmStyle() == 8) { //title+text+url
			// The media URL is joined straight onto the text with no separator, so "hi" plus "u"
			// gives "hiu".
			text = text + shareContent.getBaseMediaObject().toUrl();
		}
		// Music and video URLs are added after that, in this order, and each one only when it is
		// non-empty.
		if(mMusic != null && !TextUtils.isEmpty(mMusic.toUrl())) {
			text = text + mMusic.toUrl();
		}

		if(mVideo != null && !TextUtils.isEmpty(mVideo.toUrl())) {
			text = text + mVideo.toUrl();
		}

		Intent shareIntent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), so the note editor opens in its
		// own task.
		shareIntent.addFlags(268435456);
		shareIntent.putExtra("android.intent.extra.TITLE", title);
		shareIntent.putExtra("android.intent.extra.TEXT", text);
		shareIntent.putExtra("TAG_NAME_LIST", tags);
		shareIntent.putExtra("AUTHOR", author);
		if(imgContent != null) {
			// The image goes in EXTRA_STREAM as a one-element list of file URIs, so at most one
			// image is attached.
			List<Uri> uriList = Arrays.asList(new Uri[]{Uri.fromFile(imgContent.asFileImage())});
			shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<>(uriList));
		}

		try {
			// Nothing is started when the activity has been collected or is finishing.
			if(mWeakAct.get() != null && !((Activity)mWeakAct.get()).isFinishing()) {
				((Activity)mWeakAct.get()).startActivity(shareIntent);
			}
			// Listener callbacks always run on the main thread.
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
					listener.onError(SHARE_MEDIA.EVERNOTE, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
				}
			});
			return true;
		}
	}
}
