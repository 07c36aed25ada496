/*
 * Stand-in for isbndb.com (API v2, JSON), which these machines cannot reach. JDK classes only.
 * Run: java stubs/IsbndbStub.java PORT, then start the program with
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT, so that its requests to isbndb.com come here.
 * GET /api/v2/json/<key>/book/<isbn> looks the ISBN (hyphens ignored) up by isbn10 or isbn13 in
 * stubs/isbndb-books.jsonl, one book a line, and answers {"data":[book]}, else
 * {"error":"Unable to locate <isbn>"}.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class IsbndbStub {

    private static final Pattern ISBN = Pattern.compile("\"isbn1[03]\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts the stand-in on the port (0: a free one) and returns it; the port is in getAddress(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v2/json/", IsbndbStub::answer);
        server.start();
        System.out.println("isbndb stand-in on port " + server.getAddress().getPort());
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getRawPath();
        String isbn = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        String body = "{\"error\":\"Unable to locate " + isbn + "\"}";
        for (String book : Files.readAllLines(Path.of("stubs", "isbndb-books.jsonl"))) {
            Matcher matcher = ISBN.matcher(book);
            while (matcher.find()) {
                if (matcher.group(1).equals(isbn.replace("-", ""))) {
                    body = "{\"data\":[" + book + "]}";
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
