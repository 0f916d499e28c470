/*
 * Stand-in for the licence server (the setting licenseServer.url; default https://activation.vendor.example/v1/).
 * A small HTTP server on this machine that refuses every request with status 403, which the program reads as a
 * refusal: evaluate (an evaluation request: "denied"), evaluatePing and register (a licence request by e-mail).
 * It issues no licence or evaluation certificate.
 *
 * Start: java -cp target/bravarix.jar server.LicenseServer [PORT]
 * then start the program with -DlicenseServer.url=http://localhost:PORT/
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LicenseServer {
    private LicenseServer() {
    }

    /**
     * Starts the server on localhost; port 0 takes a free one (see {@code getAddress().getPort()}).
     */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicenseServer::refuse);
        server.start();
        return server;
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": 403");
        UpdateServer.send(exchange, 403, "refused");
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("License server (refuses every request) at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
