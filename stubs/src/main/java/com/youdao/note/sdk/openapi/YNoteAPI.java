/* Stand-in for the YNote open SDK, which no registry serves: only the members this program calls. */
package com.youdao.note.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Keeps the app's registration in its preferences and sorts the YNote app's Intents. */
class YNoteAPI implements IYNoteAPI {
    static final String MESSAGE_TYPE = "com.yodao.note.openapi.message.type";
    private final SharedPreferences registered;
    private final String appId;

    YNoteAPI(Context context, String appId) {
        this.registered = context.getSharedPreferences("ynote_openapi", Context.MODE_PRIVATE);
        this.appId = String.valueOf(appId);
    }

    @Override
    public boolean isRegistered() {
        return registered.getBoolean(appId, false);
    }

    @Override
    public boolean registerApp() {
        return registered.edit().putBoolean(appId, true).commit();
    }

    @Override
    public boolean handleIntent(Intent intent, IYNoteEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        if (intent.hasExtra(MESSAGE_TYPE)) {
            handler.handleRequest(intent);
        } else {
            handler.handleResponse(intent);
        }
        return true;
    }
}
