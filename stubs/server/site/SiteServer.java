// Stand-in for the site that the app wraps (the real web service can't be had here): a small HTTP
// server on this machine for the calls that ClsDnApi makes. It records the push receipts it is told
// of, answers a token's unread count from them, and serves image files for push pictures.
// By hand: java -cp target/test-classes site.SiteServer [port] [image folder]
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteServer {
    private final HttpServer server;
    // each receipt is {alarm_idx, fcm_token}
    private final List<String[]> receipts = Collections.synchronizedList(new ArrayList<String[]>());

    public SiteServer(int port, final File imgDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/push_receive", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            receipts.add(new String[]{form.get("alarm_idx"), form.get("fcm_token")});
            answer(exchange, 200, "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/push_cnt", exchange -> {
            String token = parse(exchange.getRequestURI().getRawQuery()).get("fcm_token");
            long cnt = receipts().stream().filter(receipt -> receipt[1].equals(token)).count();
            answer(exchange, 200, ("{\"cnt\":" + cnt + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> {
            File img = new File(imgDir, new File(exchange.getRequestURI().getPath()).getName());
            if (img.isFile()) {
                answer(exchange, 200, Files.readAllBytes(img.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    public List<String[]> receipts() {
        synchronized (receipts) {
            return new ArrayList<>(receipts);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File imgDir = new File(args.length > 1 ? args[1] : ".");
        new SiteServer(port, imgDir);
        System.out.println("site stand-in on http://localhost:" + port + ", images from " + imgDir.getAbsolutePath());
    }
}
