// Stand-in of a Discord webhook: a small HTTP receiver on 127.0.0.1 that prints each POST body and answers
// 204 No Content, as Discord does. Point a webhook URL in DiscordLogsJsonFormats.json at http://127.0.0.1:PORT/...
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class WebhookReceiver {
    private WebhookReceiver() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[webhook " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "] " + body);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("[webhook] listening on http://127.0.0.1:" + port + "/");
    }
}
