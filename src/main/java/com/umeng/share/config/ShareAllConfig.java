/*
 * Plain fields with getters and setters and no checks. The boards keep the object and read it both
 * when binding and on each click, so the behaviour, data and listener can still change after
 * binding, while the drawn grid cannot.
 */
package com.umeng.share.config;

import android.graphics.Color;
import android.view.View;

import com.umeng.share.sharePerform.IShareBehaviour;
import com.umeng.share.sharePerform.IShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;

/** Everything a ShareManager's builder sets, read by the boards and the share behaviour. */
public class ShareAllConfig {
    /**
     * Passed to the behaviour on every platform click; the default behaviour needs it to be
     * non-null.
     */
    private IShareData shareData;
    /**
     * Platforms in board order; null gives a board of extra items only.
     */
    private SHARE_MEDIA[] shareMedias;
    private boolean withShareBoard;
    /**
     * When true, a platform whose handler is missing or reports not installed shows its
     * uninstalled icon. Extra items are never checked.
     */
    private boolean withInstallCheck;
    /**
     * Rows the plain board spreads its items over, and rows per page on the paged board.
     */
    private int rowCount = 2;
    /**
     * A cap on the plain board's columns, and the exact number of columns on the paged board; with
     * the default rowCount this makes 8 items a page.
     */
    private int maxColumn = 4;
    private int shareBoardMode;
    /**
     * When null, a new default behaviour is made for each click.
     */
    private IShareBehaviour shareBehaviour;
    /**
     * Used by the default behaviour as the shared link when the share data has no URL.
     */
    private String appDownLoadUrl;
    private IShareListener shareListener;
    private boolean buildSupportH5Action;
    /**
     * White unless set; applied to the share_board view when the board is bound.
     */
    private int boardBackgroundColor = Color.WHITE;
    /**
     * Hidden with GONE, so the cancel button takes no space.
     */
    private boolean hideCancelButton;
    /**
     * Per-manager names and icons, checked before the global map; may be null.
     */
    private HashMap<SHARE_MEDIA, ShareItemRes> currentShareItemResMap;
    /**
     * Each item needs extraItemByCustom set to be treated as extra in clicks and install checks;
     * its insertPosition places it among the platforms.
     */
    private List<ShareItemInfo> extraItems;
    /**
     * Added in order to the share_custom container when the board is bound; the same View objects
     * are reused, not copied.
     */
    private List<View> customView;

    public IShareData getShareData() {
        return shareData;
    }

    public void setShareData(IShareData shareData) {
        this.shareData = shareData;
    }

    public SHARE_MEDIA[] getShareMedias() {
        return shareMedias;
    }

    public void setShareMedias(SHARE_MEDIA[] shareMedias) {
        this.shareMedias = shareMedias;
    }

    public boolean isWithShareBoard() {
        return withShareBoard;
    }

    public void setWithShareBoard(boolean withShareBoard) {
        this.withShareBoard = withShareBoard;
    }

    public boolean isWithInstallCheck() {
        return withInstallCheck;
    }

    public void setWithInstallCheck(boolean withInstallCheck) {
        this.withInstallCheck = withInstallCheck;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn;
    }

    public int getShareBoardMode() {
        return shareBoardMode;
    }

    public void setShareBoardMode(int shareBoardMode) {
        this.shareBoardMode = shareBoardMode;
    }

    public IShareBehaviour getShareBehaviour() {
        return shareBehaviour;
    }

    public void setShareBehaviour(IShareBehaviour shareBehaviour) {
        this.shareBehaviour = shareBehaviour;
    }

    public String getAppDownLoadUrl() {
        return appDownLoadUrl;
    }

    public void setAppDownLoadUrl(String appDownLoadUrl) {
        this.appDownLoadUrl = appDownLoadUrl;
    }

    public IShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setBuildSupportH5Action(boolean buildSupportH5Action) {
        this.buildSupportH5Action = buildSupportH5Action;
    }

    public int getBoardBackgroundColor() {
        return boardBackgroundColor;
    }

    /** The board's background, a colour value. */
    public void setBoardBackgroundColor(int boardBackgroundColor) {
        this.boardBackgroundColor = boardBackgroundColor;
    }

    public boolean isHideCancelButton() {
        return hideCancelButton;
    }

    public void setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
    }

    public HashMap<SHARE_MEDIA, ShareItemRes> getCurrentShareItemResMap() {
        return currentShareItemResMap;
    }

    public void setCurrentShareItemResMap(HashMap<SHARE_MEDIA, ShareItemRes> currentShareItemResMap) {
        this.currentShareItemResMap = currentShareItemResMap;
    }

    public List<ShareItemInfo> getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(List<ShareItemInfo> extraItems) {
        this.extraItems = extraItems;
    }

    public List<View> getCustomView() {
        return customView;
    }

    public void setCustomView(List<View> customView) {
        this.customView = customView;
    }
}
