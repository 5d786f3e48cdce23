/*
 * A failed request's exception, keeping the server's "message" when the error body was JSON.
 */
package com.umeng.socialize.linkin.errors;

import org.json.JSONException;
import org.json.JSONObject;

/** A failed LinkedIn API request, with the server's error answer when it gave one. */
public class LIApiError extends Exception {
    private final ApiErrorResponse apiErrorResponse;

    public LIApiError(String message, String errorBody) {
        super(message);
        ApiErrorResponse response = null;
        try {
            // A body {"message":"Invalid token"} yields "Invalid token"; JSON without "message"
            // yields "", and a null or non-JSON body leaves no response.
            response = errorBody == null ? null : new ApiErrorResponse(new JSONObject(errorBody).optString("message"));
        } catch (JSONException e) {
            response = null;
        }
        apiErrorResponse = response;
    }

    /** The server's error answer, or null. */
    public ApiErrorResponse getApiErrorResponse() {
        return apiErrorResponse;
    }

    /**
     * Its constructor has package access, so only this package builds it.
     */
    public static class ApiErrorResponse {
        private final String message;

        ApiErrorResponse(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
