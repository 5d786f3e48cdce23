/*
 * Drives UMShareAPI.doShare for each platform that shares by starting its app, inside a
 * Robolectric activity. Heard.install fakes the target app, and each test checks the Intent the
 * activity started along with the callbacks Heard recorded. share() is the common path: it calls
 * doShare, idles the main looper so the posted work runs, and then takes the next started
 * activity. Some platforms wrap their intent in a chooser, which chosen() unwraps. A local
 * HttpServer serves network images and captures API posts. The last tests cover missing apps,
 * refused content, style codes, a platform with no handler and the trace log.
 */
package com.umeng.socialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.umeng.share.ShareManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.uploadlog.UMLog;
import com.umeng.socialize.uploadlog.UploadThread;
import com.zalratec.btoplogin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platforms that share through an Intent to their app, through UMShareAPI. */
@RunWith(RobolectricTestRunner.class)
public class IntentShareTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for every test, so heard.all starts empty in each one.
     */
    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String pkg) throws Exception {
        Heard.install(activity, pkg, Intent.ACTION_SEND);
    }

    private UMImage image() throws Exception {
        // The file name is fixed, so a second call in the same test overwrites the file with the
        // same three bytes.
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return new UMImage(activity, file);
    }

    private ShareContent content(String text, Object media) {
        ShareContent content = new ShareContent();
        content.mText = text;
        // media is typed Object so that tests can pass null or any media class; anything that is
        // not a BaseMediaObject would throw ClassCastException here.
        content.mMedia = (com.umeng.socialize.media.BaseMediaObject) media;
        return content;
    }

    /** Shares, runs the posted callbacks and returns the Intent the activity started. */
    private Intent share(SHARE_MEDIA media, ShareContent content) {
        UMShareAPI.get(activity).doShare(activity, media, content, heard);
        // doShare posts its work to the main looper; without this idle, no intent would have
        // started and no callback would have been heard.
        shadowOf(Looper.getMainLooper()).idle();
        // This removes the intent from the queue, so each call sees only the next share's intent;
        // it is null when nothing started, which the refusal test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        // The action is checked first, so a direct intent fails here plainly instead of yielding a
        // null extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void evernoteFallsBackToTheInternationalClient() throws Exception {
        install("com.evernote");
        Intent intent = share(SHARE_MEDIA.EVERNOTE, content("note", null));
        // Only package "com.evernote" is installed, and the intent still uses the CREATE_NEW_NOTE
        // action.
        assertEquals("com.evernote.action.CREATE_NEW_NOTE", intent.getAction());
        assertEquals("note", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result EVERNOTE"), heard.all);
    }

    @Test
    public void flickrSendsTheImageToItsApp() throws Exception {
        install("com.yahoo.mobile.client.android.flickr");
        UMImage img = image();
        // FLICKR's intent arrives wrapped in a chooser, and the image goes as a file Uri in
        // EXTRA_STREAM.
        Intent intent = chosen(share(SHARE_MEDIA.FLICKR, content(null, img)));
        assertEquals("com.yahoo.mobile.client.android.flickr", intent.getPackage());
        assertEquals(Uri.fromFile(img.asFileImage()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(List.of("result FLICKR"), heard.all);
    }

    @Test
    public void foursquareTakesAnImageWithoutText() throws Exception {
        install("com.joelapenna.foursquared");
        Intent intent = chosen(share(SHARE_MEDIA.FOURSQUARE, content(null, image())));
        assertEquals("com.joelapenna.foursquared", intent.getPackage());
        assertEquals(List.of("result FOURSQUARE"), heard.all);
    }

    @Test
    public void googlePlusGetsTheTextAndItsLinks() throws Exception {
        install("com.google.android.apps.plus");
        ShareContent content = content("Hi", null);
        content.mTargetUrl = "http://a.b/";
        Intent intent = share(SHARE_MEDIA.GOOGLEPLUS, content);
        assertEquals("com.google.android.libraries.social.gateway.GatewayActivity", intent.getComponent().getClassName());
        assertEquals("Hihttp://a.b/", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result GOOGLEPLUS"), heard.all);
    }

    @Test
    public void instagramGetsTheImageThroughTheFileProvider() throws Exception {
        install("com.instagram.android");
        // With a provider authority configured, the cached image is sent as a content Uri under
        // that authority instead of a file Uri.
        PlatformConfig.setFileProvider("com.zalratec.btoplogin.fileprovider");
        Intent intent = share(SHARE_MEDIA.INSTAGRAM, content(null, image()));
        assertEquals("com.instagram.android", intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.zalratec.btoplogin.fileprovider", stream.getAuthority());
        assertEquals(List.of("result INSTAGRAM"), heard.all);
    }

    @Test
    public void pinterestPinsTheImageWithTheLinkAndPartnerId() throws Exception {
        install("com.pinterest");
        // The app id "1234" given here comes back as the PIN_IT intent's partner id extra.
        PlatformConfig.setPlatform(SHARE_MEDIA.PINTEREST, "1234", null);
        ShareContent content = content("pin", image());
        content.mTargetUrl = "http://a.b/";
        Intent intent = share(SHARE_MEDIA.PINTEREST, content);
        assertEquals("com.pinterest.action.PIN_IT", intent.getAction());
        assertEquals("http://a.b/", intent.getStringExtra("com.pinterest.EXTRA_URL"));
        assertEquals("1234", intent.getStringExtra("com.pinterest.EXTRA_PARTNER_ID"));
        assertEquals("pin", intent.getStringExtra("com.pinterest.EXTRA_DESCRIPTION"));
        assertEquals(List.of("result PINTEREST"), heard.all);
    }

    @Test
    public void pocketSavesTheWebLink() throws Exception {
        install("com.ideashower.readitlater.pro");
        Intent intent = share(SHARE_MEDIA.POCKET, content("read", new UMWeb("http://a.b/")));
        assertEquals("com.ideashower.readitlater.pro", intent.getPackage());
        assertEquals("http://a.b/", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result POCKET"), heard.all);
    }

    @Test
    public void tumblrAppendsTheMediaLinkToTheText() throws Exception {
        install("com.tumblr");
        Intent intent = (share(SHARE_MEDIA.TUMBLR, content("see ", new UMWeb("http://a.b/"))));
        assertEquals("com.tumblr", intent.getPackage());
        assertEquals("see http://a.b/", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result TUMBLR"), heard.all);
    }

    @Test
    public void evernoteAndPocketTakeTheTargetUrlAndInstagramTheFilesOwnUri() throws Exception {
        install("com.evernote");
        install("com.ideashower.readitlater.pro");
        install("com.instagram.android");
        ShareContent note = content("note ", null);
        note.mTargetUrl = "http://a.b/";
        // EVERNOTE appends the target URL to the text, while POCKET sends the URL alone.
        assertEquals("note http://a.b/", share(SHARE_MEDIA.EVERNOTE, note).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://a.b/", share(SHARE_MEDIA.POCKET, note).getStringExtra(Intent.EXTRA_TEXT));

        // The file provider is global PlatformConfig state: with none set, the cache file goes as
        // a file Uri. The value is set back at the end.
        PlatformConfig.setFileProvider(null);
        UMImage img = image();
        Intent intent = share(SHARE_MEDIA.INSTAGRAM, content(null, img));
        assertEquals(Uri.fromFile(img.asFileImage()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        PlatformConfig.setFileProvider("com.zalratec.btoplogin.fileprovider");
        // A temp file outside the app's cache dir stays a file Uri even with the provider set.
        File outside = File.createTempFile("outside", ".png");
        intent = share(SHARE_MEDIA.INSTAGRAM, content(null, new UMImage(activity, outside)));
        assertEquals(Uri.fromFile(outside), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(List.of("result EVERNOTE", "result POCKET", "result INSTAGRAM", "result INSTAGRAM"), heard.all);
    }

    @Test
    public void aNetworkImageIsFetchedIntoTheCacheAndSharedAsAFile() throws Exception {
        byte[] photo = {4, 5, 6};
        StringBuilder posted = new StringBuilder();
        // Port 0 makes the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        });
        server.createContext("/share", exchange -> {
            posted.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            String url = address + "/photo.png";
            install("com.tumblr");
            Uri stream = share(SHARE_MEDIA.TUMBLR, content("see", new UMImage(activity, url))).getParcelableExtra(Intent.EXTRA_STREAM);
            // The network image must have been downloaded into the activity's cache dir and shared
            // as a file holding exactly the served bytes.
            assertTrue(stream.getPath().startsWith(activity.getCacheDir().getPath()));
            assertArrayEquals(photo, Files.readAllBytes(new File(stream.getPath()).toPath()));
            assertEquals(List.of("result TUMBLR"), heard.all);
            heard.all.clear();
            // The same share is then made through the ShareManager board, with mode 2 and only
            // TUMBLR offered. The test clicks the first child of the first item under share_items.
            Dialog board = ShareManager.Builder(activity).shareData("Title", "see", null, url).withShareBoard(true)
                    .shareBoardMode(2).shareMedias(SHARE_MEDIA.TUMBLR).build().performShare();
            ((ViewGroup) ((ViewGroup) board.findViewById(R.id.share_items)).getChildAt(0)).getChildAt(0).performClick();
            // The click posts its work, so the looper is idled before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
            assertArrayEquals(photo, Files.readAllBytes(new File(stream.getPath()).toPath()));

            Heard.install(activity, "com.eg.android.AlipayGphone", "com.alipay.share.sdk.SEND_MESSAGE");
            Intent request = share(SHARE_MEDIA.ALIPAY, content(null, new UMImage(activity, url)));
            // ALIPAY gets the raw downloaded bytes in the "imageData" extra rather than a Uri.
            assertArrayEquals(photo, request.getByteArrayExtra("imageData"));

            // A stored uid and token let the DOUBAN share go straight to its API without a
            // sign-in.
            activity.getSharedPreferences("DOUBAN", 0).edit().putString("uid", "9").putString("access_token", "t").commit();
            // Pointing shareUrl at the local /share context makes the posted body land in posted.
            PlatformConfig.setPlatform(SHARE_MEDIA.DOUBAN, "db", null).shareUrl = address + "/share";
            share(SHARE_MEDIA.DOUBAN, content("hi", new UMImage(activity, url)));
            // await is needed because the DOUBAN result is heard only after the HTTP round trip,
            // off the main thread.
            assertEquals(List.of("result DOUBAN"), heard.await());
            // The posted body is the assertion message, so a failure shows what was sent.
            assertTrue(posted.toString(), posted.toString().contains("pic=BAUG"));
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aMissingAppIsReportedAndItsMarketPageOpened() {
        SHARE_MEDIA[] medias = {SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.FLICKR, SHARE_MEDIA.FOURSQUARE,
                SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.PINTEREST, SHARE_MEDIA.POCKET,
                SHARE_MEDIA.TUMBLR};
        for (SHARE_MEDIA media : medias) {
            // Clearing before each platform makes every list hold exactly one NotInstall error.
            heard.all.clear();
            share(media, content("text", null));
            assertEquals(List.of("error " + media + " " + UmengErrorCode.NotInstall.getMessage()), heard.all);
        }
        Intent market = share(SHARE_MEDIA.GOOGLEPLUS, content("text", null));
        assertEquals(Uri.parse("market://details?id=com.google.android.apps.plus"), market.getData());
        assertEquals(Uri.parse("market://details?id=com.pinterest"), share(SHARE_MEDIA.PINTEREST, content("text", null)).getData());
    }

    @Test
    public void contentAPlatformCannotTakeIsRefused() throws Exception {
        install("com.yahoo.mobile.client.android.flickr");
        install("com.ideashower.readitlater.pro");
        install("com.joelapenna.foursquared");
        // Each share is refused before any intent starts: FLICKR without an image, POCKET with an
        // image and no link, and FOURSQUARE with text added to an image, though an image alone
        // works.
        assertEquals(null, share(SHARE_MEDIA.FLICKR, content("no image", null)));
        assertEquals(null, share(SHARE_MEDIA.POCKET, content("no link", image())));
        assertEquals(null, share(SHARE_MEDIA.FOURSQUARE, content("text", image())));
        assertEquals(3, heard.all.size());
        for (String error : heard.all) {
            assertTrue(error, error.contains(UmengErrorCode.ShareDataTypeIllegal.getMessage()));
        }
    }

    @Test
    public void styleCodesFollowTheContent() throws Exception {
        // The codes behave as bits: text 1, image 2, text with image 3 (1 + 2), music 4, video 8,
        // web 16 and a file 32.
        ShareContent file = content(null, null);
        file.file = new File("a.txt");
        assertEquals(1, new SimpleShareContent(content("t", null)).getmStyle());
        assertEquals(2, new SimpleShareContent(content(null, image())).getmStyle());
        assertEquals(3, new SimpleShareContent(content("t", image())).getmStyle());
        assertEquals(4, new SimpleShareContent(content("t", new UMusic("http://m"))).getmStyle());
        assertEquals(8, new SimpleShareContent(content("t", new UMVideo("http://v"))).getmStyle());
        assertEquals(16, new SimpleShareContent(content("t", new UMWeb("http://w"))).getmStyle());
        assertEquals(32, new SimpleShareContent(file).getmStyle());
    }

    @Test
    public void aPlatformWithoutHandlerAnswersOnError() {
        share(SHARE_MEDIA.QQ, content("text", null));
        // QQ has no handler here, so the error carries the message "no handler for QQ".
        assertEquals(List.of("error QQ no handler for QQ"), heard.all);
    }

    @Test
    public void aFinishedShareIsWrittenToTheTraceLog() throws Exception {
        // shareArray is static and is reset so that its emptiness can be checked at the end.
        UMLog.shareArray = new JSONArray();
        install("com.evernote");
        share(SHARE_MEDIA.EVERNOTE, content("note", null));
        CountDownLatch written = new CountDownLatch(1);
        // A looper runs messages in order, so once this countDown runs, work posted to the upload
        // thread before it has finished.
        new Handler(UploadThread.gethandler().getLooper()).post(written::countDown);
        // The await result is ignored; on a timeout the test reads the file anyway.
        written.await(10, TimeUnit.SECONDS);
        File trace = new File(activity.getFilesDir(), "umengtrace");
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(trace.toPath())));
        // Each trace entry is an array with the platform at index 0 and the outcome at index 4.
        assertEquals("EVERNOTE", entries.getJSONArray(0).getString(0));
        assertEquals("result", entries.getJSONArray(0).getString(4));
        // After the write, the in-memory array is empty.
        assertEquals(0, UMLog.shareArray.length());
    }
}
