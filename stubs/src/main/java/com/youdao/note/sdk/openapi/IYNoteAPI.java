/* Stand-in for the YNote open SDK, which no registry serves: only the members this program calls. */
package com.youdao.note.sdk.openapi;

import android.content.Intent;

public interface IYNoteAPI {
    boolean isRegistered();

    /** Registers the app's id with the SDK. */
    boolean registerApp();

    /**
     * Hands an Intent from the YNote app to the handler: one carrying a message type
     * (MESSAGE_TYPE) is a request, any other a response.
     */
    boolean handleIntent(Intent intent, IYNoteEventHandler handler);
}
