/*
 * Stand-in for the platforms' web APIs that the share library calls (not reachable here): a small
 * working replacement on the JDK's HttpServer, with only the paths that the handlers call, its
 * state in memory. WeCom: cgi-bin/gettoken and cgi-bin/user/getuserinfo. Douyin:
 * oauth/access_token/ and oauth/userinfo/. LinkedIn: the profile (v1/people/~:(...)) and
 * v1/people/~/shares, for the member whose token is in the Authorization header. Douban and
 * Renren: a sign-in page (douban/auth, renren/auth) that redirects to the handler's wait URL with
 * a new uid and token, and a share API (douban/share, renren/share). The platforms' apps, played
 * in a run, tell it whose a code or token is (giveWeComCode, giveDouyinCode, giveLinkedInToken).
 */
package com.zalratec.btopserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformApiServer extends JsonServer {
    /** The wait URL of each platform that signs in on a page. */
    private static final Map<String, String> WAIT_URLS = Map.of("douban", "douban/main", "renren", "renr2/main");
    private final SecureRandom random = new SecureRandom();
    /** What each code and token stands for, by "<kind>:<code or token>". */
    private final Map<String, Object> grants = new ConcurrentHashMap<>();
    /** The texts posted by each user, by "<platform>:<user>". */
    private final Map<String, List<String>> posts = new ConcurrentHashMap<>();
    /** The last uid that a sign-in page gave. */
    private final AtomicInteger uids = new AtomicInteger(1000);

    /** A server on 127.0.0.1 at the port (0: any free port). */
    public PlatformApiServer(int port) throws IOException {
        super(port);
        handle("/cgi-bin/gettoken", this::wecomToken);
        handle("/cgi-bin/user/getuserinfo", this::wecomUser);
        handle("/oauth/access_token/", this::douyinToken);
        handle("/oauth/userinfo/", this::douyinUser);
        server.createContext("/v1/people/", this::linkedIn);
        for (String platform : WAIT_URLS.keySet()) {
            server.createContext("/" + platform + "/auth", exchange -> signIn(exchange, platform));
            server.createContext("/" + platform + "/share", exchange -> share(exchange, platform));
        }
    }

    /** The WeCom app gave the user this sign-in code. */
    public void giveWeComCode(String code, String userId) {
        grants.put("wecom-code:" + code, userId);
    }

    /** The Douyin app gave the user (a nickname and a mobile number) this sign-in code. */
    public void giveDouyinCode(String code, String nickname, String mobile) {
        grants.put("douyin-code:" + code, json("open_id", newKey(), "nickname", nickname, "mobile", mobile));
    }

    /** The LinkedIn app gave the member this token. */
    public void giveLinkedInToken(String token, String id, String firstName, String lastName) {
        grants.put("linkedin:" + token, json("id", id, "firstName", firstName, "lastName", lastName,
                "formattedName", firstName + " " + lastName));
    }

    /** The texts that the user posted on the platform ("linkedin", "douban", "renren"). */
    public List<String> getPosts(String platform, String user) {
        return posts.getOrDefault(platform + ":" + user, List.of());
    }

    private interface Call {
        JSONObject answer(Map<String, String> query) throws GeneralSecurityException;
    }

    /** A GET whose query is answered with JSON (HTTP 200; a refusal is in the JSON). */
    private void handle(String path, Call call) {
        server.createContext(path, exchange -> {
            try {
                reply(exchange, 200, call.answer(fields(exchange.getRequestURI().getRawQuery())));
            } catch (GeneralSecurityException e) {
                reply(exchange, 500, json("message", e.getMessage()));
            }
        });
    }

    private JSONObject wecomToken(Map<String, String> query) {
        String corpId = query.getOrDefault("corpid", "");
        // Any non-empty corpsecret is taken, and the token never expires here, whereas WeCom
        // checks the secret against the corp and ends the token after the 7200 seconds it reports.
        if (corpId.isEmpty() || query.getOrDefault("corpsecret", "").isEmpty()) {
            return json("errcode", 41004, "errmsg", "corpid or corpsecret missing");
        }
        String token = newKey();
        grants.put("wecom-token:" + token, corpId);
        return json("errcode", 0, "errmsg", "ok", "access_token", token, "expires_in", 7200);
    }

    private JSONObject wecomUser(Map<String, String> query) {
        if (!grants.containsKey("wecom-token:" + query.get("access_token"))) {
            return json("errcode", 40014, "errmsg", "invalid access_token");
        }
        Object userId = grants.remove("wecom-code:" + query.get("code"));
        if (userId == null) {
            return json("errcode", 40029, "errmsg", "invalid code");
        }
        return json("errcode", 0, "errmsg", "ok", "UserId", userId);
    }

    private JSONObject douyinToken(Map<String, String> query) {
        Object user = grants.remove("douyin-code:" + query.get("code"));
        // client_key is never read and any non-empty client_secret passes, and the token never
        // expires, whereas Douyin checks the key and secret against the registered app.
        String secret = query.getOrDefault("client_secret", "");
        if (user == null || secret.isEmpty()) {
            return json("data", json("error_code", 10007, "description", "invalid code or client_secret"));
        }
        String token = newKey();
        grants.put("douyin-token:" + token, new Object[] {user, secret});
        return json("data", json("error_code", 0, "description", "", "access_token", token,
                "open_id", ((JSONObject) user).optString("open_id"), "expires_in", 86400));
    }

    private JSONObject douyinUser(Map<String, String> query) throws GeneralSecurityException {
        Object[] grant = (Object[]) grants.get("douyin-token:" + query.get("access_token"));
        if (grant == null) {
            return json("data", json("error_code", 2190008, "description", "access_token is invalid"));
        }
        JSONObject user = (JSONObject) grant[0];
        return json("data", json("error_code", 0, "description", "", "open_id", user.optString("open_id"),
                "nickname", user.optString("nickname"),
                "encrypt_mobile", encrypt((String) grant[1], user.optString("mobile"))));
    }

    /** Base64 of AES-256-CBC (PKCS5) whose key is the secret's first 32 bytes and IV the key's first 16. */
    private static String encrypt(String secret, String text) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(secret.getBytes(StandardCharsets.UTF_8), 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void linkedIn(HttpExchange exchange) throws IOException {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JSONObject member = (JSONObject) grants.get("linkedin:" + authorization.replaceFirst("^Bearer ", ""));
        String path = exchange.getRequestURI().getPath();
        if (member == null) {
            reply(exchange, 401, json("errorCode", 0, "message", "Invalid access token", "status", 401));
        } else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/v1/people/~:")) {
            reply(exchange, 200, member);
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/v1/people/~/shares")) {
            String comment;
            try {
                comment = new JSONObject(body(exchange)).optString("comment");
            } catch (JSONException e) {
                reply(exchange, 400, json("errorCode", 0, "message", e.getMessage(), "status", 400));
                return;
            }
            int number = post("linkedin", member.optString("id"), comment);
            reply(exchange, 201, json("updateKey", "UPDATE-" + member.optString("id") + "-" + number));
        } else {
            reply(exchange, 404, json("errorCode", 0, "message", "no such resource", "status", 404));
        }
    }

    /** The sign-in page: signs a new user in and redirects to the platform's wait URL. */
    private void signIn(HttpExchange exchange, String platform) throws IOException {
        // No one is asked to sign in or approve, and each visit makes a new uid, whereas Douban
        // and Renren show a sign-in page and give a returning user the same uid.
        String uid = String.valueOf(uids.incrementAndGet());
        String token = newKey();
        grants.put(platform + ":" + token, uid);
        String host = exchange.getRequestHeaders().getFirst("Host");
        exchange.getResponseHeaders().set("Location", "http://" + host + "/" + WAIT_URLS.get(platform)
                + "?uid=" + uid + "&access_token=" + token + "&expires_in=3600");
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** A form POST of the status for a uid with the token issued to it. */
    private void share(HttpExchange exchange, String platform) throws IOException {
        Map<String, String> form = fields(body(exchange));
        String uid = form.get("uid");
        if (uid == null || !uid.equals(grants.get(platform + ":" + form.get("access_token")))) {
            reply(exchange, 401, json("code", 401, "msg", "invalid access_token for uid"));
            return;
        }
        reply(exchange, 200, json("id", post(platform, uid, form.get("status")), "text", form.get("status")));
    }

    private int post(String platform, String user, String text) {
        List<String> texts = posts.computeIfAbsent(platform + ":" + user, key -> new CopyOnWriteArrayList<>());
        texts.add(text);
        return texts.size();
    }

    private String newKey() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    private static JSONObject json(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
