/* Stand-in for the YNote open SDK, which no registry serves: only the members this program calls. */
package com.youdao.note.sdk.openapi;

import android.content.Intent;

public interface IYNoteEventHandler {
    void handleRequest(Intent requestIntent);

    void handleResponse(Intent responseIntent);
}
