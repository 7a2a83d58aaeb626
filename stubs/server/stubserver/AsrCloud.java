/*
 * Stand-in for the Tencent ASR private cloud (voice.cgi). Takes the multipart slice requests the
 * engine sends (part "para": JSON with voice_id and seq; part "data": 16 kHz 16-bit PCM; query
 * "end" 1 on a voice's last slice), keeps each voice's audio by seq and answers voice_id, seq and
 * a text computed from the voice's audio in seq order: its pitch (by zero crossings of the sound),
 * its length and its loudness, e.g. "高音0.8秒，响亮。" (no recognizer is served). A slice answer
 * describes the audio up to the first gap; the end slice is answered once every earlier slice of
 * its voice has come. The first answer of a voice sets a cookie; a slice carrying another cookie
 * gets 403, a request without para/data 400.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class AsrCloud {
    public static final String PATH = "/voice.cgi";
    private static final int RATE = 16000;

    private AsrCloud() {
    }

    private static final class Voice {
        final String cookie = "asr_voice=" + UUID.randomUUID().toString().replace("-", "");
        final TreeMap<Integer, short[]> slices = new TreeMap<>();
        int endSeq = -1;
        HttpExchange pendingEnd;

        /** Samples of seq 0..last with no gap (last < 0: up to the first gap). */
        short[] audio(int last) {
            int n = 0;
            int seq = 0;
            for (; slices.containsKey(seq) && (last < 0 || seq <= last); seq++) {
                n += slices.get(seq).length;
            }
            short[] all = new short[n];
            int pos = 0;
            for (int i = 0; i < seq; i++) {
                short[] s = slices.get(i);
                System.arraycopy(s, 0, all, pos, s.length);
                pos += s.length;
            }
            return all;
        }

        boolean complete() {
            for (int i = 0; i <= endSeq; i++) {
                if (!slices.containsKey(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static void register(HttpServer server) {
        final Map<String, Voice> voices = new HashMap<>();
        server.createContext(PATH, ex -> handle(ex, voices));
    }

    private static void handle(HttpExchange ex, Map<String, Voice> voices) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? new HashMap<>() : parts(body, type.substring(b + 9).trim());
        if (!"POST".equals(ex.getRequestMethod()) || parts.get("para") == null || parts.get("data") == null) {
            send(ex, 400, null, "{\"error\":\"para and data parts expected\"}");
            return;
        }
        JsonObject para = JsonParser.parseString(new String(parts.get("para"), StandardCharsets.UTF_8)).getAsJsonObject();
        String voiceId = para.get("voice_id").getAsString();
        int seq = para.get("seq").getAsInt();
        byte[] data = parts.get("data");
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }
        synchronized (voices) {
            Voice voice = voices.computeIfAbsent(voiceId, k -> new Voice());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null && !cookie.equals(voice.cookie)) {
                send(ex, 403, null, "{\"error\":\"cookie of another voice\"}");
                return;
            }
            voice.slices.put(seq, samples);
            if ("1".equals(query.get("end"))) {
                voice.endSeq = seq;
                voice.pendingEnd = ex;
            } else {
                answer(ex, voiceId, seq, voice, -1);
            }
            if (voice.pendingEnd != null && voice.complete()) {
                answer(voice.pendingEnd, voiceId, voice.endSeq, voice, voice.endSeq);
                voices.remove(voiceId);
            }
        }
    }

    private static void answer(HttpExchange ex, String voiceId, int seq, Voice voice, int last) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("voice_id", voiceId);
        reply.addProperty("seq", seq);
        reply.addProperty("text", describe(voice.audio(last)));
        send(ex, 200, voice.cookie, reply.toString());
    }

    /** Pitch, length and loudness of the sound in the audio (10 ms windows over RMS 300); "" for silence. */
    static String describe(short[] audio) {
        long crossings = 0;
        long sound = 0;
        double energy = 0;
        for (int w = 0; w < audio.length; w += RATE / 100) {
            int end = Math.min(audio.length, w + RATE / 100);
            double sum = 0;
            int cross = 0;
            for (int i = w; i < end; i++) {
                sum += (double) audio[i] * audio[i];
                if (i > w && (audio[i] >= 0) != (audio[i - 1] >= 0)) {
                    cross++;
                }
            }
            if (Math.sqrt(sum / (end - w)) > 300) {
                sound += end - w;
                energy += sum;
                crossings += cross;
            }
        }
        if (sound == 0) {
            return "";
        }
        double hz = crossings / 2.0 / ((double) sound / RATE);
        String pitch = hz < 300 ? "低音" : hz < 1000 ? "中音" : "高音";
        String loudness = Math.sqrt(energy / sound) > 3000 ? "响亮" : "轻柔";
        return String.format(Locale.ROOT, "%s%.1f秒，%s。", pitch, (double) audio.length / RATE, loudness);
    }

    /** The parts of a multipart body by name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            int name = text.indexOf("name=\"", at);
            if (name >= 0 && name < head) {
                String key = text.substring(name + 6, text.indexOf('"', name + 6));
                parts.put(key, text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
        return parts;
    }

    private static void send(HttpExchange ex, int code, String cookie, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
