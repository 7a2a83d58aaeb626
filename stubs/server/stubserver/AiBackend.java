/*
 * Stands in for the AI video witness backend: POST /ai/config serves the script in
 * <data>/script.json (needs a token and the license-code header: the RSA text, 256 bytes in
 * Base64); POST /ai/tts fills the %(key) placeholders of the script line videoId with the values
 * sent (key and value are comma lists) and answers the text and the line's MP3 url; POST
 * /ai/facecompare (multipart) answers from the image sent (unreadable: 400; a flat image does not
 * pass); GET /ai/mp3/<name> serves <data>/mp3/<name>. Relative urls in the script are made
 * absolute against the request's host. Data folder: system property stub.ai.data, else
 * stubs/server/data/ai.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AiBackend {

    private AiBackend() {
    }

    static Path data() {
        return Paths.get(System.getProperty("stub.ai.data", "stubs/server/data/ai"));
    }

    public static void register(HttpServer server) {
        server.createContext("/ai/config", ex -> handle(ex, () -> {
            Map<String, byte[]> form = form(ex);
            String license = ex.getRequestHeaders().getFirst("license-code");
            if (!hasToken(form) || license == null || decodedLength(license) != 256) {
                return reply(ex, 401, error("no token or license-code"));
            }
            return reply(ex, 200, script(ex));
        }));
        server.createContext("/ai/tts", ex -> handle(ex, () -> {
            Map<String, byte[]> form = form(ex);
            JsonObject bean = bean(script(ex), text(form, "videoId"));
            if (!hasToken(form) || bean == null) {
                return reply(ex, hasToken(form) ? 404 : 401, error("no token or no such videoId"));
            }
            String text = bean.get("text").getAsString();
            String[] keys = text(form, "key").split(",", -1);
            String[] values = text(form, "value").split(",", -1);
            for (int i = 0; i < keys.length && i < values.length; i++) {
                text = text.replace("%(" + keys[i] + ")", values[i]);
            }
            JsonObject out = new JsonObject();
            out.addProperty("text", text);
            out.add("mp3Url", bean.get("mp3Url"));
            out.add("mp4Url", bean.get("mp4Url"));
            return reply(ex, 200, out);
        }));
        server.createContext("/ai/facecompare", ex -> handle(ex, () -> {
            Map<String, byte[]> form = form(ex);
            byte[] file = form.get("file");
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (!hasToken(form) || image == null) {
                return reply(ex, 400, error("no token or no image"));
            }
            double sum = 0, sq = 0;
            int n = image.getWidth() * image.getHeight();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    int l = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                    sum += l;
                    sq += l * l;
                }
            }
            double sd = Math.sqrt(Math.max(0, sq / n - sum / n * (sum / n)));
            JsonObject out = new JsonObject();
            out.addProperty("similarity", Math.min(1, sd / 32));
            out.addProperty("pass", sd >= 8);
            return reply(ex, 200, out);
        }));
        server.createContext("/ai/mp3/", ex -> handle(ex, () -> {
            Path file = data().resolve("mp3").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
            if (!Files.isRegularFile(file)) {
                return reply(ex, 404, error("no such file"));
            }
            byte[] body = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            return null;
        }));
    }

    interface Body {
        Void run() throws IOException;
    }

    private static void handle(HttpExchange ex, Body body) throws IOException {
        try {
            body.run();
        } catch (RuntimeException e) {
            reply(ex, 400, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The script with each relative url made absolute against the request's host. */
    private static JsonObject script(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ai/";
        JsonObject script = new Gson().fromJson(new String(Files.readAllBytes(data().resolve("script.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : script.getAsJsonArray("configBeans")) {
            for (String key : new String[]{"mp3Url", "mp4Url", "videoUrl", "repeatMp3"}) {
                JsonElement url = e.getAsJsonObject().get(key);
                if (url != null && !url.getAsString().contains("://")) {
                    e.getAsJsonObject().addProperty(key, base + url.getAsString());
                }
            }
        }
        return script;
    }

    private static JsonObject bean(JsonObject script, String videoId) {
        JsonArray beans = script.getAsJsonArray("configBeans");
        for (JsonElement e : beans) {
            if (e.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int decodedLength(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static boolean hasToken(Map<String, byte[]> form) {
        return !text(form, "token").isEmpty();
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] v = form.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    /** The query and the body's fields: URL-encoded form or multipart. */
    static Map<String, byte[]> form(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        parseUrlEncoded(form, ex.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int head = at + boundary.length + 2;
                int end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
                int next = indexOf(body, boundary, head);
                if (end < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"") + 6;
                form.put(headers.substring(n, headers.indexOf('"', n)),
                        java.util.Arrays.copyOfRange(body, end + 4, next - 2));
                at = next;
            }
        } else {
            parseUrlEncoded(form, new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void parseUrlEncoded(Map<String, byte[]> form, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(k, v.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static Void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return null;
    }
}
