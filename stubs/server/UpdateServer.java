/*
 * Stand-in for the update server (the setting update.url; default https://www.vendor.example/api/update/bravarix).
 * A small HTTP server on this machine: GET ...?channel=NAME answers the newest version of that channel as JSON
 * {"version": ..., "build": ..., "url": ...}, read at each request from the version file it was started with
 * (a properties file: NAME.version, NAME.build, NAME.url; the program asks for the channels "release" and "build").
 * A channel the file does not name: 404.
 *
 * Start: java -cp target/bravarix.jar server.UpdateServer VERSION_FILE [PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.json.simple.JSONObject;

public final class UpdateServer {
    private UpdateServer() {
    }

    /**
     * Starts the server on localhost; port 0 takes a free one (see {@code getAddress().getPort()}).
     */
    public static HttpServer start(Path versionFile, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, versionFile));
        server.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private static void answer(HttpExchange exchange, Path versionFile) throws IOException {
        final String query = exchange.getRequestURI().getQuery();
        final String channel = query != null && query.startsWith("channel=") ? query.substring("channel=".length()) : "";
        final Properties versions = new Properties();
        try (Reader reader = Files.newBufferedReader(versionFile, StandardCharsets.UTF_8)) {
            versions.load(reader);
        }
        final String version = versions.getProperty(channel + ".version");
        if (version == null) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "unknown channel: " + channel);
            return;
        }
        final JSONObject newest = new JSONObject();
        newest.put("version", version);
        newest.put("build", versions.getProperty(channel + ".build", "0"));
        newest.put("url", versions.getProperty(channel + ".url"));
        send(exchange, HttpURLConnection.HTTP_OK, newest.toJSONString());
    }

    static void send(HttpExchange exchange, int code, String text) throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Update server for " + args[0] + " at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
