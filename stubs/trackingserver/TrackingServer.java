// Stand-in for the ad network's tracking server, which can't be had here: a small HTTP server on this
// machine that answers each POST with 200 and prints the event it received, decoded.
// Start: java stubs/trackingserver/TrackingServer.java [port], 8765 by default (the manifest's tracking_server_url).
package trackingserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TrackingServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder event = new StringBuilder("event received:");
            for (String field : body.split("&"))
                event.append(' ').append(URLDecoder.decode(field, StandardCharsets.UTF_8));
            System.out.println(event);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("tracking server stand-in on http://localhost:" + port);
    }
}
