/*
 * Shares content to the YNote note app by sending an ACTION_SEND intent addressed to one of its
 * activities. onCreate must run first: it builds and registers the YNote open API from the
 * config's app id and sets up the context and weak activity reference that the other methods read.
 * share checks that the app is installed, wraps the content in a YNoteShareContent and passes it
 * to shareTo. shareTo validates it with checkData, fills the intent with a subject, text and, when
 * one can be made, an image stream, then starts it and reports the outcome to the listener on the
 * main thread.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.YNoteShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;
import com.youdao.note.sdk.openapi.IYNoteAPI;
import com.youdao.note.sdk.openapi.YNoteAPIFactory;

import java.io.File;
import java.util.List;

public class UMYNoteHandler extends UMSSOHandler {
    /**
     * Returned by getVersion; it is not sent with any request.
     */
    protected String VERSION_2 = "7.3.1";
    private static final String PACKAGE_NAME = "com.youdao.note";
    private static final String TAG = UMYNoteHandler.class.getSimpleName();

    public UMYNoteHandler() {
    }

    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        // The YNote open API receives the YNote app's intents for YNoteCallBack (getApi).
        api = YNoteAPIFactory.getYNoteAPI(context, ((PlatformConfig.APPIDPlatform)config).appId);
        // Registration runs only when the API reports it is not yet registered, so repeated
        // onCreate calls do not register again.
        if (!api.isRegistered())
            api.registerApp();
    }

    /**
     * Null until onCreate runs, so getApi returns null before then.
     */
    IYNoteAPI api;

    public IYNoteAPI getApi() {
        return this.api;
    }

    public String getVersion() {
        return this.VERSION_2;
    }

    public boolean share(ShareContent content, final UMShareListener listener) {
        // When the note app is missing, this opens its market page, reports NotInstall to the
        // listener on the main thread and returns false; nothing is shared.
        if (!this.isInstall(this.getConfig())) {
            try {
                SocializeUtils.openApplicationMarket((Context)this.mWeakAct.get(), "com.youdao.note");
            } catch (Exception e) {
                SLog.error(e);
            }

            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(UMYNoteHandler.this.getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        } else {
            return this.shareTo(new YNoteShareContent(content), listener);
        }
    }

    /**
     * The config argument is not used; the answer depends only on whether the package is installed
     * on the device.
     */
    private boolean isInstall(PlatformConfig.Platform config) {
        if(!DeviceConfig.isAppInstalled(PACKAGE_NAME, this.getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            // The config supplies only the platform name, whose display string is placed between
            // the two fixed parts of the install hint.
            msb.append(ResContainer.getString(this.getContext(), config.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");
            Log.v(msb.toString());
            if(Config.IsToastTip) {
                Toast.makeText(this.getContext(), msb, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    public boolean isInstall() {
        return this.isInstall(this.getConfig());
    }

    /**
     * Returns false when there is nothing to send or no matching activity resolves. Returns true
     * once the intent is started or starting it fails, and false when the activity is gone.
     */
    public boolean shareTo(YNoteShareContent shareContent, final UMShareListener listener) {
        boolean flag = false;
        boolean hasIntent = this.checkData(shareContent);
        if (!hasIntent) {
            // This early exit calls no listener method, so the caller sees only the false return.
            return false;
        } else {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("*/*");
            // Setting the package limits the query below to the note app's own activities.
            intent.setPackage("com.youdao.note");
            String msg = shareContent.getText();
            // For these three style codes, the media URL is added to the text on a new line.
            if (shareContent.getmStyle() == 16 || shareContent.getmStyle() == 4 || shareContent.getmStyle() == 8) {
                msg = msg + "\n" + shareContent.getBaseMediaObject().toUrl();
            }

            PackageManager packageManager = super.getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            UMImage image = shareContent.getImage();
            if (!list.isEmpty()) {
                for (ResolveInfo info : list) {
                    // The first activity in the note package wins and is addressed explicitly.
                    if ("com.youdao.note".equals(info.activityInfo.packageName)) {
                        // The SUBJECT extra is set whatever the content type; it may be null if
                        // the content has no subject.
                        intent.putExtra("android.intent.extra.SUBJECT", shareContent.getSubject());
                        intent.putExtra("android.intent.extra.TEXT", shareContent.getText());
                        Uri fileUri = null;
                        if (image != null) {
                            File file = image.asFileImage();
                            if (file != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String fileUriString = shareContent.getFileUri(super.getContext(), file, PlatformConfig.getFileProvider());
                                    if (fileUriString != null) {
                                        fileUri = Uri.parse(fileUriString);
                                    }
                                } else {
                                    // Below Android N a plain file URI is accepted by the
                                    // receiving app.
                                    fileUri = Uri.fromFile(file);
                                }
                            }
                        }

                        if (fileUri != null) {
                            intent.putExtra("android.intent.extra.STREAM", fileUri);
                        } else {
                            intent.putExtra("android.intent.extra.TEXT", msg);
                        }

                        // setClassName makes the intent explicit, so the matched activity is
                        // launched directly instead of a chooser.
                        intent.setClassName("com.youdao.note", info.activityInfo.name);
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    return false;
                } else {
                    // The note app opens in its own task rather than on top of the caller's back
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    try {
                        // The activity is started only if it is still alive; else nothing is shared.
                        if (this.mWeakAct.get() != null && !((Activity)this.mWeakAct.get()).isFinishing()) {
                            ((Activity)this.mWeakAct.get()).startActivity(intent);
                        } else {
                            return false;
                        }

                        // onResult means only that the note app's activity was started, not that a
                        // note was saved.
                        QueuedWork.runInMain(new Runnable() {
                            public void run() {
                                listener.onResult(SHARE_MEDIA.YNOTE);
                            }
                        });
                    } catch (final Exception e) {
                        // The failure is reported to the listener, yet the method still falls
                        // through and returns true.
                        QueuedWork.runInMain(new Runnable() {
                            public void run() {
                                listener.onError(SHARE_MEDIA.YNOTE, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                            }
                        });
                    }

                    return true;
                }
            } else {
                Log.w(TAG, "don\'t scan package name...");
                return false;
            }
        }
    }

    /**
     * Any media object is enough. Text-only content needs non-empty text.
     */
    private boolean checkData(YNoteShareContent shareContent) {
        // The checks run in order: any attached image, video, music or web object passes even with
        // empty text, and only text-only content reaches the emptiness test.
        if (shareContent.getImage() != null) {
            return true;
        } else if (shareContent.getVideo() != null) {
            return true;
        } else if (shareContent.getMusic() != null) {
            return true;
        } else if (shareContent.getUmWeb() != null) {
            return true;
        } else if (TextUtils.isEmpty(shareContent.getText())) {
            // The warning is logged before returning false; shareTo then returns without notifying
            // the listener.
            SLog.E(UmengText.SHARE.YNOTE_WARN);
            return false;
        } else {
            return true;
        }
    }
}
