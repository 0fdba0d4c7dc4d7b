// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A small multipart/form-data parser for OkHttp's bodies: parts with a name, an optional filename and bytes. */
public final class Multipart {
    private Multipart() {
    }

    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        public boolean isFile() {
            return filename != null;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The boundary parameter of a multipart Content-Type (OkHttp's is never quoted). */
    static String boundary(String contentType) {
        return contentType.substring(contentType.indexOf("boundary=") + 9);
    }

    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (true) {
            int start = pos + delimiter.length;
            if (body[start] == '-') break; // closing delimiter
            int next = indexOf(body, delimiter, start);
            parts.add(parsePart(Arrays.copyOfRange(body, start + 2, next - 2))); // without the CRLFs around it
            pos = next;
        }
        return parts;
    }

    private static Part parsePart(byte[] raw) {
        int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        String name = null;
        String filename = null;
        for (String line : new String(raw, 0, headerEnd, StandardCharsets.UTF_8).split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            }
        }
        return new Part(name, filename, Arrays.copyOfRange(raw, headerEnd + 4, raw.length));
    }

    /**
     * Reads only double-quoted values and splits the header on every semicolon. An unquoted token
     * value, which the multipart/form-data standard also allows, gives null here, and a quoted
     * value that contains a semicolon is cut short.
     */
    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=\"")) return p.substring(attr.length() + 2, p.length() - 1);
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
