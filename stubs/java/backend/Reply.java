// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One HTTP answer. API replies are HTTP 200 with a body that is ONE JSON string literal whose text is the
 * JSON array the app's Utilities parses: {@code ["SUCCESS", ...]}, {@code ["FAILED", message, code]} or
 * rows {@code [[...],[...]]}. All values are strings.
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String NO_POINTS = "You do not have enough points.";
    static final String MEMBER_GONE = "This member is no longer available.";

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(Object array) {
        String inner = GSON.toJson(array);
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(inner).getBytes(StandardCharsets.UTF_8));
    }

    /** ["SUCCESS", values...] */
    static Reply ok(Object... values) {
        List<String> list = new ArrayList<>();
        list.add("SUCCESS");
        for (Object v : values) list.add(v == null ? "" : String.valueOf(v));
        return json(list);
    }

    /** ["FAILED", message, code]; code "GERROR" means not enough points. */
    static Reply failed(String message, String code) {
        return json(Arrays.asList("FAILED", message, code));
    }

    static Reply failed(String message) {
        return failed(message, "ERROR");
    }

    static Reply notEnoughPoints() {
        return failed(NO_POINTS, "GERROR");
    }

    /** The same for calls answered with rows. */
    static Reply notEnoughPointsRow() {
        return failedRow(NO_POINTS, "GERROR");
    }

    /** The other member was withdrawn or blocks this one (or is blocked). */
    static Reply memberGone() {
        return failed(MEMBER_GONE);
    }

    /** Data rows only. */
    static Reply rows(List<List<String>> rows) {
        return json(rows);
    }

    /** A first (and only) row ["FAILED", message, code] for calls answered with rows. */
    static Reply failedRow(String message, String code) {
        List<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList("FAILED", message, code));
        return json(rows);
    }

    static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + bodyHtml + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Paragraphs of plain text as HTML. */
    static String paragraphs(String text) {
        StringBuilder sb = new StringBuilder();
        for (String p : text.split("\n")) sb.append("<p>").append(escape(p)).append("</p>");
        return sb.toString();
    }
}
