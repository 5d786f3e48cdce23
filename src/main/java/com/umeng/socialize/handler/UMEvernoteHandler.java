/*
 * Shares content to Evernote by launching the note-creation screen of an installed Evernote
 * client. share first checks for a client, trying com.yinxiang and then com.evernote. If neither
 * is present, it opens the app market and reports a not-installed error; otherwise it wraps the
 * content in EvernoteShareContent and passes it to shareTo. shareTo folds media and target URLs
 * into the note text, picks the intent action matching the installed client, adds the title, tags,
 * author and any image, and starts the intent from the held activity. All listener callbacks are
 * posted to the main thread through QueuedWork.
 */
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
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class UMEvernoteHandler extends UMSSOHandler {
	protected String VERSION = "7.2.2";

	public void onCreate(Context context, PlatformConfig.Platform platform) {
		super.onCreate(context, platform);
	}

	/**
	 * Returns true if either package is installed. Only when both are missing does it log an
	 * install hint built from the platform's display-word resource.
	 */
	private boolean isInstall(Context mContext, PlatformConfig.Platform platform) {
		String packageName = "com.yinxiang";
		if (!DeviceConfig.isAppInstalled(packageName, mContext)) {
			// Falls back to the international Evernote client.
			if (DeviceConfig.isAppInstalled("com.evernote", mContext)) {
				return true;
			}
			StringBuilder msb = new StringBuilder();
			msb.append("请安装");
			msb.append(ResContainer.getString(mContext, platform.getName().toSnsPlatform().mShowWord));
			msb.append("客户端");
			Log.umd(msb.toString());
			return false;
		}
		return true;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Depends on the context and config that onCreate passed to the superclass.
	 */
	public boolean isInstall() {
		return isInstall(this.getContext(), this.getConfig());
	}

	public boolean share(ShareContent content, final UMShareListener listener) {
		if (!isInstall(this.getContext(), this.getConfig())) {
			try {
				// The market page opened is always the com.yinxiang one. Any failure to open it is
				// logged and does not stop the error callback below.
				SocializeUtils.openApplicationMarket((Context) this.mWeakAct.get(), "com.yinxiang");
			} catch (Exception e) {
				SLog.error(e);
			}
			QueuedWork.runInMain(new Runnable() {
				public void run() {
					listener.onError(UMEvernoteHandler.this.getConfig().getName(), new Throwable(
							UmengErrorCode.NotInstall.getMessage()));
				}
			});
			return false;
		} else {
			return this.shareTo(new EvernoteShareContent(content), listener);
		}
	}

	public boolean shareTo(EvernoteShareContent shareContent, final UMShareListener listener) {
		UMImage imgContent = shareContent.getImage();
		String title = shareContent.getSubject();
		String author = shareContent.getAuthor();
		ArrayList<String> tags = shareContent.getTag();
		UMusic mMusic = shareContent.getMusic();
		UMVideo mVideo = shareContent.getVideo();
		String text = shareContent.getText();

		// For these three style values, the base media object's URL is appended with no separator,
		// so text "Hi" and URL "x/y" become "Hix/y".
		if (shareContent.getmStyle() == 16 || shareContent.getmStyle() == 4 || shareContent.getmStyle() == 8) {
			text = text + shareContent.getBaseMediaObject().toUrl();
		}
		// A web page's URL is the link already; the target URL is not added twice.
		if (shareContent.getmStyle() != 16 && !TextUtils.isEmpty(shareContent.getTargeturl())) {
			text = text + shareContent.getTargeturl();
		}
		// Music and video URLs are appended after the target URL, in that order, each only when
		// non-empty.
		if ((mMusic != null) && (!TextUtils.isEmpty(mMusic.toUrl()))) {
			text = text + mMusic.toUrl();
		}
		if ((mVideo != null) && (!TextUtils.isEmpty(mVideo.toUrl()))) {
			text = text + mVideo.toUrl();
		}

		// The action follows the same preference as isInstall, switching to the Evernote action
		// only when com.yinxiang is absent.
		Intent shareIntent = new Intent("com.yinxiang.action.CREATE_NEW_NOTE");
		if (!DeviceConfig.isAppInstalled("com.yinxiang", this.getContext())) {
			shareIntent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		}
		// The note editor opens in its own task.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra("android.intent.extra.TITLE", title);
		shareIntent.putExtra("android.intent.extra.TEXT", text);
		shareIntent.putExtra("TAG_NAME_LIST", tags);
		shareIntent.putExtra("AUTHOR", author);
		if (imgContent != null) {
			// The image is converted to one file Uri and wrapped in a list, because the STREAM
			// extra is passed as a parcelable list.
			ArrayList<Uri> imageUris = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(imgContent.asFileImage())));
			shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
		}

		try {
			// The activity is held weakly, so it may be gone or finishing; in that case nothing is
			// launched, but the result callback below still runs.
			if ((this.mWeakAct.get() != null) && (!((Activity) this.mWeakAct.get()).isFinishing())) {
				((Activity) this.mWeakAct.get()).startActivity(shareIntent);
			}
			QueuedWork.runInMain(new Runnable() {
				public void run() {
					listener.onResult(SHARE_MEDIA.EVERNOTE);
				}
			});
			return true;
		} catch (Throwable e) {
			// The reported message is the unknown-error text followed directly by the exception's
			// own message.
			QueuedWork.runInMain(new Runnable() {
				public void run() {
					listener.onError(
							SHARE_MEDIA.EVERNOTE,
							new Throwable(UmengErrorCode.UnKnowCode.getMessage()
									+ e.getMessage()));
				}
			});
		}

		return true;
	}
}
