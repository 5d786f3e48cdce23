package com.umeng.socialize.media;

import android.text.TextUtils;

import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.utils.BitmapUtils;

/**
 * Turns generic share content into an Alipay message. buildType records which kind was built.
 */
public class AlipayShareContent extends SimpleShareContent {
    public String buildType = "";

    public AlipayShareContent(ShareContent shareContent) {
        super(shareContent);
    }

    /**
     * 根据分享类型，选择处理数据
     */
    public APMediaMessage getMessage() {
        APMediaMessage message = new APMediaMessage();
        // A target URL takes priority, so any image then only becomes the thumbnail.
        if (!TextUtils.isEmpty(getTargeturl())) {
            APWebPageObject webpg = buildWebpage();
            message.mediaObject = webpg;
            // An empty title or text falls back to a fixed placeholder.
            if (TextUtils.isEmpty(getTitle())) {
                message.title = "分享到支付宝";
            } else {
                message.title = getTitle();
            }
            if (TextUtils.isEmpty(getText())) {
                message.description = "分享到支付宝";
            } else {
                message.description = getText();
            }
            // A URL image and a binary image can both be set at once.
            if (getImage() != null) {
                if (getImage().asUrlImage() != null) {
                    message.thumbUrl = getImage().asUrlImage();
                }
                if (getImage().asBinImage() != null) {
                    // The thumbnail is compressed with a limit of 24576, which is 24 × 1024.
                    message.thumbData = BitmapUtils.compressBitmap(getImage().asBinImage(), 24576);
                }
            }
            buildType = "web";
        } else {
            // An image wins over text. With neither, the message has no media object and buildType
            // is left unchanged.
            if (getImage() != null) {
                APImageObject imgObj = buildImage();
                message.mediaObject = imgObj;
                buildType = "image";
            } else if (!TextUtils.isEmpty(getText())) {
                APTextObject textObject = buildText();
                message.mediaObject = textObject;
                buildType = "text";
            }
        }
        return message;
    }


    /**
     * 构建文本
     */
    public APTextObject buildText() {
        APTextObject textObject = new APTextObject();
        textObject.text = getText();
        return textObject;
    }

    /**
     * 构建图片
     */
    public APImageObject buildImage() {
        // Returns null when the image has no bitmap form.
        APImageObject imageObject = null;
        if (getImage().asBitmap() != null) {
            imageObject = new APImageObject(getImage().asBitmap());
        }
        return imageObject;
    }

    /**
     * 构建网页
     */
    public APWebPageObject buildWebpage() {
        APWebPageObject webpage = new APWebPageObject();
        // getMessage() only calls this with a non-empty URL, so the fallback applies only to
        // direct calls.
        if (TextUtils.isEmpty(getTargeturl())) {
            webpage.webpageUrl = "https://open.alipay.com";
        } else {
            webpage.webpageUrl = getTargeturl();
        }
        return webpage;
    }


}
