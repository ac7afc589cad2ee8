// Stand-in for the text bin server, for local runs and tests. It keeps, in memory, the text posted
// under each key and answers it back. Start from the project root: java stubs/TextBinStub.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextBinStub {
    public static void main(String[] args) throws IOException {
        Map<String, String> bin = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = form(exchange);
            String key = form.get("key");
            int status = 200;
            String reply = "ok";
            if (key == null) {
                status = 400;
                reply = "missing key";
            } else if (exchange.getRequestURI().getPath().equals("/post") && form.containsKey("text")) {
                bin.put(key, form.get("text"));
            } else if (exchange.getRequestURI().getPath().equals("/get") && bin.containsKey(key)) {
                reply = bin.get(key);
            } else {
                status = 404;
                reply = "nothing under " + key;
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("TextBinStub on port " + args[0]);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
