/*
 * Stand-in for the login server (not available): a small working replacement on the JDK's
 * HttpServer that keeps accounts and codes in memory. Accounts are phones (with their area code)
 * or emails with a password; a social login takes the platform's id or token. It prints each code
 * it "sends". Every answer is HTTP 200 with JSON; a refusal is {"error":{"message":...}}.
 */
package com.zalratec.btopserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class LoginServer extends JsonServer {
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A server on 127.0.0.1 at the port (0: any free port). */
    public LoginServer(int port) throws IOException {
        super(port);
        handle("login", this::login);
        handle("socialLogin", this::socialLogin);
        handle("getCaptcha", this::getCaptcha);
        handle("signup", this::signup);
        handle("forgetPwd", this::forgetPwd);
    }

    /** The last code sent to the account ("86 13800000000" or an email) for the purpose. */
    public String getSentCode(String purpose, String account) {
        return codes.get(purpose + ":" + account);
    }

    private void handle(String path, Function<Map<String, String>, JSONObject> call) {
        server.createContext("/" + path, exchange -> {
            JSONObject answer;
            try {
                answer = call.apply(fields(body(exchange)));
            } catch (IllegalArgumentException e) {
                answer = error(e.getMessage());
            }
            reply(exchange, 200, answer);
        });
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(String name, Object value) {
        try {
            return new JSONObject().put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account: a phone with its area ("+86", "86"), or an email when the area is "" or "-1". */
    private static String account(String areaCode, String phone, String email) {
        String area = areaCode == null ? "" : areaCode.replace("+", "");
        if (area.isEmpty() || area.equals("-1")) {
            if (email == null || email.isEmpty()) {
                throw new IllegalArgumentException("no account given");
            }
            return email.toLowerCase();
        }
        return area + " " + phone;
    }

    /** Signs in: the answer's "_Akey" is a new key. */
    private JSONObject signIn() {
        return answer("_Akey", new java.math.BigInteger(128, random).toString(16));
    }

    private JSONObject login(Map<String, String> form) {
        String account = account(form.get("area_code"), form.get("account"), form.get("account"));
        if (!passwords.containsKey(account)) {
            return error("account not found");
        }
        if (!passwords.get(account).equals(form.get("password"))) {
            return error("wrong password");
        }
        return signIn();
    }

    private JSONObject socialLogin(Map<String, String> form) {
        String id = form.getOrDefault("openid", "").isEmpty() ? form.get("access_token") : form.get("openid");
        if (id == null || id.isEmpty()) {
            return error("no token given");
        }
        return signIn();
    }

    private JSONObject getCaptcha(Map<String, String> form) {
        String purpose = form.get("purpose");
        String account = account(form.get("area_code"), form.get("account"), form.get("account"));
        if ("signup".equals(purpose) && passwords.containsKey(account)) {
            return error("account already exists");
        }
        if ("forget".equals(purpose) && !passwords.containsKey(account)) {
            return error("account not found");
        }
        if (!"signup".equals(purpose) && !"forget".equals(purpose)) {
            return error("unknown purpose");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + account, code);
        System.out.println("LoginServer: code for " + account + " (" + purpose + "): " + code);
        JSONObject answer = answer("code", 1);
        try {
            return answer.put("message", "code sent");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the account's code for the purpose, once; a wrong or missing code refuses. */
    private void checkCode(String purpose, String account, String code) {
        if (code == null || !code.equals(codes.get(purpose + ":" + account))) {
            throw new IllegalArgumentException("wrong code");
        }
        codes.remove(purpose + ":" + account);
    }

    private JSONObject signup(Map<String, String> form) {
        String phone = form.get("phone");
        String account = account(phone == null || phone.isEmpty() ? "" : form.get("area_code"), phone, form.get("email"));
        if (passwords.containsKey(account)) {
            return error("account already exists");
        }
        checkCode("signup", account, form.get("captcha"));
        passwords.put(account, form.get("password"));
        return new JSONObject();
    }

    private JSONObject forgetPwd(Map<String, String> form) {
        String account = account(form.get("area_code"), form.get("phone"), form.get("email"));
        if (!passwords.containsKey(account)) {
            return error("account not found");
        }
        checkCode("forget", account, form.get("captcha"));
        passwords.put(account, form.get("password"));
        return new JSONObject();
    }
}
