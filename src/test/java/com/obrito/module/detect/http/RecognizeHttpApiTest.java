/*
 * Tests RecognizeHttpApi.api.uploadImage against a JDK HttpServer on a loopback port. serve
 * registers /upload with a fixed status and body. It records each request as method, Content-Type
 * and body, decoding the body as ISO-8859-1 so each byte maps to one char and the binary image
 * bytes stay comparable. upload writes a small temp image, sends it and waits up to ten seconds,
 * idling the main looper, until one callback stores either the parsed ReUpload or a "failed:"
 * message. The tests check for a single multipart POST with the file under myFiles and picType
 * front. They also check that a 500 reply fails with its status and that a stopped server fails
 * too.
 */
package com.obrito.module.detect.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The image upload job through RecognizeHttpApi and the core's ApiManager. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeHttpApiTest {

    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    /** Serves /upload with the given status and body; records each request as text. */
    private String serve(final int status, final String reply) throws Exception {
        // Port 0 lets the OS choose a free port; the returned URL reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads the whole body in 4096-byte chunks until read returns -1.
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            requests.add(exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count sends the reply with a fixed Content-Length.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sends the upload and idles the main looper until a callback ran: a ReUpload or "failed:". */
    private Object upload(String host) throws Exception {
        File image = File.createTempFile("card", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 'c', 'a', 'r', 'd'});
        final Object[] result = new Object[1];
        Call<ReUpload> call = RecognizeHttpApi.api.uploadImage(host, image, "front");
        call.request(new ReqCallBack<ReUpload>() {
            @Override
            public void onReqSuccess(ReUpload reply) {
                result[0] = reply;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                result[0] = "failed:" + errorMsg;
            }
        });
        // Robolectric's paused main looper runs posted work only when idled, so the loop idles it
        // every 10 ms. If no callback arrives within ten seconds, null is returned.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void uploadSendsOneMultipartPostAndParsesTheReply() throws Exception {
        String host = serve(200, "{\"errorNo\":\"0\",\"errorInfo\":\"ok\"}");

        ReUpload reply = (ReUpload) upload(host);

        assertEquals("0", reply.getErrorNo());
        assertEquals("ok", reply.getErrorInfo());
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST multipart/form-data"));
        assertTrue(request, request.contains("name=\"myFiles\"; filename=\"card"));
        assertTrue(request, request.contains("\u00FF\u00D8card"));
        // (?s) lets .* cross line breaks; the part value follows the blank line that ends the
        // part's headers.
        assertTrue(request, request.matches("(?s).*name=\"picType\".*\r\n\r\nfront\r\n.*"));
    }

    @Test
    public void errorReplyAndDownServerReachOnReqFailed() throws Exception {
        String host = serve(500, "{\"errorNo\":\"0\",\"errorInfo\":\"ok\"}");
        // The 500 reply carries a success-shaped body, so the failure comes from the status alone.
        assertTrue(String.valueOf(upload(host)).startsWith("failed:HTTP 500"));

        server.stop(0);
        // Set to null so the after-test step does not stop it a second time.
        server = null;
        assertTrue(String.valueOf(upload(host)).startsWith("failed:"));
    }
}
