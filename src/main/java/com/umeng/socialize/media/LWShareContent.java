/*
 * Converts a generic ShareContent into a Laiwang SDK message. getShareMessage dispatches on the
 * superclass style to a builder for music, video, image, text or web content. Each builder passes
 * the scene "DYNAMIC2" when isToCircle is true and "SMS" otherwise. mMessageFrom, set through
 * setmMessageFrom, is passed as the source field of the media and web messages, and stays null if
 * it is never set.
 */
package com.umeng.socialize.media;

import android.graphics.Bitmap;

import com.laiwang.sdk.message.IILWMessage;
import com.laiwang.sdk.message.LWMessageImage;
import com.laiwang.sdk.openapi.LWAPIFactory;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.UmengText;

import java.io.File;

@SuppressWarnings("deprecation")
public class LWShareContent extends SimpleShareContent {

	private static final String msgFlag = "laiwang";
	private static final int mThumbSize = 150;
	private String mMessageFrom;

	/**
	 * 说明:创建适合来往的分享内容
	 */
	public LWShareContent(ShareContent shareContent) {
		super(shareContent);
	}

	public IILWMessage getShareMessage(boolean isToCircle) {
		IILWMessage message = null;
		// Style 4 builds music, 8 video, 2 or 3 an image, 1 text and 16 web. Any other value
		// leaves the message null, which the handler reports as a failed share.
		if (getmStyle() == 4) {
			message = getShareMusic(isToCircle);
		} else if (getmStyle() == 8) {
			message = getShareVideo(isToCircle);
		} else if ((getmStyle() == 2) || (getmStyle() == 3)) {
			message = (IILWMessage) getShareTextAndImage(isToCircle);
			Log.um(UmengText.supportStyle(false, "image"));
		} else if (getmStyle() == 1) {
			message = getShareText(isToCircle);
		} else if (getmStyle() == 16) {
			message = getWeb(isToCircle);
		}

		return message;
	}

	public void setmMessageFrom(String mMessageFrom) {
		this.mMessageFrom = mMessageFrom;
	}

	// 来往视频
	private IILWMessage getShareVideo(boolean isToCircle) {
		IILWMessage iilWMessage = null;
		final UMVideo video = getVideo();
		String threadImg = "";

		// A URL thumbnail gives its URL, and a local one gives its absolute file path. With no
		// thumbnail or no file the value stays "", and the same string fills both image arguments.
		if (video.getThumbImage() != null) {
			UMImage xImgObj = video.getThumbImage();
			if (xImgObj.isUrlMedia()) {
				threadImg = xImgObj.asUrlImage();
			} else {
				File file = xImgObj.asFileImage();
				if (file != null) {
					threadImg = file.getAbsolutePath();
				}
			}
		}

		// Despite its name, this holds the description and fills several text arguments, while the
		// video's own title goes first. The video URL is passed twice.
		String title = objectSetDescription(getVideo());
		iilWMessage = LWAPIFactory.createMediaMessage(video.getTitle(), title, title, 4,
				threadImg, title, threadImg, title, video.toUrl(), video.toUrl(), this.mMessageFrom, 3.4D, "laiwang",
				isToCircle ? "DYNAMIC2" : "SMS");

		return iilWMessage;
	}

	// 来往音乐
	private IILWMessage getShareMusic(boolean isToCircle) {
		IILWMessage iilWMessage = null;

		final UMusic music = getMusic();
		String threadImg = "";

		if (music.getThumbImage() != null) {
			UMImage xImgObj = music.getThumbImage();
			if (xImgObj.isUrlMedia()) {
				threadImg = xImgObj.asUrlImage();
			} else {
				File file = xImgObj.asFileImage();
				if (file != null) {
					threadImg = file.getAbsolutePath();
				}
			}
		}

		String title = objectSetDescription(getMusic());
		// Apart from the source object, the type argument is the only difference from the video
		// builder's call.
		iilWMessage = LWAPIFactory.createMediaMessage(music.getTitle(), title, title, 3,
				threadImg, title, threadImg, title, music.toUrl(), music.toUrl(), this.mMessageFrom, 3.4D, "laiwang",
				isToCircle ? "DYNAMIC2" : "SMS");
		return iilWMessage;
	}

	protected IILWMessage getShareText(boolean isToCircle) {
		IILWMessage iilWMessage = null;
		String fromScene = isToCircle ? "DYNAMIC2" : "SMS";
		// Only the text is sent, with no media attached.
		iilWMessage = LWAPIFactory.createTextMessage(getText(), fromScene);
		return iilWMessage;
	}

	protected LWMessageImage getShareTextAndImage(boolean isToCircle) {
		LWMessageImage iilWMessage = null;

		// 图片分享,文字不随图片发送
		UMImage image = getImage();
		getText();
		String fromScene = isToCircle ? "DYNAMIC2" : "SMS";
		// Only the image's local file path is passed. Without a file there is no message, and the
		// handler reports the share as failed.
		if (image.asFileImage() == null) {
			return null;
		}
		// Only the file path string is set, and the other arguments are null. File.toString gives
		// the path as constructed, which may not be absolute, unlike the other builders'
		// getAbsolutePath.
		iilWMessage = LWAPIFactory.creatImageMessage(LWMessageImage.IMAGE_TYPE_PATH, null,
				image.asFileImage().toString(), null);

		return iilWMessage;
	}

	protected IILWMessage getWeb(boolean isToCircle) {
		IILWMessage iilWMessage = null;
		final UMImage image = getUmWeb().getThumbImage();

		String mTitle = objectSetTitle(getUmWeb());

		String description = objectSetDescription(getUmWeb());

		String fromScene = isToCircle ? "DYNAMIC2" : "SMS";
		// A URL thumbnail is passed as both icon fields with no bitmap, and no thumbnail leaves them
		// empty. A local thumbnail supplies its bitmap and file path instead.
		if (image == null || image.isUrlMedia()) {
			// For example, with no thumbnail both icon arguments are null and only the title,
			// description and link are sent.
			String mUrlIcon = image == null ? null : image.toUrl();
			iilWMessage = LWAPIFactory.createComMessage(mTitle, description, description, getUmWeb().toUrl(), null,
					mUrlIcon, mUrlIcon, this.mMessageFrom, fromScene);

		} else {

			File file = image.asFileImage();
			// A local thumbnail with no file leaves the message null, so the share fails.
			// Otherwise its bitmap goes with its path.
			if (file != null) {
				String mUrlPicture = file.getAbsolutePath();

				Bitmap thumbBitmap = image.asBitmap();

				iilWMessage = LWAPIFactory.createComMessage(mTitle, description, description, getUmWeb().toUrl(),
						thumbBitmap, mUrlPicture, mUrlPicture, this.mMessageFrom, fromScene);
			}

		}

		return iilWMessage;
	}

}
