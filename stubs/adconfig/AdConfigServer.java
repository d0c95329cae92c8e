// Stand-in for the ad-config web service behind ApiInterface.getServerAdsUsingAppKey:
// GET /app/getAds?appKey=KEY answers the config kept for KEY in the data file (ads.json), else 404.
package adconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class AdConfigServer {

    private AdConfigServer() {
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static HttpServer start(int port) {
        String dataFile = System.getProperty("adconfig.data", "stubs/adconfig/ads.json");
        JsonObject data;
        HttpServer server;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            JsonElement config = null;
            if ("GET".equals(exchange.getRequestMethod())
                    && "/app/getAds".equals(exchange.getRequestURI().getPath())) {
                String key = appKey(exchange.getRequestURI().getRawQuery());
                if (key != null) {
                    config = data.get(key);
                }
            }
            if (config == null) {
                send(exchange, 404, "{}");
            } else {
                send(exchange, 200, config.toString());
            }
        });
        server.start();
        return server;
    }

    private static String appKey(String query) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("appKey=")) {
                return URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port);
        System.out.println("Ad-config server: http://localhost:" + server.getAddress().getPort() + "/");
    }
}
