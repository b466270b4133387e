/*
 * Stand-in for the ccMixter query server, which can't be reached here: an HTTP server on a free
 * loopback port that answers /api/query from the catalogue ccmixter-catalogue.json shipped beside
 * it, filtering it by the parameters that the app sends. start() points the JVM's HTTP proxy at it,
 * so requests for http://ccmixter.org/api/query reach it as written.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CcMixterServer {
    /** Licences that ccMixter's lic=open asks for: free for any use, commercial included. */
    private static final List<String> OPEN_LICENSES = Arrays.asList("by", "by-sa", "zero");

    private final HttpServer server;
    private final JSONArray catalogue;

    private CcMixterServer() throws IOException, JSONException {
        try (InputStream in = CcMixterServer.class.getResourceAsStream("ccmixter-catalogue.json")) {
            catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/query", this::answer);
        server.start();
    }

    public static CcMixterServer start() throws IOException, JSONException {
        CcMixterServer stub = new CcMixterServer();
        System.setProperty("http.proxyHost", stub.server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = query(parameters(exchange.getRequestURI().getRawQuery())).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        return parameters;
    }

    /**
     * The uploads, in catalogue order, that carry every tag in reqtags, have an open licence when
     * lic=open, and match the search words (any of them, or all for search_type=all) in their name,
     * artist or tags; at most limit of them.
     */
    private JSONArray query(Map<String, String> parameters) throws JSONException {
        if (!"js".equals(parameters.get("f")))
            throw new IllegalArgumentException("only f=js is served");
        int limit = Integer.parseInt(parameters.getOrDefault("limit", "10"));
        String[] reqtags = words(parameters.getOrDefault("reqtags", ""));
        String[] search = words(parameters.getOrDefault("search", ""));
        boolean all = "all".equals(parameters.get("search_type"));
        boolean open = "open".equals(parameters.get("lic"));

        JSONArray result = new JSONArray();
        for (int i = 0; i < catalogue.length() && result.length() < limit; i++) {
            JSONObject upload = catalogue.getJSONObject(i);
            List<String> tags = Arrays.asList(words(upload.getString("upload_tags")));
            if (!tags.containsAll(Arrays.asList(reqtags)))
                continue;
            if (open && !OPEN_LICENSES.contains(upload.getString("license")))
                continue;
            String text = (upload.getString("upload_name") + " " + upload.getString("user_name") + " "
                    + upload.getString("user_real_name") + " " + String.join(" ", tags)).toLowerCase(Locale.ROOT);
            int found = 0;
            for (String word : search)
                if (text.contains(word))
                    found++;
            if (search.length == 0 || (all ? found == search.length : found > 0))
                result.put(upload);
        }
        return result;
    }

    private static String[] words(String text) {
        String trimmed = text.toLowerCase(Locale.ROOT).replace(',', ' ').trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
