/*
 * Turns a ShareAllConfig into a dialog grid of share items. bindShareAllConfig inflates the
 * layout, moves in the custom views, builds the ordered items and hands them to showItems. Each
 * item view checks installation when it is built and sends its click to onItemClick, which either
 * runs an extra item's callback or shares and closes the dialog. Subclasses reuse mConfig and
 * mItems and may replace getLayout and showItems.
 */
package com.umeng.share.board;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.share.ShareManager;
import com.umeng.share.config.ShareAllConfig;
import com.umeng.share.config.ShareItemInfo;
import com.umeng.share.config.ShareItemRes;
import com.umeng.share.sharePerform.DefultShareBehaviour;
import com.umeng.share.sharePerform.IShareBehaviour;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.handler.UMSSOHandler;
import com.zalratec.btoplogin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain board: one item per platform in the builder's order, then the extra items at their
 * positions, in rowCount rows of at most maxColumn columns, above the custom views.
 */
public class ShareBoard extends Dialog {
    protected final Activity mActivity;
    protected ShareAllConfig mConfig;
    protected List<ShareItemInfo> mItems;

    public ShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The layout must hold share_board, share_cancel, share_custom and share_items, because the
     * code below looks each one up.
     */
    protected int getLayout() {
        return R.layout.share_board;
    }

    /**
     * Calling this again re-inflates the layout and rebuilds the items. The config is kept by
     * reference, so later changes to it reach clicks but not the drawn grid.
     */
    public void bindShareAllConfig(ShareAllConfig config) {
        mConfig = config;
        setContentView(getLayout());
        findViewById(R.id.share_board).setBackgroundColor(config.getBoardBackgroundColor());
        View cancel = findViewById(R.id.share_cancel);
        cancel.setVisibility(config.isHideCancelButton() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (config.getCustomView() != null) {
            ViewGroup custom = findViewById(R.id.share_custom);
            for (View view : config.getCustomView()) {
                // A view shown on an earlier board of the same manager leaves it first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                custom.addView(view);
            }
        }
        // Stored before showItems, so a subclass can page through it once this method returns.
        mItems = buildItems(config);
        // Items are spread evenly over rowCount rows and capped at maxColumn. For example, 10
        // items with rowCount 2 and maxColumn 4 give min(4, 11 / 2 = 5) = 4 columns, so rows of 4,
        // 4 and 2. Zero items or a zero cap still give 1 column.
        int columns = Math.max(1, Math.min(config.getMaxColumn(),
                (mItems.size() + config.getRowCount() - 1) / Math.max(1, config.getRowCount())));
        showItems(mItems, columns);
    }

    /** The platforms' items, with the extra items inserted at their positions (-1: last). */
    private List<ShareItemInfo> buildItems(ShareAllConfig config) {
        List<ShareItemInfo> items = new ArrayList<>();
        if (config.getShareMedias() != null) {
            for (SHARE_MEDIA media : config.getShareMedias()) {
                items.add(platformItem(media));
            }
        }
        if (config.getExtraItems() != null) {
            for (ShareItemInfo extra : config.getExtraItems()) {
                int position = extra.getInsertPosition();
                // Each extra goes into the list built so far, so positions count earlier extras.
                // With platforms A, B, C, an extra at 1 and then another at 1 give A, second,
                // first, B, C.
                items.add(position < 0 || position > items.size() ? items.size() : position, extra);
            }
        }
        return items;
    }

    /** A platform's name and icons: from the manager's own map, else the global map, else its own. */
    private ShareItemInfo platformItem(SHARE_MEDIA media) {
        ShareItemRes res = mConfig.getCurrentShareItemResMap() == null ? null : mConfig.getCurrentShareItemResMap().get(media);
        if (res == null) {
            res = ShareManager.getGlobalShareItemResMap().get(media);
        }
        // The show word is the key for the fallback name through ResContainer, and it also forms
        // the fallback drawable name: share_ followed by the word.
        String word = media.toSnsPlatform().mShowWord;
        ShareItemInfo item = new ShareItemInfo();
        item.setShareMedia(media);
        item.setShareMediaName(res != null ? res.getName() : ResContainer.getString(mActivity, word));
        item.setShareMediaImageRes(res != null ? res.getImageRes()
                : mActivity.getResources().getIdentifier("share_" + word, "drawable", mActivity.getPackageName()));
        // Every platform without a resource entry uses the same share_uninstalled icon.
        item.setShareMediaUnInstallImageRes(res != null ? res.getUnInstallImageRes() : R.drawable.share_uninstalled);
        return item;
    }

    /** Lays the items out in rows of the given number of columns. */
    protected void showItems(List<ShareItemInfo> items, int columns) {
        ViewGroup rows = findViewById(R.id.share_items);
        rows.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A row starts at index 0 and at every multiple of columns, so row is set before its
            // first use. columns must be at least 1, or the modulo throws ArithmeticException.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(columns);
                rows.addView(row);
            }
            row.addView(itemView(items.get(i), row));
        }
    }

    private View itemView(final ShareItemInfo item, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.share_board_item, parent, false);
        // Extra items are never checked. Platforms are checked once, when the view is built, so a
        // change in installed apps shows only after a redraw.
        boolean missing = mConfig.isWithInstallCheck() && !item.isExtraItemByCustom() && !isInstalled(item.getShareMedia());
        ((ImageView) view.findViewById(R.id.share_item_icon))
                .setImageResource(missing ? item.getShareMediaUnInstallImageRes() : item.getShareMediaImageRes());
        ((TextView) view.findViewById(R.id.share_item_name)).setText(item.getShareMediaName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return view;
    }

    private boolean isInstalled(SHARE_MEDIA media) {
        // Asking for the handler creates and sets it up on first use. A platform with no handler
        // counts as not installed.
        UMSSOHandler handler = UMShareAPI.get(mActivity).getHandler(media);
        return handler != null && handler.isInstall();
    }

    /** An extra item calls its callback; a platform shares through the behaviour, and the board closes. */
    private void onItemClick(ShareItemInfo item) {
        // Extra items keep the board open and never reach the behaviour; with no callback the
        // click does nothing.
        if (item.isExtraItemByCustom()) {
            if (item.getOnExtraItemClick() != null) {
                item.getOnExtraItemClick().onExtraItemClick(item);
            }
            return;
        }
        // The config's behaviour wins. Otherwise a new default one is made on each click and given
        // the download URL for data without a link.
        IShareBehaviour behaviour = mConfig.getShareBehaviour();
        if (behaviour == null) {
            behaviour = new DefultShareBehaviour(mActivity);
            ((DefultShareBehaviour) behaviour).setAppDownLoadUrl(mConfig.getAppDownLoadUrl());
        }
        // The default behaviour reads the data without a null check, so the config needs share
        // data before a platform is clicked.
        behaviour.shareDefultAction(item.getShareMedia(), mConfig.getShareData(), mConfig.getShareListener());
        dismiss();
    }
}
