/* Stand-in for the YNote open SDK, which no registry serves: only the members this program calls. */
package com.youdao.note.sdk.openapi;

import android.content.Context;

public class YNoteAPIFactory {
    public static IYNoteAPI getYNoteAPI(Context context, String appId) {
        return new YNoteAPI(context, appId);
    }
}
