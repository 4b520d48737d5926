/*
 * Stand-in for the photo site that PhotoDownloader reads, which these machines cannot reach. It
 * serves a folder of pictures listed in the folder's photos.txt, one line a photo, newest first:
 * "file|topic|author" (lines starting with # are skipped). It answers, by path, also when asked
 * through a proxy with absolute URLs:
 *   /schedule?currentPage=N   JSON {"data":{"photos":[{"photoUrl","photoTopic","author"}, ...]}}
 *   /                         the home page, in the markup PhotoDownloader's fallback reads
 *   /photos/FILE              the picture
 * Photo URLs carry the host that the request named, so they come back through the same proxy.
 * Start: java stubs/photo-site/src/photosite/PhotoSite.java FOLDER [PORT]   (port 8089 by default)
 */
package photosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PhotoSite implements HttpHandler {
    private static final int PAGE_SIZE = 10;

    private final Path folder;

    public PhotoSite(Path folder) {
        this.folder = folder;
    }

    /** Starts the site on the loopback address; port 0 takes a free port. */
    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new PhotoSite(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(Paths.get(args[0]), port);
        System.out.println("Photo site stand-in on localhost:" + port + ", photos from " + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        List<String[]> photos = readList();
        if (path.equals("/schedule")) {
            int page = Math.max(1, Integer.parseInt(queryValue(exchange, "currentPage", "1")));
            StringBuilder json = new StringBuilder("{\"data\":{\"photos\":[");
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(photos.size(), page * PAGE_SIZE); i++) {
                String[] photo = photos.get(i);
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"photoUrl\":").append(quote(host + "/photos/" + photo[0]))
                        .append(",\"photoTopic\":").append(quote(photo[1]))
                        .append(",\"author\":").append(quote(photo[2])).append('}');
            }
            send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/") && !photos.isEmpty()) {
            String[] photo = photos.get(0);
            String html = "<html><body>\n<div class=\"card\"\n     data-pic=\"" + host + "/photos/" + photo[0] + "\">\n"
                    + "  <h3 class=\"card-title\">" + photo[1] + "</h3>\n"
                    + "  <div class=\"card-text\">\n    <span>" + photo[2] + "</span>\n  </div>\n</div>\n</body></html>\n";
            send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/photos/") && isListed(photos, path.substring(8))) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(folder.resolve(path.substring(8))));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<String[]> readList() throws IOException {
        List<String[]> photos = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve("photos.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\\|");
            if (!line.startsWith("#") && parts.length == 3) {
                photos.add(new String[]{parts[0].trim(), parts[1].trim(), parts[2].trim()});
            }
        }
        return photos;
    }

    private static boolean isListed(List<String[]> photos, String file) {
        for (String[] photo : photos) {
            if (photo[0].equals(file)) {
                return true;
            }
        }
        return false;
    }

    private static String queryValue(HttpExchange exchange, String name, String fallback) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=") && pair.length() > name.length() + 1) {
                return pair.substring(name.length() + 1);
            }
        }
        return fallback;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
