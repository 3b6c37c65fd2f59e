package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server (api.vendor.example), an outside service not rebuilt here: serves the
 * ads of a JSON data file, {host} in it made this server, and the images beside the file, and counts
 * the click reports per id.
 */
public class AdServer {

    private final Path data;
    private final HttpServer server;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public AdServer(Path data, int port) throws IOException {
        this.data = data.toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = data.resolveSibling(path.substring(1));
        byte[] body = null;
        if (path.equals("/GetApkAdvertisement") && Files.isRegularFile(data)) {
            body = Files.readString(data).replace("{host}", exchange.getRequestHeaders().getFirst("Host"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (path.equals("/ClickApkAdvertisement")) {
            String id = String.valueOf(exchange.getRequestURI().getQuery()).replace("id=", "");
            System.out.println("ad server: click on ad " + id + ", " + clicks.merge(id, 1, Integer::sum) + " in all");
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/") && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int clicks(String id) {
        return clicks.getOrDefault(id, 0);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ad server: port " + new AdServer(Path.of(args[0]), Integer.parseInt(args[1])).port());
    }
}
