// Stand-in for Weibo's statuses API (a server that can't be had here): the two endpoints that the
// app calls, served on loopback for one account given when it starts. The app reaches it through
// the system property weibo.base_url, set to http://127.0.0.1:PORT/2/statuses/.
package weiboapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the two statuses endpoints on loopback for one account, keeping its post IDs in memory:
 * ids.json checks access_token and uid from the query and answers with up to 20 IDs, newest first,
 * plus the count of all. destroy.json reads a form body, checks the token and removes the ID,
 * answering 400 once that ID is gone. Replies are JSON written by answer.
 */
public class WeiboApiServer {

    static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final String token, uid;
    /** The account's post IDs, oldest first. Only the server's one thread touches them. */
    private final List<String> ids;

    public WeiboApiServer(int port, String token, String uid, List<String> ids) throws IOException {
        this.token = token;
        this.uid = uid;
        this.ids = new ArrayList<>(ids);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2/statuses/user_timeline/ids.json", this::ids);
        server.createContext("/2/statuses/destroy.json", this::destroy);
        server.start();
    }

    /** Arguments: port, token, uid, then the post IDs, oldest first. */
    public static void main(String[] args) throws IOException {
        new WeiboApiServer(Integer.parseInt(args[0]), args[1], args[2], Arrays.asList(args).subList(3, args.length));
    }

    public void stop() {
        server.stop(0);
    }

    /** Newest first, at most PAGE_SIZE, with total_number counting all. */
    private void ids(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (!token.equals(query.get("access_token")) || !uid.equals(query.get("uid"))) {
            error(exchange, 403, "invalid access_token or uid");
            return;
        }
        List<String> page = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            page.add(ids.get(i));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("statuses", page);
        body.put("total_number", ids.size());
        answer(exchange, 200, body);
    }

    private void destroy(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new BufferedReader(
                new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine());
        String id = form.get("id");
        if (!token.equals(form.get("access_token"))) {
            error(exchange, 403, "invalid access_token");
        } else if (!ids.remove(id)) {
            error(exchange, 400, "status " + id + " does not exist");
        } else {
            answer(exchange, 200, Collections.singletonMap("id", id));
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        answer(exchange, code, Collections.singletonMap("error", message));
    }

    private static void answer(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] json = new Gson().toJson(body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
