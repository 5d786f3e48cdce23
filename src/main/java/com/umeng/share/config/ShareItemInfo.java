/*
 * A mutable item record. ShareBoard fills platform items from resource lookups, while extra items
 * come from the config with their own name, icons, flag, position and callback. The board reads
 * the record when it draws and when it is clicked.
 */
package com.umeng.share.config;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** One item of a board: a platform, or an extra item with its tag and click callback. */
public class ShareItemInfo {
    private SHARE_MEDIA shareMedia;
    /**
     * Only this flag, not a null shareMedia, marks an item as extra: it skips the install check
     * and sends clicks to onExtraItemClick.
     */
    private boolean extraItemByCustom;
    private String extraItemTag;
    /**
     * Any negative value, or one beyond the size of the list built so far, appends; otherwise the
     * item is inserted at that index.
     */
    private int insertPosition = -1;
    private String shareMediaName;
    /**
     * For a platform without a resource entry this comes from getIdentifier, which returns 0 when
     * no drawable of that name exists.
     */
    private int shareMediaImageRes;
    /**
     * Shown instead of shareMediaImageRes when install checking finds the platform missing.
     */
    private int shareMediaUnInstallImageRes;
    private OnExtraItemClick onExtraItemClick;

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public boolean isExtraItemByCustom() {
        return extraItemByCustom;
    }

    public void setExtraItemByCustom(boolean extraItemByCustom) {
        this.extraItemByCustom = extraItemByCustom;
    }

    public String getExtraItemTag() {
        return extraItemTag;
    }

    public void setExtraItemTag(String extraItemTag) {
        this.extraItemTag = extraItemTag;
    }

    public int getInsertPosition() {
        return insertPosition;
    }

    public void setInsertPosition(int insertPosition) {
        this.insertPosition = insertPosition;
    }

    public String getShareMediaName() {
        return shareMediaName;
    }

    public void setShareMediaName(String shareMediaName) {
        this.shareMediaName = shareMediaName;
    }

    public int getShareMediaImageRes() {
        return shareMediaImageRes;
    }

    public void setShareMediaImageRes(int shareMediaImageRes) {
        this.shareMediaImageRes = shareMediaImageRes;
    }

    public int getShareMediaUnInstallImageRes() {
        return shareMediaUnInstallImageRes;
    }

    public void setShareMediaUnInstallImageRes(int shareMediaUnInstallImageRes) {
        this.shareMediaUnInstallImageRes = shareMediaUnInstallImageRes;
    }

    public OnExtraItemClick getOnExtraItemClick() {
        return onExtraItemClick;
    }

    public void setOnExtraItemClick(OnExtraItemClick onExtraItemClick) {
        this.onExtraItemClick = onExtraItemClick;
    }
}
