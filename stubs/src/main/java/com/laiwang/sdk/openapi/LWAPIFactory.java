/* Stand-in for the Laiwang SDK, which no registry serves: only the members this program calls. */
package com.laiwang.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.laiwang.sdk.message.IILWMessage;
import com.laiwang.sdk.message.LWMessage;
import com.laiwang.sdk.message.LWMessageImage;

import java.io.ByteArrayOutputStream;

public class LWAPIFactory {
    static final String PACKAGE = "com.alibaba.android.babylon";
    static final String ACTION_SEND_MESSAGE = "com.laiwang.sdk.SEND_MESSAGE";

    public static ILWAPI createLWAPI(final Context context, final String appId, final String appKey, final int shareApi,
                                     final String packageName, final String appLabel) {
        return new ILWAPI() {
            @Override
            public boolean isLWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void registCallback(IILaiwangApiCallback callback) {
            }

            @Override
            public boolean transactData(Context from, IILWMessage message, int api) {
                Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(PACKAGE).putExtras(message.toBundle())
                        .putExtra("appId", appId).putExtra("appKey", appKey).putExtra("api", api)
                        .putExtra("callerPackage", packageName).putExtra("callerLabel", appLabel);
                if (from == null || intent.resolveActivity(from.getPackageManager()) == null) {
                    return false;
                }
                from.startActivity(intent);
                return true;
            }
        };
    }

    /** A music (type 3) or video (type 4) message. */
    public static IILWMessage createMediaMessage(String title, String content, String shareContent, int type,
                                                 String thumb, String dynamicContent, String dynamicThumb,
                                                 String description, String link, String dataUrl, String from,
                                                 double version, String source, String scene) {
        return new LWMessage().put("title", title).put("content", content).put("type", String.valueOf(type))
                .put("thumb", thumb).put("description", description).put("link", link).put("dataUrl", dataUrl)
                .put("from", from).put("source", source).put("scene", scene);
    }

    public static IILWMessage createTextMessage(String text, String scene) {
        return new LWMessage().put("text", text).put("scene", scene);
    }

    public static LWMessageImage creatImageMessage(int imageType, String imageUrl, String imagePath, String scene) {
        LWMessageImage message = new LWMessageImage();
        message.put("imagePath", imagePath).put("imageUrl", imageUrl).put("scene", scene);
        return message;
    }

    /** A link message, with its thumbnail as a bitmap or by its path or URL. */
    public static IILWMessage createComMessage(String title, String content, String shareContent, String link,
                                               Bitmap thumb, String thumbUrl, String icon, String from, String scene) {
        LWMessage message = new LWMessage().put("title", title).put("content", content).put("link", link)
                .put("thumbUrl", thumbUrl).put("from", from).put("scene", scene);
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            message.toBundle().putByteArray("thumbData", out.toByteArray());
        }
        return message;
    }
}
