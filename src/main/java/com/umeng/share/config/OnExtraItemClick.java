/*
 * Called when an extra item is clicked; the board stays open afterwards.
 */
package com.umeng.share.config;

/** Hears the click on an extra item of a board. */
public interface OnExtraItemClick {
    void onExtraItemClick(ShareItemInfo itemInfo);
}
