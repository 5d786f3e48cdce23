/*
 * Converts the share content held by the base class into a WWMediaMessage subtype for the
 * com.tencent.wework API, chosen by the style code from getmStyle(): image, link, video or file,
 * with text for any other code. getWWMediaMessage is the entry point. Each file-based kind has a
 * plain builder that passes a local file path, and a FileProvider variant that passes a content
 * URI string from getFileUri instead. That URI is also granted read access for the
 * com.tencent.wework package.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.api.model.WWMediaVideo;
import com.umeng.socialize.ShareContent;

import java.io.File;

public class WXWorkShareContent extends SimpleShareContent {

    public WXWorkShareContent(ShareContent shareContent){
        super(shareContent);
    }

    /**
     * shareMedia To WWMediaMessage
     */
    public WWMediaMessage getWWMediaMessage(Context context, boolean useFileProvider, String fileProvider){

        WWMediaMessage msg = null;

        // 2: image, 3: image with text
        if(getmStyle() == 2 || getmStyle() == 3){

            // The flag picks between a raw file path and a content URI. fileProvider is the
            // authority string handed to FileProvider.getUriForFile.
            if(useFileProvider){
                msg = buildImageParamsWithFileProvider(context, fileProvider);
            }else{
                msg = buildImageParams();
            }

        }else if(getmStyle() == 16){

            msg = buildUrlParams();

        }else if(getmStyle() == 8){

            if(useFileProvider){
                msg = buildVideoParamsWithFileProvider(context, fileProvider);
            }else{
                msg = buildVideoParams();
            }

        }else if(getmStyle() == 32){

            if(useFileProvider){
                msg = buildFileParamsWithFileProvider(context, fileProvider);
            }else{
                msg = buildFileParams();
            }

        }
        else{
            msg = buildTextParams();
        }

        return msg;
    }



    /**
     * build file params
     */
    private WWMediaMessage buildFileParams(){
        WWMediaFile msg = new WWMediaFile();
        File temp = getFile();
        // If the file is null or missing, an empty WWMediaFile is returned with no name or path
        // set.
        if(temp != null && temp.exists()){
            msg.fileName = temp.getName();
            msg.filePath = temp.getPath();
            // The payload is referenced by path, so no bytes are embedded.
            msg.fileData = null;
        }
        return msg;
    }

    /**
     * build file params
     */
    private WWMediaMessage buildFileParamsWithFileProvider(Context context, String fileProvider){
        WWMediaFile msg = new WWMediaFile();
        File temp = getFile();
        if(temp != null && temp.exists()){
            msg.fileName = temp.getName();
            // Only the path field carries the content URI; fileName keeps the plain file name from
            // disk.
            String contentFilePath = getFileUri(context, temp, fileProvider);
            msg.filePath = contentFilePath;
            msg.fileData = null;
        }
        return msg;
    }

    /**
     *  TEXT :: WWMediaText
     */
    private WWMediaMessage buildTextParams(){
        String content = getText();
        // A null or empty text becomes a single space, so WWMediaText is never built from empty
        // content.
        if(TextUtils.isEmpty(content)){
            content = " ";
        }
        WWMediaText object = new WWMediaText(content);
        return object;
    }

    /**
     * Image :: WWMediaImage
     */
    private WWMediaMessage buildImageParams(){

        UMImage image = getImage();

        WWMediaImage imageObject = new WWMediaImage();
        imageObject.fileData = image.asBinImage();

        // A usable image file is sent by path with fileData cleared. Otherwise bytes from
        // getStrictImageData are embedded instead.
        if (canFileValid(image)) {
            imageObject.filePath = image.asFileImage().toString();
            imageObject.fileData = null;
        } else {
            // 生成图片
            imageObject.fileData = getStrictImageData(image);
        }

         // The thumbnail is set on both branches, whether the image goes by path or by bytes.
         imageObject.thumbData = getImageThumb(image);

        return imageObject;
    }

    /**
     * build image params
     */
      private WWMediaMessage buildImageParamsWithFileProvider(Context context, String fileProvider){

          UMImage image = getImage();

          WWMediaImage imageObject = new WWMediaImage();
          imageObject.fileData = image.asBinImage();

          if (canFileValid(image)) {
              String filePath = image.asFileImage().toString();
              // The path string is turned back into a File so FileProvider can map it to a content
              // URI.
              File temp = new File(filePath);
              String contentFilePath = getFileUri(context, temp, fileProvider);
              imageObject.filePath = contentFilePath;
              imageObject.fileData = null;
          } else {
              // 生成图片
              imageObject.fileData = getStrictImageData(image);
          }

          imageObject.thumbData = getImageThumb(image);

          return imageObject;
      }

    /**
     * 获取文件uri字符串
     */
    public String getFileUri(Context context, File file, String fileProvider) {
        String uriString = null;
        // Returns null when the file is null or missing, which leaves the caller's filePath null.
        if (file != null && file.exists()) {
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for this authority.
            Uri contentUri = FileProvider.getUriForFile(context, fileProvider, file);
            // The receiving app gets read permission on this URI. Without it, it could not open
            // the content URI passed in filePath.
            context.grantUriPermission("com.tencent.wework", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uriString = contentUri.toString();
        }
        return uriString;
    }

    /**
     * Video :: WWMediaVideo
     */
    private WWMediaMessage buildVideoParams(){

         UMVideo video = getVideo();
        WWMediaVideo videoObj = new WWMediaVideo();
        // Only a local video file is used; a remote video yields an object with no name or path.
        File videoFile = video.getLocalVideoFile();
        if (videoFile != null && videoFile.exists()){
            videoObj.fileName = videoFile.getName();
            videoObj.filePath = videoFile.getPath();
            videoObj.fileData = null;
        }

        return videoObj;
    }


    /**
     * buildVideoParams
     */
    private WWMediaMessage buildVideoParamsWithFileProvider(Context context, String fileProvider){
        UMVideo video = getVideo();
        WWMediaVideo videoObj = new WWMediaVideo();
        File videoFile = video.getLocalVideoFile();
        if (videoFile != null && videoFile.exists()){
            videoObj.fileName = videoFile.getName();
            // Same shape as the plain video builder, except filePath holds the content URI string.
            String tempFilePath = getFileUri(context, videoFile, fileProvider);
            videoObj.filePath = tempFilePath;
            videoObj.fileData = null;
        }
        return videoObj;
    }

    /**
     * URL :: WWMediaLink
     */

    private WWMediaMessage buildUrlParams(){

        UMWeb shareMedia = getUmWeb();

        String title = shareMedia.getTitle();
        // The link's target URL comes from toUrl(). Title and description are copied as they are,
        // and the thumbnail comes from objectSetThumb.
        String targetUrl = shareMedia.toUrl();
        String description = shareMedia.getDescription();
        WWMediaLink url = new WWMediaLink();
        url.webpageUrl = targetUrl;
        url.title = title;
        url.description = description;
        url.thumbData = objectSetThumb(shareMedia);
        return url;
    }
}
