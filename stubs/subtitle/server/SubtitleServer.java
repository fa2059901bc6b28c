// Stand-in for the online subtitle service the video player searches (www.opensubtitles.org in the dialog's text),
// which is not reachable here: a small HTTP server on the loopback interface that answers SubtitleDownloader's
// protocol from a folder of subtitle files.
package subtitle.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the subtitle files of a root folder laid out as {@code <language>/<file>} or, for files
 * made for one video, {@code <language>/<moviehash>/<file>}.
 * <p>
 * {@code GET /search?query=&languages=&moviehash=&moviebytesize=} answers a JSON array of
 * {name, title, language, size} (name: the path under the root; title: the file name; size in
 * bytes) for the files in one of the comma-separated languages (any language when none is given)
 * that either lie in the folder named by moviehash or whose name, without its extension, shares a
 * word with the query (without the query's extension). {@code GET /download?name=} answers that
 * file; anything else, or a name outside the root, 404. The app reads the address from the system
 * property subtitle.server.url: start() binds the port that property names, or, when it is not
 * set, a free port and then sets the property.
 */
public class SubtitleServer {

    public static final String URL_PROPERTY = "subtitle.server.url";

    private static HttpServer server;
    private static volatile File root;

    /**
     * Serves root (also switching the folder of a server that runs already) and returns the
     * server's address.
     */
    public static synchronized String start(File root) throws IOException {
        SubtitleServer.root = root;
        if (server == null) {
            String url = System.getProperty(URL_PROPERTY);
            int port = url == null ? 0 : URI.create(url).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/search", SubtitleServer::search);
            server.createContext("/download", SubtitleServer::download);
            server.start();
            if (url == null) {
                System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            }
        }
        return System.getProperty(URL_PROPERTY);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args[0])));
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String hash = query.get("moviehash");
        List<String> words = words(baseName(query.getOrDefault("query", "")));
        String wanted = query.get("languages");
        List<String> languages = wanted == null || wanted.isEmpty() ? null : Arrays.asList(wanted.split(","));
        StringBuilder json = new StringBuilder("[");
        File[] languageDirs = root.listFiles(File::isDirectory);
        for (File languageDir : languageDirs == null ? new File[0] : languageDirs) {
            if (languages != null && !languages.contains(languageDir.getName())) {
                continue;
            }
            List<File> files = new ArrayList<>();
            collect(languageDir, files);
            for (File file : files) {
                File parent = file.getParentFile();
                boolean byHash = hash != null && !parent.equals(languageDir) && parent.getName().equalsIgnoreCase(hash);
                boolean byName = false;
                for (String word : words(baseName(file.getName()))) {
                    byName |= words.contains(word);
                }
                if (byHash || byName) {
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    String name = root.toURI().relativize(file.toURI()).getPath();
                    json.append("{\"name\":\"").append(escape(name)).append("\",\"title\":\"").append(escape(file.getName()))
                            .append("\",\"language\":\"").append(escape(languageDir.getName())).append("\",\"size\":")
                            .append(file.length()).append('}');
                }
            }
        }
        send(exchange, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws IOException {
        String name = query(exchange).get("name");
        File file = name == null ? null : new File(root, name);
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
