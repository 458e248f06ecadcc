/*
 * Stand-in for the app's push-registration server (the server that sends push messages to
 * devices), which is not rebuilt here. ContentServer serves it at /api/Wine/SetTokenUserData: it
 * answers 200 and keeps each request's query, so a run can see what registered. It sends no pushes.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer implements HttpHandler {

    /** The query of each registration request, in the order they came. */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        queries.add(exchange.getRequestURI().getQuery());
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
