// Stand-in for the yellow-pages server: the HTTP side, speaking the client's wire format.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.DataNode;
import unnamed.Element;

/**
 * HTTP server on 127.0.0.1:port, context "/" (also takes the absolute-form URIs a client sends through
 * {@code -Dhttp.proxyHost/-Dhttp.proxyPort}). Each POST body is a list of frames: {@code iden!} is
 * decoded and logged; every other frame [flags][id][tree] is dispatched on the tree's root name and answered with a
 * frame of the same name and payload [0x00][id][reply{document}] or [0x00][id][error(code)].
 *
 * <p>Run: {@code java -cp target/classes:target/test-classes stubs.StubServer [port] [data-dir]} (port 8080 and
 * {@code stubs/data} by default; the data directory may also be given as {@code -Dstubs.data=DIR}).
 */
public final class StubServer {

    private static HttpServer server;
    private static ExecutorService pool;
    private static Handlers handlers;

    /** The handler of every query. */
    public static final class Handlers {
        final FileSets fileSets;
        final Places places;
        final Roads roads;

        Handlers(File dataDir) throws IOException {
            this.fileSets = new FileSets(dataDir);
            this.places = new Places(dataDir);
            this.roads = new Roads(dataDir, places);
            this.places.routes = roads;
        }

        /** The reply document of a query tree. */
        public DataNode handle(Element query) throws Exception {
            String root = query.getName();
            switch (root) {
                case "fileset-download-query":
                    return fileSets.download(query);
                case "fileset-status-query":
                    return fileSets.status(query);
                case "geocode-query":
                    return places.geocode(query);
                case "reverse-geocode-query":
                    return places.reverseGeocode(query);
                case "proxpoi-query":
                    return places.proxpoi(query);
                case "nav-query":
                    return roads.nav(query);
                default:
                    throw new Wire.Fail("4010", "unknown query " + root);
            }
        }
    }

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) {
            System.setProperty("stubs.data", args[1]);
        }
        start(port);
        log("listening on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dataDir());
    }

    static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** Starts the server in this JVM (port 0 = any free port); returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("stand-in server already running");
        }
        handlers = new Handlers(dataDir());
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StubServer::exchange);
        pool = Executors.newFixedThreadPool(4);
        s.setExecutor(pool);
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    /** Answers one request body (all frames); usable without HTTP. */
    public static byte[] answer(byte[] body) throws Exception {
        Handlers h = handlers != null ? handlers : new Handlers(dataDir());
        List<Wire.Frame> replies = new ArrayList<>();
        for (Wire.Frame f : Wire.readFrames(body)) {
            if (f.name.equals("iden!")) {
                try {
                    Element iden = Wire.decodeIdentity(f.payload);
                    log("iden user-name=" + Wire.text(iden, "user-name") + " device=" + Wire.text(iden, "device"));
                } catch (Exception e) {
                    log("undecodable iden!: " + e);
                }
                continue;
            }
            if (f.payload.length < 2) {
                log("frame " + f.name + " without id, dropped");
                continue;
            }
            byte id = f.payload[1];
            DataNode tree;
            try {
                Element query = Wire.decodeTree(f.payload, 2);
                log("<- " + f.name + " id " + (id & 0xFF) + " " + query.getName());
                tree = Wire.reply(h.handle(query));
            } catch (Wire.Fail e) {
                log("   error " + e.getMessage());
                tree = Wire.error(e.code);
            } catch (Exception e) {
                log("   failed: " + e);
                e.printStackTrace();
                tree = Wire.error("4021");
            }
            replies.add(new Wire.Frame(f.name, Wire.payload(id, tree)));
        }
        return Wire.writeFrames(replies);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] out;
            if (!"POST".equals(ex.getRequestMethod())) {
                out = "stand-in yellow-pages server: POST frames here\n".getBytes();
            } else {
                try {
                    out = answer(readAll(ex.getRequestBody()));
                } catch (Exception e) {
                    log("bad request body: " + e);
                    out = new byte[0];
                }
            }
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    static void log(String s) {
        System.err.println("[stub] " + s);
    }
}
