// Stand-in for the app's backend server (not the real service): a small HTTP server on this machine that serves
// each call ApiInterface makes (POST /<CallName> with the request as its JSON body) and computes every answer from
// its state, which starts from seed.json. Each area of calls lives in its own *Calls class.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** One call: takes the request body (an empty object for none) and returns what is sent back as JSON. */
    public interface Call {
        Object answer(JsonObject request) throws Exception;
    }

    /** A call's answer that is not JSON (a web page). */
    public static class Page {
        final String contentType;
        final String body;

        public Page(String contentType, String body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Call> calls = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        state = State.fromSeed();
        StartCalls.register(this);
        SearchCalls.register(this);
        RouteCalls.register(this);
        SeatCalls.register(this);
        PaymentCalls.register(this);
        AccountCalls.register(this);
        TicketCalls.register(this);
        CancelCalls.register(this);
        InfoCalls.register(this);
        PushCalls.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void on(String name, Call call) {
        calls.put(name, call);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Call call = calls.get(name);
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            if (call == null) {
                code = 404;
                body = "{\"Status\":0,\"Message\":\"No such call: " + name + "\"}";
            } else {
                JsonObject request = readRequest(exchange);
                Object answer;
                synchronized (state) {
                    answer = call.answer(request);
                }
                if (answer instanceof Page) {
                    type = ((Page) answer).contentType;
                    body = ((Page) answer).body;
                } else {
                    body = GSON.toJson(answer);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"Status\":0,\"Message\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON body of a POST, or the query parameters of a GET, as one object. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.addProperty(java.net.URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                element.getAsJsonObject().entrySet().forEach(e -> request.add(e.getKey(), e.getValue()));
            }
        }
        return request;
    }

    /** Runs the stand-in for a run of the app: port from the first argument, else 8089. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = new StandInServer(port).start();
        System.out.println("Stand-in server listening on " + server.baseUrl());
    }
}
