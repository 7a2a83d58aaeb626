/*
 * Stand-in for Tencent Youtu's closed CommonUtils (sdkkitframework.common): the message JSON of the
 * framework's events and the Youtu open-platform request signature.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /** How long a signature stays valid. */
    public static final long SIGN_EXPIRE_SECONDS = 30L * 24 * 3600;
    private static final SecureRandom random = new SecureRandom();

    /** {"errorcode": code, "errormsg": msg, "extra_info": extra} as text. */
    public static String makeMessageJson(int code, String msg, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorcode", code);
            json.put("errormsg", msg);
            json.put("extra_info", extra);
        } catch (JSONException e) {
            YtLogger.e("CommonUtils", e.getLocalizedMessage());
        }
        return json.toString();
    }

    /**
     * base64(HMAC-SHA1(text, secretKey) + text) with text
     * "a=appId&k=secretId&e=expiry&t=now&r=random&u=userId" (times in seconds).
     */
    public static String getYoutuOpenAppSign(String appId, String secretId, String secretKey, String userId)
            throws Exception {
        if (appId == null || secretId == null || secretKey == null) {
            throw new IllegalArgumentException("app id and secrets are needed to sign");
        }
        long now = System.currentTimeMillis() / 1000;
        String text = "a=" + appId + "&k=" + secretId + "&e=" + (now + SIGN_EXPIRE_SECONDS) + "&t=" + now
                + "&r=" + Math.abs(random.nextInt()) + "&u=" + (userId == null ? "" : userId);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hmac = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[hmac.length + textBytes.length];
        System.arraycopy(hmac, 0, all, 0, hmac.length);
        System.arraycopy(textBytes, 0, all, hmac.length, textBytes.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }
}
