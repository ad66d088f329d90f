/*
 * Gathers query pairs and then either a JSON object body or a form body into one map, so a body
 * value replaces a query value of the same name.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request: path, query/form/JSON parameters, the caller's token, and the ways to answer. */
final class Req {
    final HttpExchange ex;
    final String method;
    final String path;
    final byte[] body;
    final Map<String, String> params = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
        form(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject o = JSON.parseObject(text);
            for (String k : o.keySet()) {
                params.put(k, o.getString(k));
            }
        } else if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("form-urlencoded")) {
            form(text);
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            params.put(dec(k), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String get(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    int num(String k, int def) {
        try {
            return Integer.parseInt(get(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Token from "Authorization: Bearer x" (postRequest/getRequest) or "Auth-Token: x" (json/async). */
    String token() {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (a != null && a.startsWith("Bearer ") && !a.substring(7).trim().isEmpty()) {
            return a.substring(7).trim();
        }
        String t = ex.getRequestHeaders().getFirst("Auth-Token");
        return t == null ? "" : t.trim();
    }

    /** Turns a path from the data files ("/files/a.png") into a URL on this server. */
    String abs(String path) {
        if (path == null || !path.startsWith("/")) {
            return path;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + path;
    }

    void json(Object o) throws IOException {
        send(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    void html(String page) throws IOException {
        send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String to) throws IOException {
        ex.getResponseHeaders().set("Location", to);
        send(302, "text/plain", new byte[0]);
    }

    void send(int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
        ex.close();
    }

    static JSONObject result(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    static JSONObject ok(int code, Object data) {
        JSONObject o = result(code, "ok");
        o.put("data", data);
        return o;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
