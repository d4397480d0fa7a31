// Stand-in for the signature update server: serves the signature file it is given over HTTP on 127.0.0.1.
package signatureserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Answers every GET with the current content of the signature file (404 while it is missing).
 * Run: java signatureserver.SignatureServer FILE [PORT]; the app's update_server_url names port 8765.
 */
public class SignatureServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8765;
    public final File file;
    public final HttpServer server;

    public SignatureServer(File file, int port) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new SignatureServer(new File(args[0]), port);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + port + "/");
    }
}
