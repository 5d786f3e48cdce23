/*
 * Shows mItems a page at a time. After the base setup, bindShareAllConfig wires Previous and Next
 * and opens page 0, and every turn goes through showPage, which hands a slice of mItems to the
 * base grid. The inherited showItems is overridden to do nothing, so the base setup does not draw
 * the full list.
 */
package com.umeng.share.board;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.umeng.share.config.ShareAllConfig;
import com.umeng.share.config.ShareItemInfo;
import com.zalratec.btoplogin.R;

import java.util.List;

/** The paged board: pages of rowCount rows of maxColumn items, turned with Previous and Next. */
public class SharePageBoard extends ShareBoard {
    /**
     * Zero-based index of the page shown; showPage keeps it between 0 and the last page.
     */
    private int mPage;

    public SharePageBoard(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayout() {
        return R.layout.share_page_board;
    }

    @Override
    public void bindShareAllConfig(ShareAllConfig config) {
        // Builds mItems, which showPage needs; the base showItems call inside it draws nothing
        // here.
        super.bindShareAllConfig(config);
        findViewById(R.id.share_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPage - 1);
            }
        });
        findViewById(R.id.share_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPage + 1);
            }
        });
        showPage(0);
    }

    private int getPageSize() {
        // Zero or negative settings count as 1, so rowCount 2 and maxColumn 4 give 8 items a page.
        return Math.max(1, mConfig.getRowCount()) * Math.max(1, mConfig.getMaxColumn());
    }

    /** Shows the page (kept within the first and the last). */
    private void showPage(int page) {
        // Ceiling division with at least one page: 10 items at 8 a page give 2 pages, and 0 items
        // give 1 empty page.
        int pages = Math.max(1, (mItems.size() + getPageSize() - 1) / getPageSize());
        // Requests out of range are clamped, so Previous on the first page just redraws it.
        mPage = Math.max(0, Math.min(page, pages - 1));
        int from = mPage * getPageSize();
        List<ShareItemInfo> items = mItems.subList(from, Math.min(mItems.size(), from + getPageSize()));
        // Always the full column count here, unlike the base board's balanced count. super is
        // needed because this class's showItems draws nothing.
        super.showItems(items, Math.max(1, mConfig.getMaxColumn()));
        ((TextView) findViewById(R.id.share_page)).setText((mPage + 1) + "/" + pages);
        findViewById(R.id.share_prev).setEnabled(mPage > 0);
        findViewById(R.id.share_next).setEnabled(mPage < pages - 1);
    }

    @Override
    protected void showItems(List<ShareItemInfo> items, int columns) {
        // The pages are laid out by showPage.
    }
}
