// Stand-in for WonderShell's remote shell store, for local runs and tests. It keeps the files for
// real under a root folder. Start from the project root: java stubs/RemoteShellStub.java <port> <root folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RemoteShellStub {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = form(exchange);
            String name = form.getOrDefault("fileName", form.getOrDefault("path", ""));
            Path target = root.resolve(name);
            int status = 200;
            String reply = "ok";
            try {
                switch (exchange.getRequestURI().getPath()) {
                    case "/get": reply = Files.readString(target); break;
                    case "/set": Files.writeString(target, form.getOrDefault("fileData", "")); break;
                    case "/del":
                    case "/rmdir": Files.delete(target); break;
                    case "/mkdir": Files.createDirectory(target); break;
                    case "/ls":
                        try (Stream<Path> entries = Files.list(target)) {
                            reply = entries.map(p -> (Files.isDirectory(p) ? "dir:" : "file:") + p.getFileName())
                                    .collect(Collectors.joining(","));
                        }
                        break;
                    default: status = 404; reply = "unknown operation";
                }
            } catch (NoSuchFileException e) {
                status = 404;
                reply = "not found: " + name;
            } catch (IOException e) {
                status = 409;
                reply = e.toString();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("RemoteShellStub serving " + root + " on port " + args[0]);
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
