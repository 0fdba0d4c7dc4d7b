// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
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
    final String method;
    final String path;
    final String host;
    final String userAgent;
    final boolean multipart;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Multipart.Part> files = new LinkedHashMap<>();

    Req(String method, String path, String host, String userAgent, boolean multipart) {
        this.method = method;
        this.path = path;
        this.host = host == null || host.isEmpty() ? "127.0.0.1" : host;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.multipart = multipart;
    }

    /** The value sent, or null when the parameter was not sent. */
    String str(String name) {
        return params.get(name);
    }

    /** The first of the names that was sent (aliases), or null. */
    String str(String name, String alias) {
        String v = params.get(name);
        return v != null ? v : params.get(alias);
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

    /** A double, or null when missing or not a number. */
    Double dbl(String name) {
        String v = params.get(name);
        if (v == null) return null;
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Multipart.Part file(String name) {
        Multipart.Part p = files.get(name);
        return p == null || p.data.length == 0 ? null : p;
    }

    /** An absolute URL for a stored path ("/files/x.png"), built from this request's Host; "" stays "". */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return "http://" + host + (path.startsWith("/") ? path : "/" + path);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(formDecode(k), formDecode(v));
        }
    }

    static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** %XX decoding only ('+' stays '+'), as Android's Uri.decode does. */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length) {
                int hi = Character.digit(in[i + 1], 16);
                int lo = Character.digit(in[i + 2], 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            out.write(in[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
