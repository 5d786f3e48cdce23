/*
 * Immutable. The board looks an instance up by platform in the per-manager map and then the global
 * map; a found entry supplies all three values, so a partial entry cannot fall back field by
 * field.
 */
package com.umeng.share.config;

/** A platform's name and icons on a board: its icon, and the one shown when its app is missing. */
public class ShareItemRes {
    private final String name;
    private final int imageRes;
    private final int unInstallImageRes;

    public ShareItemRes(String name, int imageRes, int unInstallImageRes) {
        this.name = name;
        this.imageRes = imageRes;
        this.unInstallImageRes = unInstallImageRes;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getUnInstallImageRes() {
        return unInstallImageRes;
    }
}
