/*
 * Stand-in for the bug-report server (the setting bug.report.url; default https://www.vendor.example/api/bugreport/bravarix).
 * A small HTTP server on this machine: it takes each report POSTed as a JSON object and stores it as a file
 * report-N.json in the folder it was started with, answering 201 with the file's name. Anything else: 400 or 405.
 *
 * Start: java -cp target/bravarix.jar server.BugReportServer FOLDER [PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class BugReportServer {
    private BugReportServer() {
    }

    /**
     * Starts the server on localhost; port 0 takes a free one (see {@code getAddress().getPort()}).
     */
    public static HttpServer start(Path folder, int port) throws IOException {
        Files.createDirectories(folder);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> receive(exchange, folder));
        server.start();
        return server;
    }

    private static synchronized void receive(HttpExchange exchange, Path folder) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            UpdateServer.send(exchange, HttpURLConnection.HTTP_BAD_METHOD, "POST a report");
            return;
        }
        final String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!(new JSONParser().parse(report) instanceof JSONObject)) {
                UpdateServer.send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "not a JSON object");
                return;
            }
        } catch (ParseException e) {
            UpdateServer.send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "not JSON: " + e);
            return;
        }
        int number = 1;
        while (Files.exists(folder.resolve("report-" + number + ".json"))) {
            number++;
        }
        final Path file = folder.resolve("report-" + number + ".json");
        Files.write(file, report.getBytes(StandardCharsets.UTF_8));
        System.out.println("Stored " + file);
        UpdateServer.send(exchange, HttpURLConnection.HTTP_CREATED, file.getFileName().toString());
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Bug-report server storing into " + args[0] + " at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
