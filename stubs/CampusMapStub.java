// Stand-in for the campus map site and the point server, for local runs and tests of UciMapParser.
// GET /campusmap/mapdata.php?id=N answers <data folder>/mapdata/N.xml (an empty root element when
// there is none), any other GET /campusmap/<path> answers <data folder>/<path>, and
// POST /addpoint with req=add_point appends the point field as one line to the points file.
// Start from the project root: java stubs/CampusMapStub.java <port> <data folder> <points file>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class CampusMapStub {
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args[1]);
        Path points = Paths.get(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/campusmap/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/campusmap/".length());
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            Path file = path.equals("mapdata.php")
                    ? data.resolve("mapdata").resolve(query.getOrDefault("id", "") + ".xml")
                    : data.resolve(path);
            if (Files.isRegularFile(file))
                send(exchange, 200, Files.readAllBytes(file));
            else if (path.equals("mapdata.php"))
                send(exchange, 200, "<markers/>".getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 404, ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/addpoint", exchange -> {
            Map<String, String> form =
                    decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestMethod().equals("POST") && "add_point".equals(form.get("req"))
                    && form.containsKey("point")) {
                synchronized (points) {
                    Files.writeString(points, form.get("point") + "\n", StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 400, "error: expected a POST with req=add_point and a point".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("CampusMapStub serving " + data + " on port " + args[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
