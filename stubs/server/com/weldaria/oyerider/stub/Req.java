// Part of the server stand-in for the app's backends: one parsed request (query, JSON, form, multipart).
package com.weldaria.oyerider.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    final String base, method;
    final Map<String, String> params, query = new HashMap<>(), form = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject json = new JsonObject();
    Store.Rider rider;
    private final HttpExchange ex;

    Req(HttpExchange ex, String base, Map<String, String> params) throws IOException {
        this.ex = ex;
        this.base = base;
        this.method = ex.getRequestMethod();
        this.params = params;
        parseForm(ex.getRequestURI().getRawQuery(), query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type").toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("x-www-form-urlencoded")) parseForm(text, form);
        else if (type.contains("multipart/form-data")) parseMultipart(body, type);
        else if (text.startsWith("{")) {
            try { json = JsonParser.parseString(text).getAsJsonObject(); }
            catch (RuntimeException e) { throw new HttpError(400, "malformed JSON body"); }
        }
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** A value from the path, JSON body, form or query; blank and the literal "null" count as absent. */
    String s(String key) {
        String v = params.get(key);
        if (v == null && json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement e = json.get(key);
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (v == null) v = form.get(key);
        if (v == null) v = query.get(key);
        return v == null || v.isBlank() || v.equals("null") ? null : v.trim();
    }

    String s(String key, String def) { String v = s(key); return v == null ? def : v; }

    Integer in(String key) {
        Double d = dn(key);
        return d == null ? null : (int) Math.round(d);
    }

    int i(String key, int def) { Integer v = in(key); return v == null ? def : v; }

    Double dn(String key) {
        String v = s(key);
        if (v == null) return null;
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return null; }
    }

    double d(String key, double def) { Double v = dn(key); return v == null ? def : v; }

    boolean b(String key) { return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key)); }

    JsonElement raw(String key) { return json.get(key); }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) throw new HttpError(400, "multipart without boundary");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) files.put(m.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            else form.put(m.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
