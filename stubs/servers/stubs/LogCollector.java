/*
 * Stand-in for the log collector behind loggingEndPoint. It takes the POSTed {"logs":[...]},
 * answers 401 when the Authorization header is not the configured loggingAuthorization, otherwise
 * 200, and prints the entries it took.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogCollector {

    /**
     * Every entry taken, oldest first.
     */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LogCollector() throws IOException {
        Properties settings = Settings.load();
        URI endpoint = URI.create(settings.getProperty("loggingEndPoint"));
        String authorization = settings.getProperty("loggingAuthorization");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", endpoint.getPort()), 0);
        server.createContext(endpoint.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 200;
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                System.out.println("[logs] refused: wrong Authorization");
                status = 401;
            } else {
                for (JsonElement entry : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("logs")) {
                    logs.add(entry.getAsString());
                    System.out.println("[logs] " + entry.getAsString());
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("[logs] listening on " + endpoint);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new LogCollector();
    }
}
