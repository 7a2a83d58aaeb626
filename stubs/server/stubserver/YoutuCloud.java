/*
 * Stand-in for the Youtu cloud (Tencent's liveness and video ID-card services). Both check the
 * request's signature (CommonUtils.getYoutuOpenAppSign: base64 of HMAC-SHA1 + "a=..&k=..&e=..&t=..")
 * against the configured app id and secrets (system properties stub.youtu.app_id,
 * stub.youtu.secret_id, stub.youtu.secret_key; defaults: those of configs/YtSDKSettings.json) and
 * the payload, and answer one JSON line: errorcode 0 with the result, or an error code with errormsg.
 *   POST /youtu/liveness  {app_id, session_id, image (base64 JPEG), action_seq [1..4] or lip_digits,
 *                          begin_ts <= end_ts, sign}
 *   POST /youtu/viid      header Authorization: sign; {app_id, session_id, image (base64 of the
 *                          YtVideoEncoder raw video), timestamps [0, orth, expose, end] in order}
 *                          -> card_info read from the QR code in the video's frames.
 * Error codes: 1001 signature, 1002 payload, 1003 no card in the video.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class YoutuCloud {
    static final String APP_ID = System.getProperty("stub.youtu.app_id", "10000001");
    static final String SECRET_ID = System.getProperty("stub.youtu.secret_id", "AKIDkhappYoutuStub");
    static final String SECRET_KEY = System.getProperty("stub.youtu.secret_key", "khappYoutuStubSecretKey");

    private YoutuCloud() {
    }

    /** A refused request: errorcode and errormsg. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void register(HttpServer server) {
        server.createContext("/youtu/liveness", ex -> handle(ex, false));
        server.createContext("/youtu/viid", ex -> handle(ex, true));
    }

    private static void handle(HttpExchange ex, boolean viid) throws IOException {
        JsonObject reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Refused(1002, "POST only");
            }
            JsonObject req;
            try {
                req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused(1002, "body is not a JSON object");
            }
            checkSign(viid ? ex.getRequestHeaders().getFirst("Authorization") : str(req, "sign"));
            if (!APP_ID.equals(str(req, "app_id"))) {
                throw new Refused(1002, "app_id mismatch");
            }
            reply = viid ? videoIdCard(req) : liveness(req);
            reply.addProperty("errorcode", 0);
            reply.addProperty("errormsg", "OK");
            reply.addProperty("session_id", str(req, "session_id"));
        } catch (Refused r) {
            reply = new JsonObject();
            reply.addProperty("errorcode", r.code);
            reply.addProperty("errormsg", r.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void checkSign(String sign) throws Refused {
        if (sign == null) {
            throw new Refused(1001, "no signature");
        }
        byte[] all;
        try {
            all = Base64.getDecoder().decode(sign);
        } catch (IllegalArgumentException e) {
            throw new Refused(1001, "signature is not base64");
        }
        if (all.length <= 20) {
            throw new Refused(1001, "signature too short");
        }
        byte[] text = java.util.Arrays.copyOfRange(all, 20, all.length);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            if (!MessageDigest.isEqual(mac.doFinal(text), java.util.Arrays.copyOf(all, 20))) {
                throw new Refused(1001, "signature mismatch");
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new Refused(1001, "signature not checked: " + e);
        }
        Map<String, String> p = new HashMap<>();
        for (String kv : new String(text, StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        try {
            if (!APP_ID.equals(p.get("a")) || !SECRET_ID.equals(p.get("k"))) {
                throw new Refused(1001, "signature for another app");
            }
            if (Long.parseLong(p.get("e")) < now || Long.parseLong(p.get("t")) > now + 300) {
                throw new Refused(1001, "signature expired");
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refused(1001, "signature times missing");
        }
    }

    private static JsonObject liveness(JsonObject req) throws Refused {
        byte[] image = base64(req, "image");
        if (image.length < 4 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8) {
            throw new Refused(1002, "image is not a JPEG");
        }
        JsonObject result = new JsonObject();
        if (req.has("lip_digits")) {
            String digits = str(req, "lip_digits");
            if (digits == null || !digits.matches("[0-9]+")) {
                throw new Refused(1002, "lip_digits are not digits");
            }
            result.addProperty("lip_digits", digits);
        } else {
            JsonArray seq = req.has("action_seq") && req.get("action_seq").isJsonArray() ? req.getAsJsonArray("action_seq") : null;
            if (seq == null || seq.size() == 0) {
                throw new Refused(1002, "no action_seq");
            }
            for (JsonElement a : seq) {
                if (a.getAsInt() < 1 || a.getAsInt() > 4) {
                    throw new Refused(1002, "unknown action " + a);
                }
            }
            result.add("action_seq", seq);
        }
        long begin = num(req, "begin_ts"), end = num(req, "end_ts");
        if (begin > end) {
            throw new Refused(1002, "end_ts before begin_ts");
        }
        result.addProperty("live_status", "passed");
        result.addProperty("image_size", image.length);
        result.addProperty("duration_ms", end - begin);
        return result;
    }

    private static JsonObject videoIdCard(JsonObject req) throws Refused {
        JsonArray ts = req.has("timestamps") && req.get("timestamps").isJsonArray() ? req.getAsJsonArray("timestamps") : null;
        if (ts == null || ts.size() != 4) {
            throw new Refused(1002, "timestamps missing");
        }
        long orth = ts.get(1).getAsLong(), expose = ts.get(2).getAsLong(), end = ts.get(3).getAsLong();
        if (ts.get(0).getAsLong() != 0 || orth > 0 || expose < 0 || expose > end || end <= 0) {
            throw new Refused(1002, "timestamps out of order");
        }
        String card = null;
        int frames = 0;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(base64(req, "image")))) {
            StringBuilder header = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("no header");
                }
                header.append((char) c);
            }
            String[] h = header.toString().split(" ");
            if (!"video/x-yt-nv21".equals(h[0])) {
                throw new IOException("not a raw video");
            }
            int w = Integer.parseInt(h[1]), hgt = Integer.parseInt(h[2]);
            while (in.available() > 0) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                frames++;
                if (card == null && frame.length == w * hgt * 3 / 2) {
                    card = readCode(frame, w, hgt);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new Refused(1002, "video unreadable: " + e.getMessage());
        }
        if (card == null) {
            throw new Refused(1003, "no card in the video");
        }
        JsonObject result = new JsonObject();
        try {
            result.add("card_info", JsonParser.parseString(card));
        } catch (RuntimeException e) {
            result.addProperty("card_info", card);
        }
        result.addProperty("frame_count", frames);
        result.addProperty("duration_ms", end);
        return result;
    }

    private static String readCode(byte[] frame, int w, int h) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, w, h, 0, 0, w, h, false))),
                    Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static long num(JsonObject o, String key) throws Refused {
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            throw new Refused(1002, key + " missing");
        }
    }

    private static byte[] base64(JsonObject o, String key) throws Refused {
        String s = str(o, key);
        if (s == null || s.isEmpty()) {
            throw new Refused(1002, key + " missing");
        }
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Refused(1002, key + " is not base64");
        }
    }
}
