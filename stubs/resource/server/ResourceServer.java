// Stand-in for the editor's resource server (configs, version files, group pictures, frame and template zips, the
// app-update XML), which is not reachable here: a small HTTP server on the loopback interface that serves the files of
// a folder as they are.
package resource.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves GET requests for the files under a root folder: a path that names a file answers 200 with
 * the file (206 with the rest of it for a "Range: bytes=N-" request), anything else 404. The app
 * reads the server's address from the system property resource.server.url: start() binds the port
 * that property names, or, when it is not set, a free port and then sets the property.
 */
public class ResourceServer {

    public static final String URL_PROPERTY = "resource.server.url";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static HttpServer server;
    private static volatile File root;

    /**
     * Serves root (also switching the folder of a server that runs already) and returns the
     * server's address, ending with "/".
     */
    public static synchronized String start(File root) throws IOException {
        ResourceServer.root = root;
        if (server == null) {
            String url = System.getProperty(URL_PROPERTY);
            int port = url == null ? 0 : URI.create(url).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new FileHandler());
            server.start();
            if (url == null) {
                System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }
        }
        return System.getProperty(URL_PROPERTY);
    }

    /**
     * Stops serving; the port refuses connections until start is called again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args[0])));
    }

    private static class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            long length = file.length();
            long offset = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            if (matcher != null && matcher.matches()) {
                offset = Math.min(Long.parseLong(matcher.group(1)), length);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            // A length of -1 tells the exchange there is no body.
            exchange.sendResponseHeaders(offset > 0 ? 206 : 200, length > offset ? length - offset : -1);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(offset);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "json":
                return "application/json";
            case "txt":
                return "text/plain";
            case "xml":
                return "text/xml";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }
}
