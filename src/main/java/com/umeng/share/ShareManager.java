/*
 * Collects share settings into one ShareAllConfig and then either shows a share board dialog or
 * runs a share action at once. The Builder creates that config in its constructor, and each
 * chained setter writes into it. build() hands the same config object and the activity to a new
 * ShareManager. performShare reads the config to pick a board or a direct share. A static
 * per-media resource map is shared by every manager, while registerShareItemRes in the Builder
 * stores entries only in one config.
 */
package com.umeng.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.Nullable;

import com.umeng.share.board.ShareBoard;
import com.umeng.share.board.SharePageBoard;
import com.umeng.share.config.IShareData;
import com.umeng.share.config.OnExtraItemClick;
import com.umeng.share.config.ShareAllConfig;
import com.umeng.share.config.ShareItemInfo;
import com.umeng.share.config.ShareItemRes;
import com.umeng.share.sharePerform.DefultShareBehaviour;
import com.umeng.share.sharePerform.IShareBehaviour;
import com.umeng.share.sharePerform.IShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: ShareManager
 * @Description: 分享管理中心
 */

public class ShareManager {

    /**
     * Set by build(). performShare returns null without doing anything when this is null.
     */
    private ShareAllConfig mShareAllConfig;
    /**
     * Used to construct the boards and the default share behaviour. It is passed on without a null
     * check.
     */
    private Activity       mActivity;

    /**
     * Static, so one map serves the whole process, and entries registered once stay visible to
     * every later manager.
     */
    private static HashMap<SHARE_MEDIA, ShareItemRes> mGlobalShareItemResMap = new HashMap<>();


    /**
     * Private, so instances come only from Builder.build().
     */
    private ShareManager() {

    }

    public ShareAllConfig getShareAllConfig() {
        return mShareAllConfig;
    }

    public void setShareAllConfig(ShareAllConfig shareAllConfig) {
        mShareAllConfig = shareAllConfig;
    }


    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns the field itself rather than a copy, so a caller changing it changes what every
     * manager sees.
     */
    public static HashMap<SHARE_MEDIA, ShareItemRes> getGlobalShareItemResMap() {
        return mGlobalShareItemResMap;
    }


    public static void registerGlobalShareItemRes(SHARE_MEDIA shareMedia, ShareItemRes shareItemRes) {
        // The map is recreated before the argument check, so a rejected call can still restore a
        // nulled map.
        if (mGlobalShareItemResMap == null) {
            mGlobalShareItemResMap = new HashMap<>();
        }
        // Null media or resources are dropped silently. A repeated media key replaces the earlier
        // resources, as HashMap.put does.
        if (shareMedia == null || shareItemRes == null) {
            return;
        }
        mGlobalShareItemResMap.put(shareMedia, shareItemRes);
    }


    /**
     * 执行分享
     */
    @Nullable
    public Dialog performShare() {
        // Stays null on the direct-share path, which is why the method is marked Nullable.
        Dialog dialog = null;
        if (mShareAllConfig != null
                && mShareAllConfig.isWithShareBoard()) {

            // Only mode 2 gives the plain ShareBoard; every other value, including negatives,
            // gives the paged SharePageBoard. Either board is bound to the config before show() is
            // called.
            if (mShareAllConfig.getShareBoardMode() == 2) {

                ShareBoard shareBoard = new ShareBoard(mActivity);
                shareBoard.bindShareAllConfig(getShareAllConfig());
                shareBoard.show();
                dialog = shareBoard;
            } else {
                SharePageBoard sharePageBoard = new SharePageBoard(mActivity);
                sharePageBoard.bindShareAllConfig(getShareAllConfig());
                sharePageBoard.show();
                dialog = sharePageBoard;
            }

        } else {
            // Reached when the config is null or the board is turned off. The null case must
            // return here, before the config is read.
            if (mShareAllConfig == null) {
                return null;
            }
            IShareBehaviour shareBehaviour = mShareAllConfig.getShareBehaviour();
            // Without a custom behaviour, a new DefultShareBehaviour is made on every call and
            // given the app download URL. A custom behaviour never receives that URL, as the
            // builder note says.
            if (shareBehaviour == null) {
                shareBehaviour = new DefultShareBehaviour(mActivity);
                ((DefultShareBehaviour) shareBehaviour).setAppDownLoadUrl(mShareAllConfig.getAppDownLoadUrl());
            }
            // Shares to the first configured media only. For example, shareMedias(WEIXIN, QQ)
            // shares to WEIXIN, while an empty or null array falls back to QQ.
            shareBehaviour.shareDefultAction(mShareAllConfig.getShareMedias() != null
                            && mShareAllConfig.getShareMedias().length > 0 ? mShareAllConfig.getShareMedias()[0] : SHARE_MEDIA.QQ,
                    mShareAllConfig.getShareData(),
                    mShareAllConfig.getShareListener());

        }

        // The shown board on the board path, otherwise null.
        return dialog;
    }


