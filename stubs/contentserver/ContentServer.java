/*
 * Stand-in for the app's content server (version JSON, config JSON, media, lyrics and privacy
 * pages), which cannot be had here: a plain HTTP server on localhost:8765 that serves the files
 * of one folder by their path and answers 404 for anything else. Default folder: files/ beside
 * this class. It also hosts the push-registration stand-in (RegistrationServer).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    public static final int PORT = 8765;

    private final HttpServer server;
    public final RegistrationServer registrations = new RegistrationServer();

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    public static ContentServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        ContentServer content = new ContentServer(server);
        server.createContext("/api/Wine/SetTokenUserData", content.registrations);
        server.start();
        return content;
    }

    public void stop() {
        server.stop(0);
    }
}
