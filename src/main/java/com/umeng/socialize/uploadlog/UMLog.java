/*
 * Holds one shared, public JSON array as a static queue; every reader and writer must follow the
 * lock rule stated below.
 */
package com.umeng.socialize.uploadlog;

import org.json.JSONArray;

/**
 * The share library's trace entries, waiting for {@link UploadThread}. Each entry is a JSON array:
 * index 1 holds the time in ms, index 4 is set once the entry is finished. The array and its
 * entries are read and changed only while holding the lock on UMLog.class.
 */
public class UMLog {
    public static JSONArray shareArray = new JSONArray();
}
