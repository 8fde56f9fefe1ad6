package com.rendarix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the stub back end: its endpoint, query parameters, headers and multipart parts. */
public final class Call {

    public final String endpoint;
    /** The logged-in caller, set for endpoints registered with login. */
    public Store.User user;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> parts = new HashMap<>();
    private final HttpExchange exchange;

    Call(HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        String path = exchange.getRequestURI().getPath();
        endpoint = path.substring(path.lastIndexOf('/') + 1);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(name, URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readParts(body, type.substring(type.indexOf("boundary=") + 9));
        }
    }

    /** A decoded query parameter, or a multipart text part of that name; null when absent. */
    public String param(String name) {
        String value = params.get(name);
        if (value == null && parts.containsKey(name)) {
            value = new String(parts.get(name), StandardCharsets.UTF_8);
        }
        return value;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The bytes of a multipart part, or null. */
    public byte[] part(String name) {
        return parts.get(name);
    }

    private void readParts(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + boundary)) {
            int headerEnd = section.indexOf("\r\n\r\n");
            int nameAt = section.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = section.substring(nameAt + 6, section.indexOf('"', nameAt + 6));
            String content = section.substring(headerEnd + 4, section.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
