/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the post and posts it on "Post". VK's wall is not rebuilt: a post is kept in WALL, and
 * its number is the post id; without a login it fails.
 */
public class VKShareDialog extends DialogFragment {
    public static final List<String> WALL = new ArrayList<>();
    VKShareDialogBuilder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String link = builder.linkUrl == null ? "" : "\n" + builder.linkTitle + " " + builder.linkUrl;
        // The text is shown as a fixed message that cannot be edited, while the SDK's dialog lets
        // the user edit it before posting.
        return new AlertDialog.Builder(getActivity()).setMessage(builder.text + link)
                .setPositiveButton("Post", (dialog, which) -> {
                    if (!VKSdk.isLoggedIn()) {
                        builder.listener.onVkShareError(new VKError("not logged in"));
                        return;
                    }
                    WALL.add(builder.text + link);
                    builder.listener.onVkShareComplete(WALL.size());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> builder.listener.onVkShareCancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        builder.listener.onVkShareCancel();
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
