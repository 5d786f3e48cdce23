/*
 * Robolectric tests of the UMShareAPI handlers whose SDK speaks to an app: Alipay, YNote, Yixin,
 * Laiwang, WeCom and Douyin. Heard.install fakes the app and PlatformConfig gives each platform
 * its keys. share runs doShare and returns the intent sent to the app, and reply plays the app's
 * answer through the callback activity declared for it. heardOnce then reads the listener's
 * outcome. WeCom and Douyin sign-ins also call a web API, which startServer redirects to a local
 * PlatformApiServer; tearDown stops that server.
 */
package com.umeng.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.handler.UMWXWorkHandler;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.ShareCallbackActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.media.YNoteCallBack;
import com.umeng.socialize.net.Http;
import com.zalratec.btopserver.PlatformApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platforms whose SDK talks to their app: requests reach the app, its replies the listener. */
@RunWith(RobolectricTestRunner.class)
public class AppSdkShareTest {
    private Activity activity;
    private UMShareAPI api;
    private final Heard heard = new Heard();
    private PlatformApiServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new UMShareAPI is fetched for each test's new activity.
        api = UMShareAPI.get(activity);
        PlatformConfig.setFileProvider(null);
        // WeCom's SDK is set up once per process; each test has a new application.
        Field init = UMWXWorkHandler.class.getDeclaredField("initComplete");
        init.setAccessible(true);
        init.set(null, false);
    }

    /** Starts the replacement of WeCom's and Douyin's web APIs and points the settings at it. */
    private PlatformApiServer startServer() throws Exception {
        // The port is read back with getPort rather than fixed, and the handler URLs are built
        // from it.
        server = new PlatformApiServer(0);
        server.start();
        String address = "http://127.0.0.1:" + server.getPort() + "/";
        // Http.setServer swaps each platform's base URL for the local server, so token and profile
        // requests from the handlers reach it.
        Http.setServer("https://qyapi.weixin.qq.com/", address);
        Http.setServer("https://open.douyin.com/", address);
        return server;
    }

    @After
    public void tearDown() {
        // Only the tests that call startServer have a server to stop.
        if (server != null) {
            server.stop();
        }
    }

    private static ShareContent content(String text, BaseMediaObject media) {
        ShareContent content = new ShareContent();
        content.mText = text;
        content.mMedia = media;
        return content;
    }

    private Intent share(SHARE_MEDIA media, ShareContent content) {
        // The idle runs the work doShare posted. getNextStartedActivity returns the request the
        // app received, or null when nothing was started.
        api.doShare(activity, media, content, heard);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Plays the platform's app: its reply to the caller's package starts the activity declared for it. */
    private Activity reply(Intent request, String action, Intent reply) throws Exception {
        // Setting the reply action and the caller's package makes resolution find only the
        // callback activity this app declared for that action. The request must therefore carry
        // callerPackage. Building the activity runs its onCreate on the reply, and tests check
        // that it then finishes.
        reply.setAction(action).setPackage(request.getStringExtra("callerPackage"));
        ResolveInfo info = activity.getPackageManager().resolveActivity(reply, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), reply)
                .setup().get();
    }

    private List<String> heardOnce() throws InterruptedException {
        // The copy is taken before the clear; otherwise clearing the live list would also empty
        // the result returned.
        List<String> once = List.copyOf(heard.await());
        heard.all.clear();
        return once;
    }

    @Test
    public void alipayRepliesReachTheListenerThroughTheCallbackActivity() throws Exception {
        // Alipay reply codes 0, -2 and -4 give result, cancel and error. No reply text is sent, so
        // the error text for -4 comes from the handler itself.
        Heard.install(activity, "com.eg.android.AlipayGphone", "com.alipay.share.sdk.SEND_MESSAGE");
        PlatformConfig.setPlatform(SHARE_MEDIA.ALIPAY, "2021", null);
        int[] codes = {0, -2, -4};
        String[] outcomes = {"result ALIPAY", "cancel ALIPAY", "error ALIPAY " + UmengErrorCode.ShareFailed.getMessage() + "权限验证失败"};
        for (int i = 0; i < codes.length; i++) {
            ShareContent content = content("hello", null);
            // The target URL is what the request carries as webpageUrl, and a web share's
            // transaction id starts with "web".
            content.mTargetUrl = "http://a.b/";
            Intent request = share(SHARE_MEDIA.ALIPAY, content);
            assertEquals("http://a.b/", request.getStringExtra("webpageUrl"));
            assertTrue(request.getStringExtra("transaction").startsWith("web"));
            // Alipay's reply is delivered by building ShareCallbackActivity directly with errCode,
            // rather than through reply.
            Activity callback = Robolectric.buildActivity(ShareCallbackActivity.class,
                    new Intent().putExtra("errCode", codes[i])).setup().get();
            assertTrue(callback.isFinishing());
            assertEquals(List.of(outcomes[i]), heardOnce());
        }
        // Music and video without a target URL are shared by their own link.
        assertEquals("http://a.b/m.mp3", share(SHARE_MEDIA.ALIPAY, content("song", new UMusic("http://a.b/m.mp3"))).getStringExtra("webpageUrl"));
        assertEquals("http://a.b/v.mp4", share(SHARE_MEDIA.ALIPAY, content("film", new UMVideo("http://a.b/v.mp4"))).getStringExtra("webpageUrl"));
    }

    @Test
    public void ynoteGetsTheNoteAndItsCallbackClosesOnARequest() throws Exception {
        // YNote gets an ACTION_SEND aimed at its package, with the text and link on two lines. The
        // result is heard at once, with no reply from the app.
        Heard.install(activity, "com.youdao.note", Intent.ACTION_SEND);
        Intent intent = share(SHARE_MEDIA.YNOTE, content("note", new UMWeb("http://a.b/")));
        assertEquals("com.youdao.note", intent.getComponent().getPackageName());
        assertEquals("note\nhttp://a.b/", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result YNOTE"), heardOnce());
        // YNoteCallBack closes itself when started with this message type.
        Activity callback = Robolectric.buildActivity(YNoteCallBack.class,
                new Intent().putExtra("com.yodao.note.openapi.message.type", 3)).setup().get();
        assertTrue(callback.isFinishing());
    }

    @Test
    public void yixinSendsToTheTimelineAndHearsItsReplies() throws Exception {
        // The timeline share sends scene 1 and uses the extra webPageUrl, spelled differently from
        // Alipay's. Codes 0, -2 and -1 give result, cancel, and an error carrying errStr.
        Heard.install(activity, "im.yixin", "im.yixin.sdk.api.SEND_MESSAGE");
        PlatformConfig.setPlatform(SHARE_MEDIA.YIXIN_CIRCLE, "yx1", null);
        int[] codes = {0, -2, -1};
        String[] outcomes = {"result YIXIN_CIRCLE", "cancel YIXIN_CIRCLE", "error YIXIN_CIRCLE " + UmengErrorCode.ShareFailed.getMessage() + "busy"};
        for (int i = 0; i < codes.length; i++) {
            Intent request = share(SHARE_MEDIA.YIXIN_CIRCLE, content("see", new UMWeb("http://a.b/")));
            assertEquals(1, request.getIntExtra("scene", 0));
            assertEquals("http://a.b/", request.getStringExtra("webPageUrl"));
            assertTrue(reply(request, "im.yixin.sdk.api.RESPONSE",
                    new Intent().putExtra("errCode", codes[i]).putExtra("errStr", "busy")).isFinishing());
            assertEquals(List.of(outcomes[i]), heardOnce());
        }
    }

    @Test
    public void laiwangSendsTheMessageToItsAppAndRefusesAFile() throws Exception {
        // Laiwang's dynamic share puts the text in "text" and the scene "DYNAMIC2"; a file-only
        // content is refused with a ShareFailed error.
        Heard.install(activity, "com.alibaba.android.babylon", "com.laiwang.sdk.SEND_MESSAGE");
        PlatformConfig.setPlatform(SHARE_MEDIA.LAIWANG_DYNAMIC, "lw", "key");
        Intent request = share(SHARE_MEDIA.LAIWANG_DYNAMIC, content("hi", null));
        assertEquals("hi", request.getStringExtra("text"));
        assertEquals("DYNAMIC2", request.getStringExtra("scene"));
        ShareContent file = content(null, null);
        file.file = new File("a.txt");
        share(SHARE_MEDIA.LAIWANG_DYNAMIC, file);
        assertEquals(List.of("error LAIWANG_DYNAMIC " + UmengErrorCode.ShareFailed.getMessage() + "the content could not be sent"), heardOnce());
        // A link without a thumbnail goes out; an image that can't be fetched is refused.
        assertEquals("http://a.b/", share(SHARE_MEDIA.LAIWANG_DYNAMIC, content("see", new UMWeb("http://a.b/"))).getStringExtra("link"));
        share(SHARE_MEDIA.LAIWANG_DYNAMIC, content(null, new UMImage(activity, "http://127.0.0.1:1/p.png")));
        assertEquals(List.of("error LAIWANG_DYNAMIC " + UmengErrorCode.ShareFailed.getMessage() + "the content could not be sent"), heardOnce());
    }

    @Test
    public void aMissingAppIsReported() throws Exception {
        // No app is installed in this test, so every platform reports NotInstall. Only the start
        // of the record is checked.
        SHARE_MEDIA[] medias = {SHARE_MEDIA.ALIPAY, SHARE_MEDIA.YNOTE, SHARE_MEDIA.LAIWANG, SHARE_MEDIA.WXWORK};
        for (SHARE_MEDIA media : medias) {
            share(media, content("text", null));
            assertTrue(heardOnce().get(0).startsWith("error " + media + " " + UmengErrorCode.NotInstall.getMessage()));
        }
    }

    private void setUpWeCom() throws Exception {
        // WeCom needs the corp id and secret, an agent id and a schema. The schema "wwauth1000" is
        // the broadcast action the tests send as WeCom's sign-in reply.
        Heard.install(activity, "com.tencent.wework", "com.tencent.wework.api.SEND_MESSAGE");
        PlatformConfig.APPIDPlatform config = PlatformConfig.setPlatform(SHARE_MEDIA.WXWORK, "corp", "secret");
        config.agentId = "1000";
        config.schema = "wwauth1000";
    }

    @Test
    public void wecomSharesTheText() throws Exception {
        setUpWeCom();
        // A plain text share goes out as type WWMediaText, and its result is heard without a
        // reply.
        Intent request = share(SHARE_MEDIA.WXWORK, content("hi", null));
        assertEquals("WWMediaText", request.getStringExtra("type"));
        assertEquals("hi", request.getStringExtra("text"));
        assertEquals(List.of("result WXWORK"), heardOnce());
    }

    @Test
    public void wecomSignsInThroughItsWebApiThenAnswersFromStorageUntilDeleted() throws Exception {
        setUpWeCom();
        // The server will exchange code c1 for a user id. A reply with errCode 1 cancels the
        // sign-in before any web call is made.
        startServer().giveWeComCode("c1", "zhang.san");
        api.doOauthVerify(activity, SHARE_MEDIA.WXWORK, heard);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("umeng_state", request.getStringExtra("state"));
        activity.sendBroadcast(new Intent("wwauth1000").putExtra("errCode", 1));
        assertEquals(List.of("cancel WXWORK 0"), heardOnce());

        api.doOauthVerify(activity, SHARE_MEDIA.WXWORK, heard);
        // errCode 0 with code c1 makes the handler fetch the user from the server, and the result
        // arrives as a map.
        activity.sendBroadcast(new Intent("wwauth1000").putExtra("errCode", 0).putExtra("code", "c1"));
        assertEquals(List.of("complete WXWORK 2 {UserId=zhang.san}"), heardOnce());
        // getPlatformInfo gives the same answer from what the sign-in stored, until deleteOauth
        // clears it and isAuthorize turns false.
        api.getPlatformInfo(activity, SHARE_MEDIA.WXWORK, heard);
        assertEquals(List.of("complete WXWORK 2 {UserId=zhang.san}"), heardOnce());
        api.deleteOauth(activity, SHARE_MEDIA.WXWORK, heard);
        assertEquals(List.of("complete WXWORK 1 null"), heardOnce());
        assertTrue(!api.getHandler(SHARE_MEDIA.WXWORK).isAuthorize());
    }

    @Test
    public void theWebApisRefusalsReachTheListener() throws Exception {
        setUpWeCom();
        startServer();
        api.doOauthVerify(activity, SHARE_MEDIA.WXWORK, heard);
        // The server refuses an unknown code, and an empty secret gets the server's
        // missing-credentials message. Both reach the listener as sign-in errors.
        activity.sendBroadcast(new Intent("wwauth1000").putExtra("errCode", 0).putExtra("code", "unknown"));
        assertEquals(List.of("error WXWORK 2 invalid code"), heardOnce());
        PlatformConfig.setPlatform(SHARE_MEDIA.WXWORK, "corp", "");
        api.doOauthVerify(activity, SHARE_MEDIA.WXWORK, heard);
        activity.sendBroadcast(new Intent("wwauth1000").putExtra("errCode", 0).putExtra("code", "c1"));
        assertEquals(List.of("error WXWORK 2 corpid or corpsecret missing"), heardOnce());

        setUpDouyin();
        api.doOauthVerify(activity, SHARE_MEDIA.BYTEDANCE, heard);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // A Douyin sign-in reply with the right state but an unknown code gets AuthorizeFailed
        // followed by the server's refusal text.
        reply(request, DY_REPLY, new Intent().putExtra("type", 2).putExtra("state", request.getStringExtra("state"))
                .putExtra("authCode", "unknown"));
        assertEquals(List.of("error BYTEDANCE 0 " + UmengErrorCode.AuthorizeFailed.getMessage() + "invalid code or client_secret"),
                heardOnce());
    }

    /**
     * The fake Douyin sends every answer under this action. The tests use reply type 2 for
     * sign-in, 4 for a share and 6 for a contacts share.
     */
    private static final String DY_REPLY = "com.bytedance.sdk.open.RESPONSE";

    private void setUpDouyin() throws Exception {
        // The app handles sign-in, sharing and contacts sharing. Only BYTEDANCE is given the
        // client key "ck", and BYTEDANCE_FRIENDS is configured on its own.
        Heard.install(activity, "com.ss.android.ugc.aweme", "com.bytedance.sdk.open.AUTHORIZE",
                "com.bytedance.sdk.open.SHARE", "com.bytedance.sdk.open.SHARE_TO_CONTACTS");
        PlatformConfig.setPlatform(SHARE_MEDIA.BYTEDANCE, "dy", "secret").clientKey = "ck";
        PlatformConfig.setPlatform(SHARE_MEDIA.BYTEDANCE_FRIENDS, "dy", "secret");
    }

    @Test
    public void douyinSharesAnImageAndHearsTheReplyCodes() throws Exception {
        setUpDouyin();
        // A one-byte file in the cache directory gives the image a local path. The request lists
        // that absolute path in imagePaths.
        File file = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        Intent request = share(SHARE_MEDIA.BYTEDANCE, content("hi", new UMImage(activity, file)));
        assertEquals("com.bytedance.sdk.open.SHARE", request.getAction());
        assertEquals(List.of(file.getAbsolutePath()), request.getStringArrayListExtra("imagePaths"));
        // Share reply codes 0, -2 and -3 give result, cancel, and an error carrying errorMsg.
        int[] codes = {0, -2, -3};
        String[] outcomes = {"result BYTEDANCE", "cancel BYTEDANCE", "error BYTEDANCE " + UmengErrorCode.ShareFailed.getMessage() + "denied"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(reply(request, DY_REPLY, new Intent().putExtra("type", 4).putExtra("errorCode", codes[i])
                    .putExtra("errorMsg", "denied")).isFinishing());
            assertEquals(List.of(outcomes[i]), heardOnce());
        }
    }

    @Test
    public void douyinSendsToContactsAndHearsTheirReplyCodes() throws Exception {
        Heard.install(activity, "com.ss.android.ugc.aweme", "com.bytedance.sdk.open.SHARE");
        PlatformConfig.setPlatform(SHARE_MEDIA.BYTEDANCE_FRIENDS, "dy", "secret");
        // With only the SHARE action installed, a contacts share starts nothing and fails with a
        // "not supported" error.
        assertEquals(null, share(SHARE_MEDIA.BYTEDANCE_FRIENDS, content("hi", new UMWeb("http://a.b/"))));
        assertEquals(List.of("error BYTEDANCE_FRIENDS " + UmengErrorCode.ShareFailed.getMessage() + "; not supported: contacts"), heardOnce());
        setUpDouyin();
        Intent request = share(SHARE_MEDIA.BYTEDANCE_FRIENDS, content("hi", new UMWeb("http://a.b/")));
        assertEquals("com.bytedance.sdk.open.SHARE_TO_CONTACTS", request.getAction());
        // Contacts replies use their own codes: 20000 gives result, 20004 cancel and 20001 an
        // error carrying errorMsg.
        int[] codes = {20000, 20004, 20001};
        String[] outcomes = {"result BYTEDANCE_FRIENDS", "cancel BYTEDANCE_FRIENDS", "error BYTEDANCE_FRIENDS " + UmengErrorCode.ShareFailed.getMessage() + "no"};
        for (int i = 0; i < codes.length; i++) {
            reply(request, DY_REPLY, new Intent().putExtra("type", 6).putExtra("errorCode", codes[i]).putExtra("errorMsg", "no"));
            assertEquals(List.of(outcomes[i]), heardOnce());
        }
    }

    @Test
    public void douyinSignsInThroughItsAppAndWebApiAfterCheckingTheState() throws Exception {
        setUpDouyin();
        startServer().giveDouyinCode("code1", "Mei", "13800000000");
        api.doOauthVerify(activity, SHARE_MEDIA.BYTEDANCE, heard);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request.getStringExtra("state"));
        // A reply whose state differs from the one sent is refused with AuthorizeFailed and no
        // further text.
        reply(request, DY_REPLY, new Intent().putExtra("type", 2).putExtra("state", "forged"));
        assertEquals(List.of("error BYTEDANCE 0 " + UmengErrorCode.AuthorizeFailed.getMessage()), heardOnce());

        api.doOauthVerify(activity, SHARE_MEDIA.BYTEDANCE, heard);
        request = shadowOf(activity).getNextStartedActivity();
        Intent answer = new Intent().putExtra("type", 2).putExtra("state", request.getStringExtra("state"));
        // The matching state and code c1 let the handler fetch the profile from the server, and
        // the profile fields appear in the complete record.
        reply(request, DY_REPLY, answer.putExtra("authCode", "code1"));
        String profile = heardOnce().get(0);
        assertTrue(profile, profile.startsWith("complete BYTEDANCE 0 ") && profile.contains("nickname=Mei")
                && profile.contains("encrypt_mobile=13800000000"));

        // putExtra adds to the same answer, which still carries the state and code. An errorCode
        // is still read first: -2 cancels, and -1 fails with errorMsg.
        reply(request, DY_REPLY, answer.putExtra("errorCode", -2));
        assertEquals(List.of("cancel BYTEDANCE 0"), heardOnce());
        reply(request, DY_REPLY, answer.putExtra("errorCode", -1).putExtra("errorMsg", "busy"));
        assertEquals(List.of("error BYTEDANCE 0 " + UmengErrorCode.AuthorizeFailed.getMessage() + "busy"), heardOnce());

        // An unreachable web API ends the sign-in, with the stored token and without it.
        Http.setServer("https://open.douyin.com/", "http://127.0.0.1:1/");
        // The first pass still has the token from the sign-in above. deleteOauth at the end of the
        // pass removes it, so the second pass runs without one.
        for (int i = 0; i < 2; i++) {
            api.doOauthVerify(activity, SHARE_MEDIA.BYTEDANCE, heard);
            request = shadowOf(activity).getNextStartedActivity();
            reply(request, DY_REPLY, new Intent().putExtra("type", 2).putExtra("state", request.getStringExtra("state"))
                    .putExtra("authCode", "code1"));
            assertTrue(heardOnce().get(0).startsWith("error BYTEDANCE 0 " + UmengErrorCode.AuthorizeFailed.getMessage()));
            api.deleteOauth(activity, SHARE_MEDIA.BYTEDANCE, heard);
            assertEquals(List.of("complete BYTEDANCE 1 null"), heardOnce());
        }
    }
}
