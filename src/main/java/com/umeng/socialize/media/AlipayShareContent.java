/*
 * Converts generic share content into an Alipay APMediaMessage. getMessage picks one media kind by
 * priority, fills the title, description and a thumbnail limited to 24 KB, and records the chosen
 * kind in buildType, which the handler reads straight afterwards to build the transaction id. Each
 * build helper creates one SDK media object, and the web page, music and video helpers fall back
 * to a fixed default URL when their own is empty.
 */
package com.umeng.socialize.media;

import android.text.TextUtils;

import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.utils.BitmapUtils;

public class AlipayShareContent extends SimpleShareContent {
    /**
     * Set only by getMessage, to "web" for links, music and video, "image" or "text". It therefore
     * describes the last message that was built.
     */
    public String buildType="";

    public AlipayShareContent(ShareContent shareContent) {
        super(shareContent);
    }

    /**
     * 根据分享类型，选择处理数据
     * The first present source wins: target URL, then image, music, video, text. If none is
     * present, mediaObject stays null and buildType is unchanged, which is "" on a fresh instance.
     */
    public APMediaMessage getMessage(){
        APMediaMessage mediaMessage = new APMediaMessage();
        // A non-empty target URL wins even when an image is also set, and that image then supplies
        // only the thumbnail.
        if(!TextUtils.isEmpty(getTargeturl())){
            mediaMessage.mediaObject=buildWebpage();
            if(TextUtils.isEmpty(getTitle())){
                mediaMessage.title="分享到支付宝";
            }else{
                mediaMessage.title=getTitle();
            }
            if(TextUtils.isEmpty(getText())){
                mediaMessage.description="分享到支付宝";
            }else{
                mediaMessage.description=getText();
            }
            // A URL image also sets thumbUrl, and thumbData comes from the same image with a limit
            // of 24*1024 = 24576 bytes.
            if(getImage()!=null){
                if (getImage().asUrlImage() != null) {
                    mediaMessage.thumbUrl = getImage().asUrlImage();
                }
                mediaMessage.thumbData= BitmapUtils.compressUMImage(getImage(),24*1024);
            }
            buildType="web";
        }else if(getImage()!=null){
            mediaMessage.mediaObject =buildImage();
            // The thumbnail here comes from the image's own thumb image, not the main image, and
            // no title or description is set.
            if(getImage().getThumbImage()!=null){
                mediaMessage.thumbData = BitmapUtils.compressUMImage(getImage().getThumbImage(), 24 * 1024);
            }
            buildType = "image";
        }else if(getMusic()!=null){
            // Music goes out as a web page, so buildType is "web", and the title and description
            // come from the music object instead of the content text. Video is handled the same
            // way.
            mediaMessage.mediaObject =buildMusic();
            buildType="web";
            if(getMusic().getThumbImage()!=null){
                mediaMessage.thumbData=BitmapUtils.compressUMImage(getMusic().getThumbImage(),24*1024);
            }
            mediaMessage.title=getMusic().getTitle();
            mediaMessage.description=getMusic().getDescription();
        }else if(getVideo()!=null){
            mediaMessage.mediaObject=buildVideo();
            buildType="web";
            if(getVideo().getThumbImage()!=null){
                mediaMessage.thumbData=BitmapUtils.compressUMImage(getVideo().getThumbImage(),24*1024);
            }
            mediaMessage.title=getVideo().getTitle();
            mediaMessage.description=getVideo().getDescription();


        }else if(!TextUtils.isEmpty(getText())){
            mediaMessage.mediaObject = buildText();
            buildType="text";
        }
        return mediaMessage;
    }
    /**
     * 构建文本
     */
    //文本类型的分享
    public APTextObject buildText(){
        APTextObject textObject=new APTextObject();
        textObject.text=getText();
        return textObject;
    }
    /**
     * 构建图片
     */
    //图片类型的分享
    public APImageObject buildImage(){
        APImageObject imageObject = new APImageObject();
            // Images larger than 480*1024 = 491520 bytes are compressed with that limit, and
            // smaller ones are sent as raw bytes, so a 307200-byte image goes out unchanged.
            if(getImage().asBinImage().length>480*1024){
                imageObject.imageData=BitmapUtils.compressUMImage(getImage(),480*1024);
            }else{
                imageObject.imageData=getImage().asBinImage();
            }

        return imageObject;
    }


    /**
     * 构建网页
     */
    //链接类型的网页分享
    public APWebPageObject buildWebpage(){
        APWebPageObject webPageObject=new APWebPageObject();
        // getMessage calls this only with a non-empty target URL, so the fallback applies only to
        // direct calls.
        if(TextUtils.isEmpty(getTargeturl())){
            webPageObject.webpageUrl="https://open.alipay.com";
        }else{
            webPageObject.webpageUrl=getTargeturl();
        }
        return  webPageObject;
    }

    //链接类音乐分享
    public APWebPageObject buildMusic(){
        APWebPageObject webPageObject=new APWebPageObject();
        // getMusic() must not be null here. getMessage guarantees this, and direct callers have to
        // do the same.
        if(TextUtils.isEmpty(getMusic().toUrl())){
            webPageObject.webpageUrl="https://open.alipay.com";
        }else{
            webPageObject.webpageUrl=getMusic().toUrl();
        }
        return  webPageObject;
    }

    //链接类型的视频分享
    public APWebPageObject buildVideo(){
        APWebPageObject webPageObject=new APWebPageObject();
        if(TextUtils.isEmpty(getVideo().toUrl())){
            webPageObject.webpageUrl="https://open.alipay.com";
        }else{
            webPageObject.webpageUrl=getVideo().toUrl();
        }
        return  webPageObject;
    }

}
