/*
 * Receives each APIHelper request's outcome, once, on the main thread.
 */
package com.umeng.socialize.linkin.listeners;

import com.umeng.socialize.linkin.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse response);

    void onApiError(LIApiError error);
}
