// Replacement server: stands in for the app's backend, an HTTP server on loopback with a free port.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 on a free port, answers each request through {@link Routes} and keeps its
 * data in a {@link ServerState}. Unknown paths answer 404 with dm_error 404. The app reaches it
 * through the system property {@value #URL_PROPERTY}, which {@link #start()} sets.
 */
public final class ReplacementServer {
    /** Read where the app chooses its domains (DomainManager): the server's base URL. */
    public static final String URL_PROPERTY = "cyvozo.server.url";

    private final Routes routes;
    private final ServerState state = new ServerState();
    private HttpServer server;
    private ExecutorService executor;

    public ReplacementServer() {
        this(Routes.defaults());
    }

    public ReplacementServer(Routes routes) {
        this.routes = routes;
    }

    public synchronized ReplacementServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        System.setProperty(URL_PROPERTY, baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty(URL_PROPERTY);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            Handler handler = routes.find(request.method, request.path);
            // One request changes the state at a time, as a server keeps each record whole: two
            // saves of the same user (nick, then profession) both stay.
            synchronized (state) {
                response = handler == null
                        ? Response.error(404, 404, "no endpoint " + request.method + " " + request.path)
                        : handler.handle(request, state);
            }
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            response = Response.error(500, 500, trace.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