    /**
     * Static factory with the class's name, so callers can write ShareManager.Builder(activity)
     * without using new.
     */
    public static Builder Builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * 建造者模式创建分享管理中心对象
     */

    public static class Builder {
        /**
         * Every setter changes this one object, and build() passes the reference on, not a copy.
         * Two build() calls give managers that share a config, and later setter calls also change
         * managers already built.
         */
        private ShareAllConfig mShareAllConfig;
        private Activity       mBuildActivity;


        public Builder(Activity activity) {
            mBuildActivity = activity;
            // Created at once, so no setter needs a null check.
            mShareAllConfig = new ShareAllConfig();
        }


        /**
         * 设置分享内容实体
         */
        public Builder shareData(IShareData shareData) {
            mShareAllConfig.setShareData(shareData);
            return this;
        }

        /**
         * 直接设置分享数据
         */
        public Builder shareData(final String shareTitle, final String shareDescription, final String shareLinkUrl, final String shareImageUrl) {
            // The anonymous IShareData captures the four strings as they were at call time. Null
            // strings are returned unchanged.
            mShareAllConfig.setShareData(new IShareData() {
                @Override
                public String getShareTitle() {
                    return shareTitle;
                }

                @Override
                public String getShareContent() {
                    return shareDescription;
                }

                @Override
                public String getShareUrl() {
                    return shareLinkUrl;
                }

                @Override
                public String getShareImage() {
                    return shareImageUrl;
                }
            });
            return this;
        }

        /**
         * 设置分享平台类型
         */
        public Builder shareMedias(SHARE_MEDIA... shareMedias) {
            // Calling with no arguments stores an empty array, which makes performShare fall back
            // to QQ.
            mShareAllConfig.setShareMedias(shareMedias);
            return this;
        }

        /**
         * 是否需要弹出分享面板
         */
        public Builder withShareBoard(boolean withShareBoard) {
            mShareAllConfig.setWithShareBoard(withShareBoard);
            return this;
        }

        /**
         * 是否检测app是否安装
         */
        public Builder withInstallCheck(boolean installCheck) {
            mShareAllConfig.setWithInstallCheck(installCheck);
            return this;
        }

        /**
         * 设置控制面板行数
         */
        public Builder rowCount(int rowCount) {
            mShareAllConfig.setRowCount(rowCount);
            return this;
        }


        /**
         * 自定义分享行为， 一旦自定义分享行为，默认分享行为的app下载地址设置将不再生效
         */
        public Builder shareBehaviour(IShareBehaviour shareBehaviour) {
            mShareAllConfig.setShareBehaviour(shareBehaviour);
            return this;
        }


        /**
         * 为当前ShareManager注册（单独）平台图片文案
         */
        public Builder registerShareItemRes(SHARE_MEDIA shareMedia, ShareItemRes shareItemRes) {
            // Reads the existing map so that repeated calls add up instead of replacing each
            // other.
            HashMap<SHARE_MEDIA, ShareItemRes> currentShareItemResMap = mShareAllConfig.getCurrentShareItemResMap();
            if (currentShareItemResMap == null) {
                currentShareItemResMap = new HashMap<>();
            }
            // Null arguments skip the put, but the map is still stored below, so the config can
            // end up with a new, empty map.
            if (shareMedia != null && shareItemRes != null) {
                currentShareItemResMap.put(shareMedia, shareItemRes);
            }
            mShareAllConfig.setCurrentShareItemResMap(currentShareItemResMap);
            return this;
        }


        /**
         * 设置ShareBoard显示模式
         *
         * @param mode 2 普通模式，其他值 分页模式
         */
        public Builder shareBoardMode(int mode) {
            // The value is stored as given; it is only compared with 2 in performShare.
            mShareAllConfig.setShareBoardMode(mode);
            return this;
        }


        /**
         * 设置分享面板最大列数
         */
        public Builder maxColumn(int maxColumn) {
            mShareAllConfig.setMaxColumn(maxColumn);
            return this;
        }


