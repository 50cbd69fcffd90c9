/*
 * Stand-in for the ad server, which is not reachable here: an HTTP server on 127.0.0.1. It answers the ad
 * request (path "ads") with the JSON file it is given, read at each request, "$SERVER" in it replaced by its
 * own address, gzipped when asked; it serves the other files of that folder, answers 200 to all else, and
 * keeps and prints each request line.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public final class AdServer implements HttpHandler {

    private final Path appsFile;
    private final HttpServer server;
    private final List<String> requests = new Vector<>();

    public AdServer(Path appsFile) throws IOException {
        this.appsFile = appsFile;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this);
        this.server.start();
    }

    /** The server's address, ending in '/'. */
    public String getUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    }

    public String getRequests() {
        return this.requests.toString();
    }

    public void stop() {
        this.server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        this.requests.add(line);
        System.out.println("ad server: " + line);
        String path = exchange.getRequestURI().getPath();
        Path file = this.appsFile.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
        byte[] body = new byte[0];
        if (path.equals("/ads")) {
            body = Files.readString(this.appsFile).replace("$SERVER/", getUrl()).getBytes();
            String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (encoding != null && encoding.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
