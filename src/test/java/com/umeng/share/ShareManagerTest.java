/*
 * Robolectric tests of ShareManager: direct sharing, plain and paged boards, extra items, name and
 * icon lookup, the install check and board styling. The listener forwards to Heard, which records
 * outcomes as strings such as "result POCKET". Tests call await where the outcome comes later and
 * read all directly where it is already there. setUp clears the static global resource map and
 * installs only Pocket, so each test starts from the same platforms.
 */
package com.umeng.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.share.board.ShareBoard;
import com.umeng.share.board.SharePageBoard;
import com.umeng.share.config.ShareItemRes;
import com.umeng.share.sharePerform.IShareListener;
import com.umeng.socialize.Heard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalratec.btoplogin.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so these records never carry over between tests.
     */
    private final Heard heard = new Heard();
    private final IShareListener listener = new IShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            heard.onResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            heard.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            heard.onCancel(platform);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The global map is static, so without this clear a registration from one test would
        // rename items in the next.
        ShareManager.getGlobalShareItemResMap().clear();
        // Only Pocket answers ACTION_SEND here. Tumblr and the rest count as missing unless a test
        // installs them, which the install-check test relies on.
        Heard.install(activity, "com.ideashower.readitlater.pro", Intent.ACTION_SEND);
    }

    private ShareManager.Builder builder() {
        return ShareManager.Builder(activity).shareData("Title", "Text", "http://a.b/", null).shareListener(listener);
    }

    /** The items of the board's current page: each one's view. */
    private static List<View> items(Dialog board) {
        // Walks the rows in order and then each row's children, so an index counts across rows. On
        // a paged board, only the rows of the current page are present.
        List<View> items = new ArrayList<>();
        ViewGroup rows = board.findViewById(R.id.share_items);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                items.add(row.getChildAt(i));
            }
        }
        return items;
    }

    private static List<String> names(Dialog board) {
        List<String> names = new ArrayList<>();
        for (View item : items(board)) {
            names.add(((TextView) item.findViewById(R.id.share_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void directShareGoesToTheFirstPlatformOrQQ() throws Exception {
        // A direct share returns null instead of a dialog and goes to the first media, Pocket. The
        // started activity is read after the idle.
        assertNull(builder().shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR).build().performShare());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://a.b/", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("result POCKET"), heard.await());
        // Cleared so the next check sees only the second share's record.
        heard.all.clear();

        // With no media given, the share goes to QQ, which is not installed. The error is read
        // with no idle, so it is recorded before performShare returns.
        builder().build().performShare();
        assertEquals(List.of("error QQ no handler for QQ"), heard.all);
    }

    @Test
    public void theDefaultBehaviourSharesTheAppDownloadUrlWithoutALink() throws Exception {
        // With the link null, the app download URL takes its place in EXTRA_TEXT.
        ShareManager.Builder(activity).shareData("Title", "Text", null, null).appDownLoadUrl("http://store/app")
                .shareMedias(SHARE_MEDIA.POCKET).shareListener(listener).build().performShare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://store/app", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLinkReachesPlatformsThatReadTheTargetUrlOnce() throws Exception {
        Heard.install(activity, "com.google.android.apps.plus", Intent.ACTION_SEND);
        Heard.install(activity, "com.evernote", Intent.ACTION_SEND);
        builder().shareMedias(SHARE_MEDIA.GOOGLEPLUS).build().performShare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Texthttp://a.b/", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        ShareManager manager = builder().withShareBoard(true).shareBoardMode(2)
                .shareMedias(SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.EVERNOTE).build();
        items(manager.performShare()).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Texthttp://a.b/", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        items(manager.performShare()).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Texthttp://a.b/", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // The three results are already recorded after the idles, in share order.
        assertEquals(List.of("result GOOGLEPLUS", "result GOOGLEPLUS", "result EVERNOTE"), heard.all);
    }

    @Test
    public void thePlainBoardShowsThePlatformsAndSharesOnAClick() throws Exception {
        // rowCount 1 and maxColumn 4 fit all three platforms in one row of the plain board.
        Dialog board = builder().withShareBoard(true).shareBoardMode(2).rowCount(1).maxColumn(4)
                .shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.EVERNOTE).build().performShare();
        assertTrue(board instanceof ShareBoard && !(board instanceof SharePageBoard) && board.isShowing());
        assertEquals(List.of("Pocket", "Tumblr", "Evernote"), names(board));
        assertEquals(1, ((ViewGroup) board.findViewById(R.id.share_items)).getChildCount());
        items(board).get(0).performClick();
        // A click on a platform closes the board before the share is reported.
        assertFalse(board.isShowing());
        assertEquals(List.of("result POCKET"), heard.await());
    }

    @Test
    public void thePagedBoardPagesThroughRowsOfMaxColumnItems() throws Exception {
        // With no mode set, the board is the paged one. One row of two columns makes pages of two:
        // Tumblr and Evernote, then Flickr and Pocket, then YNote alone. That gives the label
        // "1/3" and a disabled previous button on page 1.
        Dialog board = builder().withShareBoard(true).rowCount(1).maxColumn(2).shareMedias(SHARE_MEDIA.TUMBLR,
                SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.FLICKR, SHARE_MEDIA.POCKET, SHARE_MEDIA.YNOTE).build().performShare();
        assertTrue(board instanceof SharePageBoard);
        assertEquals(List.of("Tumblr", "Evernote"), names(board));
        assertEquals("1/3", ((TextView) board.findViewById(R.id.share_page)).getText().toString());
        assertFalse(board.findViewById(R.id.share_prev).isEnabled());
        board.findViewById(R.id.share_next).performClick();
        assertEquals(List.of("Flickr", "Pocket"), names(board));
        // On page 2, index 1 is Pocket, the installed platform, so its result is heard.
        items(board).get(1).performClick();
        assertEquals(List.of("result POCKET"), heard.await());
    }

    @Test
    public void extraItemsStandAtTheirPositionAndCallTheirCallback() {
        List<String> clicked = new ArrayList<>();
        // An extra item without a position goes after the platforms, and one at position 0 goes
        // before them, giving Copy, Pocket, Tumblr, More. Clicking index 3 passes the item's tag
        // to its callback, leaves the board open and shares nothing.
        Dialog board = builder().withShareBoard(true).shareBoardMode(2)
                .shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR)
                .extraItem("more", "More", R.drawable.share_uninstalled, item -> clicked.add(item.getExtraItemTag()))
                .extraItem("copy", 0, "Copy", R.drawable.share_uninstalled, item -> clicked.add(item.getExtraItemTag()))
                .build().performShare();
        assertEquals(List.of("Copy", "Pocket", "Tumblr", "More"), names(board));
        items(board).get(3).performClick();
        assertEquals(List.of("more"), clicked);
        assertTrue(board.isShowing());
        assertTrue(heard.all.isEmpty());
    }

    @Test
    public void namesAndIconsComeFromTheManagersMapThenTheGlobalOne() {
        // The third ShareItemRes argument is 0 in every registration here.
        ShareManager.registerGlobalShareItemRes(SHARE_MEDIA.POCKET, new ShareItemRes("Global Pocket", R.drawable.share_qq, 0));
        ShareManager.registerGlobalShareItemRes(SHARE_MEDIA.TUMBLR, new ShareItemRes("Global Tumblr", R.drawable.share_qq, 0));
        // Pocket's manager entry overrides its global one, Tumblr falls back to its global entry,
        // and Flickr has neither, so it keeps its default name.
        Dialog board = builder().withShareBoard(true).shareBoardMode(2)
                .registerShareItemRes(SHARE_MEDIA.POCKET, new ShareItemRes("My Pocket", R.drawable.share_sina, 0))
                .shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.FLICKR).build().performShare();
        assertEquals(List.of("My Pocket", "Global Tumblr", "Flickr"), names(board));
        ImageView icon = items(board).get(0).findViewById(R.id.share_item_icon);
        // The Robolectric drawable shadow reports the resource an icon was created from.
        assertEquals(R.drawable.share_sina, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theInstallCheckShowsAMissingAppsIcon() {
        // Pocket, installed in setUp, keeps share_pocket; Tumblr is missing and shows
        // share_uninstalled.
        Dialog board = builder().withShareBoard(true).shareBoardMode(2).withInstallCheck(true)
                .shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR).build().performShare();
        List<View> items = items(board);
        ImageView installed = items.get(0).findViewById(R.id.share_item_icon);
        ImageView missing = items.get(1).findViewById(R.id.share_item_icon);
        assertEquals(R.drawable.share_pocket, shadowOf(installed.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.share_uninstalled, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBoardTakesItsColourCustomViewsAndHidesItsCancelButton() {
        TextView custom = new TextView(activity);
        // setBoardBackgroundColor, setHideCancelButton and addCustomView are set once on the
        // manager and apply to every board it shows.
        ShareManager manager = builder().withShareBoard(true).shareBoardMode(2).setBoardBackgroundColor(Color.BLUE)
                .setHideCancelButton(true).addCustomView(custom).shareMedias(SHARE_MEDIA.POCKET).build();
        Dialog board = manager.performShare();
        assertEquals(View.GONE, board.findViewById(R.id.share_cancel).getVisibility());
        assertEquals(Color.BLUE, ((ColorDrawable) board.findViewById(R.id.share_board).getBackground()).getColor());
        board.dismiss();
        board = manager.performShare();
        // Android refuses a view that already has a parent. Showing a second board therefore works
        // only because the custom view ends up in the new board's share_custom container.
        assertEquals(board.findViewById(R.id.share_custom), custom.getParent());
    }
}