        /**
         * 设置默认分享行为使用的app下载地址
         */
        public Builder appDownLoadUrl(String appYybUrl) {
            mShareAllConfig.setAppDownLoadUrl(appYybUrl);
            return this;
        }


        /**
         * 设置分享回调
         */
        public Builder shareListener(IShareListener shareListener) {
            mShareAllConfig.setShareListener(shareListener);
            return this;
        }


        /**
         * 是否支持webview内分享
         */
        public Builder supportH5Action(boolean supportH5Action) {
            mShareAllConfig.setBuildSupportH5Action(supportH5Action);
            return this;
        }


        /**
         * 设置ShareBoard背景色
         */
        public Builder setBoardBackgroundColor(int boardBackgroundColor) {
            mShareAllConfig.setBoardBackgroundColor(boardBackgroundColor);
            return this;
        }

        /**
         * 是否隐藏取消按钮
         */
        public Builder setHideCancelButton(boolean isHideCancelButton) {
            mShareAllConfig.setHideCancelButton(isHideCancelButton);
            return this;
        }


        /**
         * 扩展菜单
         *
         * @param position 插入位置，-1表示放在最后
         */
        public Builder extraItem(String superTag, int position, String shareName, int socialResId, OnExtraItemClick extraItemClick) {
            // Builds a board entry marked as custom and identified by superTag.
            ShareItemInfo extraShareItemResInfo = new ShareItemInfo();
            extraShareItemResInfo.setExtraItemByCustom(true);
            extraShareItemResInfo.setExtraItemTag(superTag);//用于区分某个具体的extraTtem
            extraShareItemResInfo.setInsertPosition(position);
            extraShareItemResInfo.setShareMediaName(shareName);
            extraShareItemResInfo.setShareMediaImageRes(socialResId);
            // The same resource id is used for the installed and uninstalled image, so the icon
            // looks the same whether or not an app is installed.
            extraShareItemResInfo.setShareMediaUnInstallImageRes(socialResId);
            extraShareItemResInfo.setOnExtraItemClick(extraItemClick);

            //防止添加所有扩展菜单的时候，后者覆盖前者的情况
            List<ShareItemInfo> extraShareItemResInfos = mShareAllConfig.getExtraItems();

            // The list is created on first use. Each call appends, so extra items are kept in call
            // order, and the list is written back into the config.
            if (extraShareItemResInfos == null) {
                extraShareItemResInfos = new ArrayList<>();
            }
            extraShareItemResInfos.add(extraShareItemResInfo);
            mShareAllConfig.setExtraItems(extraShareItemResInfos);

            return this;
        }


        /**
         * 添加单个扩展，默认向后排
         */
        public Builder extraItem(String superTag, String shareName, int socialResId, OnExtraItemClick itemClickCallBack) {
            // A position of -1 places the item last.
            return extraItem(superTag, -1, shareName, socialResId, itemClickCallBack);
        }

        /**
         * @param customView 分享面板的底部区域自定义区域展示view  注意宽度测量规则
         */
        public Builder addCustomView(View customView) {
            // On the first call, a new list is stored into the config before any add. A null view
            // is ignored, but that empty list is still installed.
            List<View> customShareViewList = mShareAllConfig.getCustomView();
            if (null == customShareViewList) {
                customShareViewList = new ArrayList<>();
                mShareAllConfig.setCustomView(customShareViewList);
            }

            if (null != customView) {
                customShareViewList.add(customView);
            }

            return this;
        }


        /**
         * @param customView 分享面板的底部区域自定义区域展示view  注意宽度测量规则
         */
        public Builder addCustomView(List<View> customView) {
            // Same as the single-view version, but addAll keeps the given order. A null list is
            // ignored, while null elements inside a list are not filtered out.
            List<View> customShareViewList = mShareAllConfig.getCustomView();
            if (null == customShareViewList) {
                customShareViewList = new ArrayList<>();
                mShareAllConfig.setCustomView(customShareViewList);
            }

            if (null != customView) {
                customShareViewList.addAll(customView);
            }

            return this;
        }


        /**
         * The activity and config are simply attached here; nothing is checked or copied.
         */
        public ShareManager build() {
            ShareManager manager = new ShareManager();
            manager.setShareAllConfig(mShareAllConfig);
            manager.setActivity(mBuildActivity);
            return manager;
        }
    }


}
