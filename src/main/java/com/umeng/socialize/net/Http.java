/*
 * Performs blocking HTTP GETs and form POSTs with 10-second connect and read timeouts, reading
 * whole bodies into memory. A static, thread-safe prefix map can redirect requests: at() swaps a
 * matching platform address prefix for the configured server, and get and fetch route through it.
 * fetch logs failures and returns null, get turns that null into an empty string, and post lets
 * the IOException propagate.
 */
package com.umeng.socialize.net;

import com.umeng.socialize.utils.SLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Plain HTTP for the platforms' web APIs. */
public class Http {
    /** The servers that settings put in place of platforms' own addresses. */
    private static final Map<String, String> servers = new ConcurrentHashMap<>();

    /**
     * A setting: requests to the platform's own address (e.g. "https://qyapi.weixin.qq.com/") go
     * to the server (e.g. "http://127.0.0.1:8081/") instead.
     */
    public static void setServer(String platformAddress, String server) {
        servers.put(platformAddress, server);
    }

    /** The URL, at the server that a setting gives for its platform's address, if any. */
    public static String at(String url) {
        for (Map.Entry<String, String> server : servers.entrySet()) {
            if (url.startsWith(server.getKey())) {
                return server.getValue() + url.substring(server.getKey().length());
            }
        }
        return url;
    }

    /** The response body of a GET, or "" when the request fails. */
    static String get(String url) {
        byte[] body = fetch(url);
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /** The response body of a GET, or null when the request fails. */
    public static byte[] fetch(String url) {
        try {
            return send((HttpURLConnection) new URL(at(url)).openConnection());
        } catch (IOException e) {
            SLog.error(e);
            return null;
        }
    }

    /** The response body of a form POST; an HTTP error status throws. */
    public static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Fields with null values are left out entirely; keys and values are URL-encoded as
            // UTF-8 and joined with '&'.
            if (field.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body must be written before send() reads the response, since getInputStream() is
        // what completes the request.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(send(connection), StandardCharsets.UTF_8);
    }

    private static byte[] send(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream() throws for HTTP error statuses: the exception reaches post's caller,
        // and fetch turns it into null. disconnect runs either way.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
