/*
 * Stand-in for the TV's JAPIT service on HttpUtils.TVIP: a POST to /WIXP with a JSON command gets
 * back that command as its reply, with CmdType "Response"; a body that is not a JSON object gets
 * 400.
 */
package stubs;

import com.brivavex.qrcode.util.HttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JapitService {

    /**
     * Every request body received, oldest first.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public JapitService() throws IOException {
        int port = HttpUtils.getInstance().getHttpPort(false);
        server = HttpServer.create(new InetSocketAddress(HttpUtils.TVIP, port), 0);
        server.createContext("/WIXP", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            System.out.println("[japit] " + request);
            byte[] reply;
            try {
                JsonObject response = JsonParser.parseString(request).getAsJsonObject();
                response.addProperty("CmdType", "Response");
                reply = response.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
            } catch (RuntimeException e) {
                reply = ("Not a JSON command: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, reply.length);
            }
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("[japit] listening on " + HttpUtils.TVIP + ":" + port + "/WIXP");
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new JapitService();
    }
}
