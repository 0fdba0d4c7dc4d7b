// Stand-in for the app's own server: an in-memory HTTP backend answering every ApiService call (see the class comment).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (dalrerio.go's ApiService): an in-memory backend on 127.0.0.1.
 * <ul>
 * <li>{@code POST /api/<methodName>}: form or multipart parameters, answered from {@link Store}'s state;</li>
 * <li>{@code GET /files/<name>}: uploaded files (and a generated 1x1 PNG for seed images {@code seed-*});</li>
 * <li>{@code GET /articles/...}: the HTML pages (terms, news popup, banner, web payment), see {@link StartupApi}.</li>
 * </ul>
 * Handlers run one at a time under the store's lock.
 */
public final class BackendServer {

    /** One API call or page: {@code me} is the member of the session key (null for calls without one). */
    public interface Handler {
        Reply handle(Req req, Member me) throws Exception;
    }

    /** How a call answers an unknown session key. */
    enum Kind { OPEN, SINGLE, ROWS, STRICT }

    /** Where each area registers its calls. */
    public final class Routes {
        /** No session needed. */
        void open(String name, Handler h) {
            api.put(name, new Route(Kind.OPEN, h));
        }

        /** Session needed; unknown key -> ["FAILED", message, "SESSION"]. */
        void single(String name, Handler h) {
            api.put(name, new Route(Kind.SINGLE, h));
        }

        /** Session needed, answered with rows; unknown key -> a first row ["FAILED", message, "SESSION"]. */
        void rows(String name, Handler h) {
            api.put(name, new Route(Kind.ROWS, h));
        }

        /** Session needed, for calls whose handler has no FAILED check; unknown key -> HTTP 401. */
        void strict(String name, Handler h) {
            api.put(name, new Route(Kind.STRICT, h));
        }

        /** A GET page under a path prefix (e.g. "/articles/terms/"). */
        void page(String prefix, Handler h) {
            pages.put(prefix, h);
        }
    }

    private static final class Route {
        final Kind kind;
        final Handler handler;

        Route(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    static final String SESSION_MESSAGE = "Your session has expired. Please restart the app.";

    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> api = new HashMap<>();
    private final Map<String, Handler> pages = new LinkedHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        Routes routes = new Routes();
        new StartupApi(store).register(routes);
        new SearchApi(store).register(routes);
        new ProfileApi(store).register(routes);
        new MessageApi(store).register(routes);
        new BoardApi(store).register(routes);
        new AccountApi(store).register(routes);
        new BillingApi(store).register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
    }

    /** Starts a server with the seed data (classpath /backend/seed.json) on the port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(Store.seeded(), port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement could not start: " + e, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** The calls received so far, e.g. "api/init", "GET /files/seed-1001.png", oldest first. */
    public List<String> getCallLog() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        Req req = new Req(path, ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("User-Agent"), multipart);
        Req.parseForm(uri.getRawQuery(), req.params);
        if (multipart) {
            for (Multipart.Part p : Multipart.parse(body, Multipart.boundary(contentType))) {
                if (p.isFile()) req.files.put(p.name, p);
                else req.params.put(p.name, p.text());
            }
        } else if (body.length > 0) {
            Req.parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }

        if (path.startsWith("/api/")) {
            String name = path.substring(5);
            calls.add("api/" + name);
            Route route = api.get(name);
            if (route == null) return Reply.status(404, "unknown call: " + name);
            synchronized (store) {
                Member me = null;
                if (route.kind != Kind.OPEN) {
                    me = store.memberByKey(req.str("onetimeKey"));
                    if (me == null) {
                        switch (route.kind) {
                            case ROWS:
                                return Reply.failedRow(SESSION_MESSAGE, "SESSION");
                            case STRICT:
                                return Reply.status(401, SESSION_MESSAGE);
                            default:
                                return Reply.failed(SESSION_MESSAGE, "SESSION");
                        }
                    }
                }
                return route.handler.handle(req, me);
            }
        }
        calls.add(ex.getRequestMethod() + " " + path);
        if (path.startsWith("/files/")) {
            synchronized (store) {
                Store.StoredFile f = store.file(path.substring(7));
                return f == null ? Reply.status(404, "no such file") : Reply.bytes(f.contentType, f.data);
            }
        }
        for (Map.Entry<String, Handler> page : pages.entrySet()) {
            if (!path.startsWith(page.getKey())) continue;
            synchronized (store) {
                return page.getValue().handle(req, store.memberByKey(req.str("id")));
            }
        }
        return Reply.status(404, "not found: " + path);
    }
}
