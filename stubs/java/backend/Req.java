// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One parsed request: the query string, a form or multipart body merged into one parameter map (body wins), the
 * uploaded files, and the headers the replies need (Host builds absolute URLs; User-Agent).
 * A missing parameter means "not set" (Retrofit drops null arguments).
 */
public final class Req {
    final String path;
    final String host;
    final String userAgent;
    final boolean multipart;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Multipart.Part> files = new LinkedHashMap<>();

    Req(String path, String host, String userAgent, boolean multipart) {
        this.path = path;
        this.host = host;
        this.userAgent = userAgent;
        this.multipart = multipart;
    }

    /** The value sent, or null when the parameter was not sent. */
    String str(String name) {
        return params.get(name);
    }

    /** The value, or "" when not sent. */
    String text(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The value with multipart percent-encoding undone (the app Uri.encodes text sent as multipart parts). */
    String encodedText(String name) {
        String v = text(name);
        return multipart ? percentDecode(v) : v;
    }

    /** An integer, or null when missing, empty or not a number. */
    Integer integer(String name) {
        String v = params.get(name);
        if (v == null) return null;
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int integer(String name, int def) {
        Integer v = integer(name);
        return v == null ? def : v;
    }

    Multipart.Part file(String name) {
        return files.get(name);
    }

    /** An absolute URL for a stored path ("/files/x.png"), built from this request's Host; "" stays "". */
    String url(String path) {
        return path.isEmpty() ? "" : "http://" + host + path;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** %XX decoding only ('+' stays '+'), as Android's Uri.decode does. */
    static String percentDecode(String s) {
        // A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException here,
        // unlike Android's Uri.decode, which puts U+FFFD in its place.
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
