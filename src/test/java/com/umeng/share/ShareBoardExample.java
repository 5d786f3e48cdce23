/*
 * A Robolectric run that makes Pocket and Tumblr look installed and reuses one
 * ShareManager.Builder twice. First it shares through a single-row plain board: it clicks the
 * second item, runs the main looper, and prints the text of the started activity. Then it rebuilds
 * the same builder without the board, so the share goes straight to the first media. The listener
 * prints each outcome as it arrives.
 */
package com.umeng.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.umeng.share.sharePerform.IShareListener;
import com.umeng.socialize.Heard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalratec.btoplogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's share board example (not part of the tests): a ShareManager for Pocket and Tumblr,
 * whose apps are played as in the tests, shares through its board and then directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard.install(activity, "com.ideashower.readitlater.pro", Intent.ACTION_SEND);
        Heard.install(activity, "com.tumblr", Intent.ACTION_SEND);
        IShareListener listener = new IShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                System.out.println("listener: shared to " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                System.out.println("listener: error on " + platform + ": " + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                System.out.println("listener: cancelled on " + platform);
            }
        };
        // The third shareData argument is the link that the direct shares in ShareManagerTest find
        // in EXTRA_TEXT.
        ShareManager.Builder builder = ShareManager.Builder(activity)
                .shareData("Hello", "A page worth reading", "https://example.com/page", null)
                .shareMedias(SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR).shareListener(listener);

        // Mode 2 gives the plain board rather than the paged one, and one row puts both items side
        // by side. This makes child 1 of row 0 the Tumblr item.
        Dialog board = builder.withShareBoard(true).shareBoardMode(2).rowCount(1).build().performShare();
        System.out.println("board shown: " + board.getClass().getSimpleName());
        ViewGroup row = (ViewGroup) ((ViewGroup) board.findViewById(R.id.share_items)).getChildAt(0);
        System.out.println("clicking the second item of " + row.getChildCount());
        row.getChildAt(1).performClick();
        // The share runs from the main looper's queue, so the started activity exists only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tumblr got: " + shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The builder keeps its earlier settings, so only the board changes. With no board,
        // performShare shares directly to Pocket, the first media, and returns no dialog.
        builder.withShareBoard(false).build().performShare();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Pocket got: " + shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
