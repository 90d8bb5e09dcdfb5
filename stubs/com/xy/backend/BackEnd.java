/*
 * Stand-in for the game's back end server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that prints and keeps each request that it gets and answers JSON {"code":200,...}.
 * It decodes no AES body, keeps orders in memory only, and no call turns an order paid.
 */
package com.xy.backend;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BackEnd {

    /** One request as it reached the back end; query is null when there is none. */
    public record Request(String method, String path, String query, String body) {

        public String param(String name) {
            return Uri.parse("/?" + query).getQueryParameter(name);
        }
    }

    /** Every request in the order it came, for the caller to take. */
    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(request);
        String answer;
        try {
            answer = answer(request).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("back end got " + request + ", answered " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Request request) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 200);
        switch (request.path()) {
            case "/app/three/openid":
                String code = request.param("code");
                return code == null ? error("no code") : answer.put("data", new JSONObject().put("openId", "openid-" + code));
            case "/app/payment/createLocalOrder":
                JSONObject order = new JSONObject().put("orderSn", UUID.randomUUID().toString()).put("status", 0);
                orders.put(order.getString("orderSn"), order);
                return answer.put("data", order);
            case "/app/payment/queryOrderInfo":
                String orderSn = request.param("orderSn");
                JSONObject known = orderSn == null ? null : orders.get(orderSn);
                return known == null ? error("unknown order") : answer.put("data", known);
            case "/api/goods/getGameGoodsByAId":
                return answer.put("data", new JSONObject().put("actionId", request.param("actionId")));
            default:
                return answer;
        }
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("code", 400).put("msg", msg);
    }
}
