package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.FourSquareShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.util.List;

/**
 * 4sqare分享助手类，采用的是系统api中的Intent分享。
 */
public class UMFourSquareHandler extends UMSSOHandler {

    protected String VERSION="6.9.6";
    /**
     * Matched as a substring of lowercased package and activity names when picking the share
     * target.
     */
    private static final String PACKAGE_NAME = "com.joelapenna.foursquared";
    private static final String TAG = UMFourSquareHandler.class
            .getSimpleName();
    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
    }                  
    public String getVersion(){
        return VERSION;
    }
    @Override
    public boolean share(ShareContent shareContent,final UMShareListener listener) {
        if (!isInstall(getConfig())) {
            // The market jump is optional, and a failure there is only logged, so the error
            // callback below still runs.
            if (Config.isJumptoAppStore) {
                try {
					SocializeUtils.openApplicationMarket(mWeakAct.get(),
					        PACKAGE_NAME);
				} catch (Exception e) {
					SLog.error(e);
				}
            }
            QueuedWork.runInMain(new Runnable() {
            	@Override
            	public void run() {
            		listener.onError(getConfig().getName(),new Throwable(UmengErrorCode.NotInstall.getMessage()));
            	}
            });
            return false;
        } else {
            return shareTo(new FourSquareShareContent(shareContent),listener);
        }
    }

    /**
     * The platform argument does not affect the result; only the installed state of PACKAGE_NAME
     * does.
     */
    private boolean isInstall(PlatformConfig.Platform platform){
        String packageName = PACKAGE_NAME;
        if (!DeviceConfig.isAppInstalled(packageName, getContext())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public boolean shareTo(final FourSquareShareContent shareContent,final UMShareListener listener) {

        // Bad content is reported as ShareDataTypeIllegal with the supported style appended, and
        // no intent is built.
        if(!checkData(shareContent)){
           QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					listener
							.onError(
									SHARE_MEDIA.FOURSQUARE,
									new Throwable(
											UmengErrorCode.ShareDataTypeIllegal
													.getMessage()
													+ UmengText.supportStyle(
															true, "timg")));

				}
			});

            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        UMImage img=shareContent.getImage();

        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                if ((info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME))
                        || (info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME))) {
                    // The image is attached as a file URI only when one exists, and only once a
                    // matching activity is found.
                    if(img!=null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img.asFileImage()));
                    intent.setPackage(info.activityInfo.packageName);
                    // Setting the package first limits the chooser to Foursquare's own activities.
                    Intent chooserIntent = Intent.createChooser(intent, "choose foursquare app");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Launching needs a live activity; if it is gone or finishing, the start
                        // is skipped and no exception is raised.
                        if(mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()){
                            ((Activity) mWeakAct.get()).startActivity(chooserIntent);
                        }
                        QueuedWork.runInMain(new Runnable() {                      
							@Override
							public void run() {
								listener.onResult(
										SHARE_MEDIA.FOURSQUARE);
							}
						});
                    } catch (final Exception ex) {
                     	// Any exception from the launch is reported with the UnKnowCode message
                     	// plus the exception's own message.
                     	QueuedWork.runInMain(new Runnable() {                      
							@Override
							public void run() {
								listener.onError(
										SHARE_MEDIA.FOURSQUARE,
										new Throwable(UmengErrorCode.UnKnowCode.getMessage()+ex.getMessage()));
							}
						});


                    }
                    // True means a Foursquare target was found, whether the launch succeeded or
                    // failed.
                    return true;
                }
            }
        }
        // Reached when no installed activity matches Foursquare; the listener is not called on
        // this path.
        return false;
    }

    private boolean checkData(FourSquareShareContent shareContent) {
        // Passes only when an image is present and the text is empty; for example, an image with a
        // caption fails and logs the warning.
        if (shareContent.getImage()!=null && TextUtils.isEmpty(shareContent.getText())) return true;
        SLog.E(UmengText.SHARE.FOURSQUARE_WARN);
        return false;
    }

}
