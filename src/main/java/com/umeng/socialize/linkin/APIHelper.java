/*
 * Sends LinkedIn API requests with the session's bearer token. getRequest and postRequest both go
 * through request, which reads the token on the calling thread, then starts a new thread per
 * request to open the connection, send the optional JSON body and read the reply; answer then
 * posts exactly one callback, success or error, to the main thread.
 */
package com.umeng.socialize.linkin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.linkin.errors.LIApiError;
import com.umeng.socialize.linkin.listeners.ApiListener;
import com.umeng.socialize.linkin.listeners.ApiResponse;
import com.umeng.socialize.net.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * LinkedIn's REST API with the session's token: each request runs in the background and answers
 * its listener on the main thread.
 */
public class APIHelper {
    /**
     * Created lazily on the first getInstance; the Context is not used.
     */
    private static APIHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void getRequest(Context context, String url, ApiListener listener) {
        request(context, "GET", url, null, listener);
    }

    public void postRequest(Context context, String url, JSONObject body, ApiListener listener) {
        request(context, "POST", url, body, listener);
    }

    private void request(Context context, final String method, final String url, final JSONObject body,
                         final ApiListener listener) {
        // Read once at call time; a null token sends "Bearer " with nothing after it.
        final AccessToken token = LISessionManager.getInstance(context).getSession().getAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = null;
                LIApiError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Http.at(url)).openConnection();
                    // 10 s each to connect and to read; a timeout is an IOException and ends in
                    // onApiError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Authorization", "Bearer " + (token == null ? "" : token.getValue()));
                    connection.setRequestProperty("x-li-format", "json");
                    // Only a non-null body is written, so getRequest sends none.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        // Closing the stream finishes the body before the status is read.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int status = connection.getResponseCode();
                    // Below 400 the body is read, otherwise the error stream, which may be null
                    // and then reads as "".
                    String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    if (status < 400) {
                        // An empty body, as with a 204, gives an empty object, never null.
                        response = new ApiResponse(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    } else {
                        // E.g. a 401 gives the message "HTTP 401", with the body for LIApiError to
                        // parse.
                        error = new LIApiError("HTTP " + status, text);
                    }
                } catch (IOException | JSONException e) {
                    // A 2xx body that is not JSON also lands here, without any server body.
                    error = new LIApiError(e.getMessage(), null);
                }
                answer(listener, response, error);
            }
        }).start();
    }

    /** Answers the listener on the main thread: the response, or the error when there is one. */
    private void answer(final ApiListener listener, final ApiResponse response, final LIApiError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onApiSuccess(response);
                } else {
                    listener.onApiError(error);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as empty text.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, then decodes all the bytes as UTF-8 at
            // once, so a character split across chunks is kept whole.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
