/*
 * Covers the platforms that sign in and share through a web API, driven through UMShareAPI in a
 * Robolectric activity. PlatformApiServer stands in for the web APIs: startServer points the
 * LinkedIn base URL and the DOUBAN and RENREN auth and share URLs at it, and tearDown stops it.
 * App sign-ins are played by reply, which answers the started request through onActivityResult.
 * Page sign-ins are played by signIn, which fetches the dialog's page and hands its redirect to
 * the WebView client. Heard collects the callbacks, and heardOnce takes and clears them between
 * steps.
 */
package com.umeng.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dropbox.client2.android.AuthActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.handler.RenrenSsoHandler;
import com.umeng.socialize.handler.UMAPIShareHandler;
import com.umeng.socialize.linkin.LISessionManager;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.net.Http;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.dialogs.VKShareDialog;
import com.zalratec.btopserver.PlatformApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The platforms that sign in and share through a web API: LinkedIn, Douban, Renren, Dropbox, VK. */
@RunWith(RobolectricTestRunner.class)
public class WebApiShareTest {
    private Activity activity;
    private UMShareAPI api;
    private final Heard heard = new Heard();
    /**
     * This is set only when a test calls startServer, so tearDown stops a server only then.
     */
    private PlatformApiServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = UMShareAPI.get(activity);
    }

    /** Starts the replacement of the platforms' web APIs and points the settings at it. */
    private PlatformApiServer startServer() throws Exception {
        server = new PlatformApiServer(0);
        server.start();
        String address = "http://127.0.0.1:" + server.getPort() + "/";
        Http.setServer("https://api.linkedin.com/", address);
        for (SHARE_MEDIA media : new SHARE_MEDIA[] {SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN}) {
            PlatformConfig.APPIDPlatform config = PlatformConfig.setPlatform(media, "app", null);
            config.authUrl = address + media.toString().toLowerCase() + "/auth";
            config.shareUrl = address + media.toString().toLowerCase() + "/share";
        }
        return server;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private List<String> heardOnce() throws InterruptedException {
        // The list is copied before clearing, because await returns the live list.
        List<String> once = List.copyOf(heard.await());
        heard.all.clear();
        return once;
    }

    private static ShareContent content(String text) {
        ShareContent content = new ShareContent();
        content.mText = text;
        return content;
    }

    private File image() throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {7, 8, 9});
        }
        return file;
    }

    /** Plays the platform's app: answers the request started for a result. */
    private void reply(int requestCode, Intent data) {
        // Taking the request consumes it and checks that the handler started a request with the
        // expected code; only then is RESULT_OK delivered.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        api.onActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void linkedinSignsInThroughItsAppAndStoresTheToken() throws Exception {
        Heard.install(activity, "com.linkedin.android", "com.linkedin.android.auth.AUTHORIZE_APP");
        api.doOauthVerify(activity, SHARE_MEDIA.LINKEDIN, heard);
        // expiresOn is one minute ahead, so the returned token counts as valid.
        reply(3672, new Intent().putExtra("token", "li-token").putExtra("expiresOn", System.currentTimeMillis() + 60_000));
        assertTrue(heardOnce().get(0).contains("accessToken=li-token"));
        assertTrue(api.getHandler(SHARE_MEDIA.LINKEDIN).isAuthorize());

        api.deleteOauth(activity, SHARE_MEDIA.LINKEDIN, heard);
        // Deleting sign-in completes with action 1 and null data.
        assertEquals(List.of("complete LINKEDIN 1 null"), heardOnce());
        assertFalse(api.getHandler(SHARE_MEDIA.LINKEDIN).isAuthorize());
    }

    @Test
    public void linkedinProfileAndShareGoThroughItsWebApi() throws Exception {
        Heard.install(activity, "com.linkedin.android", "com.linkedin.android.auth.AUTHORIZE_APP");
        // The server issues "li-token" for member "m7" with the given first and last names.
        startServer().giveLinkedInToken("li-token", "m7", "Ada", "Byron");
        api.getPlatformInfo(activity, SHARE_MEDIA.LINKEDIN, heard);
        reply(3672, new Intent().putExtra("token", "li-token").putExtra("expiresOn", System.currentTimeMillis() + 60_000));
        String profile = heardOnce().get(0);
        // The profile completes with action 0, and the name is the first and last name joined by a
        // space.
        assertTrue(profile, profile.startsWith("complete LINKEDIN 0 ") && profile.contains("name=Ada Byron")
                && profile.contains("uid=m7") && profile.contains("first_name=Ada") && profile.contains("last_name=Byron"));

        api.doShare(activity, SHARE_MEDIA.LINKEDIN, content("hello"), heard);
        assertEquals(List.of("result LINKEDIN"), heardOnce());
        assertEquals(List.of("hello"), server.getPosts("linkedin", "m7"));
        // With the in-memory session cleared the share still goes through, so the token is taken
        // from what was stored.
        LISessionManager.getInstance(activity).clearSession();
        api.doShare(activity, SHARE_MEDIA.LINKEDIN, content("after a restart"), heard);
        assertEquals(List.of("result LINKEDIN"), heardOnce());
        assertEquals(List.of("hello", "after a restart"), server.getPosts("linkedin", "m7"));
        ShareContent local = content("hello");
        local.mMedia = new UMImage(activity, image());
        api.doShare(activity, SHARE_MEDIA.LINKEDIN, local, heard);
        // A local image file is refused for LINKEDIN with ShareDataTypeIllegal.
        assertTrue(heardOnce().get(0).contains(UmengErrorCode.ShareDataTypeIllegal.getMessage()));
    }

    @Test
    public void theWebApisRefuseUnknownTokens() throws Exception {
        Heard.install(activity, "com.linkedin.android", "com.linkedin.android.auth.AUTHORIZE_APP");
        startServer();
        api.getPlatformInfo(activity, SHARE_MEDIA.LINKEDIN, heard);
        reply(3672, new Intent().putExtra("token", "forged").putExtra("expiresOn", System.currentTimeMillis() + 60_000));
        // The failed profile request reports action 2, with "HTTP 401" appended directly to the
        // message.
        assertEquals(List.of("error LINKEDIN 2 " + UmengErrorCode.RequestForUserProfileFailed.getMessage() + "HTTP 401"),
                heardOnce());

        activity.getSharedPreferences("DOUBAN", 0).edit().putString("uid", "9").putString("access_token", "forged").commit();
        api.doShare(activity, SHARE_MEDIA.DOUBAN, content("hi"), heard);
        assertTrue(heardOnce().get(0).startsWith("error DOUBAN " + UmengErrorCode.ShareFailed.getMessage()));
        // With a forged stored token, the share fails and the server records no post for uid "9".
        assertTrue(server.getPosts("douban", "9").isEmpty());
    }

    @Test
    public void linkedinWithoutItsAppIsReported() throws Exception {
        api.doOauthVerify(activity, SHARE_MEDIA.LINKEDIN, heard);
        // Without the app, sign-in fails at once with NotInstall and action 0.
        assertEquals(List.of("error LINKEDIN 0 " + UmengErrorCode.NotInstall.getMessage()), heardOnce());
    }

    /** Plays the user's browser: fetches the dialog's sign-in page and hands its redirect to the dialog. */
    private void signIn() throws Exception {
        // The sign-in dialog is shown through posted work, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the 302's Location header can be read and passed on as the
        // page the WebView would load next.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // The dialog's WebViewClient takes the sign-in result from the redirect URL when the page
        // starts.
        shadowOf(page).getWebViewClient().onPageStarted(page, connection.getHeaderField("Location"), null);
    }

    @Test
    public void doubanSignsInOnItsPageThenSharesAndAnswersFromStorage() throws Exception {
        startServer();
        api.doOauthVerify(activity, SHARE_MEDIA.DOUBAN, heard);
        signIn();
        // The 18-character prefix is exactly "complete DOUBAN 0 ", including the trailing space.
        assertEquals("complete DOUBAN 0 ", heardOnce().get(0).substring(0, 18));
        String uid = ((UMAPIShareHandler) api.getHandler(SHARE_MEDIA.DOUBAN)).getUID();

        api.doShare(activity, SHARE_MEDIA.DOUBAN, content("hello"), heard);
        assertEquals(List.of("result DOUBAN"), heardOnce());
        assertEquals(List.of("hello"), server.getPosts("douban", uid));
        api.doOauthVerify(activity, SHARE_MEDIA.DOUBAN, heard);
        // A second sign-in answers from storage without a dialog, and the data includes the stored
        // uid.
        assertTrue(heardOnce().get(0).contains("uid=" + uid));
        api.deleteOauth(activity, SHARE_MEDIA.DOUBAN, heard);
        assertEquals(List.of("complete DOUBAN 1 null"), heardOnce());
        assertFalse(api.getHandler(SHARE_MEDIA.DOUBAN).isAuthorize());
    }

    @Test
    public void anExpiredDoubanTokenSignsInAgainWhileRenrenAnswersFromItsStoredSignIn() throws Exception {
        // The expiry is one second in the past.
        String expired = String.valueOf(System.currentTimeMillis() - 1000);
        for (String platform : new String[] {"DOUBAN", "RENREN"}) {
            activity.getSharedPreferences(platform, 0).edit().putString("uid", "9").putString("access_token", "old")
                    .putString("expires_at", expired).commit();
        }
        api.doOauthVerify(activity, SHARE_MEDIA.DOUBAN, heard);
        shadowOf(Looper.getMainLooper()).idle();
        // DOUBAN treats the stored token as expired: the sign-in dialog shows again and nothing is
        // heard yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(heard.all.isEmpty());
        api.doOauthVerify(activity, SHARE_MEDIA.RENREN, heard);
        // RENREN answers with the stored token "old" even though it is expired, yet its handler
        // reports itself not authorised.
        assertTrue(heardOnce().get(0).contains("access_token=old"));
        assertFalse(api.getHandler(SHARE_MEDIA.RENREN).isAuthorize());
    }

    @Test
    public void renrenSignInIsCancelledByClosingThePage() throws Exception {
        api.doOauthVerify(activity, SHARE_MEDIA.RENREN, heard);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the sign-in dialog reports a cancel with action 0.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(List.of("cancel RENREN 0"), heardOnce());
        assertFalse(api.getHandler(SHARE_MEDIA.RENREN).isAuthorize());
    }

    @Test
    public void renrenTakesItsAppAboveVersion593ComparedByNumber() throws Exception {
        RenrenSsoHandler renren = (RenrenSsoHandler) api.getHandler(SHARE_MEDIA.RENREN);
        // "5.9.3" must not count and "10.0.1" must; a plain string comparison would order "10.0.1"
        // before "5.9.3".
        for (String version : new String[] {"5.9.3", "10.0.1"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.renren.mobile.android";
            app.versionName = version;
            shadowOf(activity.getPackageManager()).installPackage(app);
            assertEquals(version.equals("10.0.1"), renren.isClientInstalled(activity));
        }
    }

    @Test
    public void renrenSharesTheEditedTextThroughItsApi() throws Exception {
        startServer();
        // With the share editor on, an AlertDialog with an EditText, filled with the text plus the
        // target URL, appears after sign-in.
        api.setShareConfig(new UMShareConfig().setShareEditor(true));
        ShareContent content = content("hello ");
        content.mTargetUrl = "http://a.b/";
        api.doShare(activity, SHARE_MEDIA.RENREN, content, heard);
        signIn();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(editor).getView();
        assertEquals("hello http://a.b/", text.getText().toString());
        text.setText("edited");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("result RENREN"), heardOnce());
        String uid = ((UMAPIShareHandler) api.getHandler(SHARE_MEDIA.RENREN)).getUID();
        // The server receives the edited text, not the original.
        assertEquals(List.of("edited"), server.getPosts("renren", uid));
        api.doShare(activity, SHARE_MEDIA.RENREN, content("hello"), heard);
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing back on the editor cancels the share, reported without an action number.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertEquals(List.of("cancel RENREN"), heardOnce());
    }

    @Test
    public void dropboxSignsInThenStoresFilesAndAnswersTheProfile() throws Exception {
        api.doOauthVerify(activity, SHARE_MEDIA.DROPBOX, heard);
        Intent signIn = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The SDK's AuthActivity is built from the sign-in intent plus an "account" extra, and its
        // result intent is handed back under its REQUEST_CODE.
        Activity page = Robolectric.buildActivity(AuthActivity.class, signIn.putExtra("account", "Ann Lee")).setup().get();
        reply(AuthActivity.REQUEST_CODE, shadowOf(page).getResultIntent());
        // The regex keeps what follows "access_secret=" up to the closing brace, e.g.
        // "...access_secret=abc}" becomes "abc"; this assumes access_secret is the map's last
        // entry.
        String token = heardOnce().get(0).replaceAll(".*access_secret=([^}]*)}", "$1");

        File file = image();
        ShareContent content = content(null);
        content.mMedia = new UMImage(activity, file);
        api.doShare(activity, SHARE_MEDIA.DROPBOX, content, heard);
        assertEquals(List.of("result DROPBOX"), heardOnce());
        // The stored copy sits under tmpdir/dropbox/<token> followed by the file's absolute path,
        // and holds the three bytes that image() wrote.
        File stored = new File(System.getProperty("java.io.tmpdir"), "dropbox/" + token + file.getAbsolutePath());
        assertEquals(3, Files.readAllBytes(stored.toPath()).length);

        api.doShare(activity, SHARE_MEDIA.DROPBOX, content("text only"), heard);
        // Text alone is refused for DROPBOX with ShareDataTypeIllegal.
        assertTrue(heardOnce().get(0).contains(UmengErrorCode.ShareDataTypeIllegal.getMessage()));

        api.getPlatformInfo(activity, SHARE_MEDIA.DROPBOX, heard);
        String profile = heardOnce().get(0);
        // The profile completes with action 2 and carries the account name and an email derived
        // from it.
        assertTrue(profile, profile.startsWith("complete DROPBOX 2") && profile.contains("name=Ann Lee") && profile.contains("email=ann.lee@localhost"));

        api.deleteOauth(activity, SHARE_MEDIA.DROPBOX, heard);
        assertEquals(List.of("complete DROPBOX 1 null"), heardOnce());
        assertFalse(api.getHandler(SHARE_MEDIA.DROPBOX).isAuthorize());
    }

    private Intent vkReply() {
        return new Intent().putExtra("access_token", "vk-token").putExtra("user_id", "5")
                .putExtra("profile", "{\"id\":5,\"first_name\":\"Ivan\",\"sex\":2}");
    }

    @Test
    public void vkSignsInPostsThroughItsDialogAndAnswersTheProfile() throws Exception {
        Heard.install(activity, "com.vkontakte.android", "com.vkontakte.android.action.SDK_AUTH");
        PlatformConfig.setPlatform(SHARE_MEDIA.VKONTAKTE, "123", null);
        api.doOauthVerify(activity, SHARE_MEDIA.VKONTAKTE, heard);
        // A reply under request code 3672 is not taken as VK's sign-in, so the handler stays not
        // authorised; the reply with 10485 completes it.
        api.onActivityResult(3672, Activity.RESULT_OK, vkReply());
        assertFalse(api.getHandler(SHARE_MEDIA.VKONTAKTE).isAuthorize());
        reply(10485, vkReply());
        assertTrue(heardOnce().get(0).contains("uid=5"));

        api.doShare(activity, SHARE_MEDIA.VKONTAKTE, content("privet"), heard);
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is a fragment tagged "umengshare"; pressing its positive button posts
        // the text, which becomes the last entry of WALL.
        VKShareDialog dialog = (VKShareDialog) activity.getFragmentManager().findFragmentByTag("umengshare");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("result VKONTAKTE"), heardOnce());
        assertEquals("privet", VKShareDialog.WALL.get(VKShareDialog.WALL.size() - 1));
        ShareContent web = content("link");
        web.mMedia = new com.umeng.socialize.media.UMWeb("http://a.b/");
        api.doShare(activity, SHARE_MEDIA.VKONTAKTE, web, heard);
        // A web link is refused for VKONTAKTE, and after idling the dialog fragment is gone.
        assertTrue(heardOnce().get(0).startsWith("error VKONTAKTE " + UmengErrorCode.ShareDataTypeIllegal.getMessage()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("umengshare"));

        api.getPlatformInfo(activity, SHARE_MEDIA.VKONTAKTE, heard);
        reply(10485, vkReply());
        String profile = heardOnce().get(0);
        assertTrue(profile, profile.startsWith("complete VKONTAKTE 2") && profile.contains("first_name=Ivan"));

        api.deleteOauth(activity, SHARE_MEDIA.VKONTAKTE, heard);
        assertEquals(List.of("complete VKONTAKTE 1 null"), heardOnce());
        assertFalse(api.getHandler(SHARE_MEDIA.VKONTAKTE).isAuthorize());
    }

    @Test
    public void vkWithoutItsAppReportsAFailedLogin() throws Exception {
        PlatformConfig.setPlatform(SHARE_MEDIA.VKONTAKTE, "123", null);
        api.doOauthVerify(activity, SHARE_MEDIA.VKONTAKTE, heard);
        vkSignInPage();
        // Without the VK app, sign-in goes through VKServiceActivity and fails with the
        // ShareFailed constant's own text, not its message, followed directly by "the VK app is
        // not installed".
        assertEquals(List.of("error VKONTAKTE 0 " + UmengErrorCode.ShareFailed + "the VK app is not installed"), heardOnce());
        api.doShare(activity, SHARE_MEDIA.VKONTAKTE, content("privet"), heard);
        vkSignInPage();
        // A share without a sign-in runs the same login first and fails the same way, reported
        // without an action number.
        assertEquals(List.of("error VKONTAKTE " + UmengErrorCode.ShareFailed + "the VK app is not installed"), heardOnce());
    }

    /** Runs the VK SDK's own sign-in, which login started, and hands its answer back. */
    private void vkSignInPage() {
        // peek leaves the request queued, so reply can still consume it and check its code.
        Intent signIn = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(VKServiceActivity.class.getName(), signIn.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VKServiceActivity.class, signIn).setup().get();
        reply(10485, shadowOf(page).getResultIntent());
    }
}
