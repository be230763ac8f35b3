/*
 * Stand-in for the Plug API server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers each request from what it received, with no canned bodies.
 * - any path: 200 and JSON with the method, path, query, headers and body as text;
 * - /error/{status}/{errorCode}: that status with the error body that PlugResponse reads
 *   (status, errorCode and the query's errorMessage, if given);
 * - /error/{status}: that status and no body.
 */
package com.naver.plugin.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The free port that the server was bound to.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        final String body = readText(exchange.getRequestBody());
        final String[] segments = path.split("/");
        final Map<String, Object> json = new LinkedHashMap<String, Object>();
        int status = 200;

        if (segments.length > 2 && "error".equals(segments[1])) {
            status = Integer.parseInt(segments[2]);
            if (segments.length == 3) {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            json.put("status", status);
            json.put("errorCode", Integer.parseInt(segments[3]));
            json.put("errorMessage", query.get("errorMessage"));
        } else {
            final Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            json.put("method", exchange.getRequestMethod());
            json.put("path", path);
            json.put("query", query);
            json.put("headers", headers);
            json.put("body", body);
        }

        final byte[] bytes = new Gson().toJson(json).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        final Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String readText(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
