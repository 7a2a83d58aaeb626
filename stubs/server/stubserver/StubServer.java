/*
 * Stand-in server: replaces the three backends the app talks to (the AI backend, the ASR private
 * cloud and the Youtu cloud) with one small program on 127.0.0.1. Each backend registers its
 * handlers here. Port: first argument, else the system property stub.port, else 8765.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AiBackend.register(server);
        AsrCloud.register(server);
        YoutuCloud.register(server);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8765);
        HttpServer server = start(port);
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
