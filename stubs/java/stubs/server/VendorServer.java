/*
 * Stand-in for the vendor's HTTP servers (TMServlet, billing TMServlet, ACServlet, FIServlet, stat.htm,
 * announce.jsp and the file downloads), which can't be had. The app's *.example host names reach it
 * through stubs/hosts, given to the JVM as -Djdk.net.hosts.file. It listens on 127.0.0.1 (or -Dstubs.ip),
 * port 80. Each message type and download path has its own handler class in this package,
 * installed by Handlers.installAll.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VendorServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        /** The leaf elements of a POSTed XML body, by name (empty for GETs and other bodies). */
        public final Map<String, String> fields;

        Request(String method, String host, String path, String query, Map<String, String> fields) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.fields = fields;
        }

        public String get(String name) {
            return fields.get(name);
        }

        public String msgType() {
            return fields.get("MsgType");
        }
    }

    /** Answers one POSTed message type with the whole reply XML. */
    public interface MessageHandler {
        String reply(Request request) throws Exception;
    }

    /** Answers a GET under a path prefix with the bytes to send, or null for 404. */
    public interface GetHandler {
        byte[] get(Request request) throws Exception;
    }

    private static VendorServer instance;

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, MessageHandler> messages = new ConcurrentHashMap<>();
    private final Map<String, GetHandler> gets = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    /**
     * Starts the server once per JVM; each call gives it back as freshly started: no requests kept,
     * every handler as installed (a test may have swapped one), the core handler's data forgotten.
     */
    public static synchronized VendorServer start() {
        if (instance == null) {
            try {
                instance = new VendorServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen", e);
            }
        }
        instance.clearReceived();
        Handlers.installAll(instance);
        CoreHandler.reset();
        return instance;
    }

    private VendorServer() throws IOException {
        dataDir = new File("target/stub-server");
        dataDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.ip", "127.0.0.1"), 80), 50);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    public void onMessage(String msgType, MessageHandler handler) {
        messages.put(msgType, handler);
    }

    public void onGet(String pathPrefix, GetHandler handler) {
        gets.put(pathPrefix, handler);
    }

    /** Folder that holds the files the handlers build and serve. */
    public File dataDir() {
        return dataDir;
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The received POSTs of one MsgType. */
    public List<Request> received(String msgType) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (msgType.equals(r.msgType())) {
                out.add(r);
            }
        }
        return out;
    }

    public void clearReceived() {
        received.clear();
    }

    /** A reply document: MsgType first, then the given name/value pairs as flat elements. */
    public static String reply(String msgType, String... namesAndValues) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><MsgType>")
                .append(escape(msgType)).append("</MsgType>");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            sb.append('<').append(namesAndValues[i]).append('>')
                    .append(escape(namesAndValues[i + 1]))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return sb.append("</Response>").toString();
    }

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "text/xml; charset=UTF-8";
        try {
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(ex.getRequestMethod(), host, ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), parseFields(body));
            received.add(req);
            if ("POST".equals(req.method) && req.msgType() != null) {
                MessageHandler h = messages.get(req.msgType());
                out = h == null ? null : h.reply(req).getBytes(StandardCharsets.UTF_8);
            } else {
                out = null;
                String best = null;
                for (String prefix : gets.keySet()) {
                    if (req.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                if (best != null) {
                    out = gets.get(best).get(req);
                    type = req.path.endsWith(".jsp") || req.path.endsWith(".htm") ? "text/html; charset=UTF-8"
                            : "application/octet-stream";
                }
            }
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The leaf elements of an XML body; the XML may be followed by raw bytes (uploads). */
    static Map<String, String> parseFields(byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        int start = text.indexOf('<');
        if (start < 0) {
            return fields;
        }
        try {
            int root = text.indexOf('<', text.startsWith("<?", start) ? text.indexOf("?>", start) : start);
            String rootName = text.substring(root + 1).split("[ >/]", 2)[0];
            int end = text.indexOf("</" + rootName + ">", root);
            String xml = end < 0 ? text.substring(start) : text.substring(start, end + rootName.length() + 3);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            collect(doc.getDocumentElement(), fields);
        } catch (Exception e) {
            // not XML: a plain GET or an upload
        }
        return fields;
    }

    private static void collect(Element e, Map<String, String> fields) {
        NodeList children = e.getChildNodes();
        boolean leaf = true;
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                leaf = false;
                collect((Element) n, fields);
            }
        }
        if (leaf) {
            fields.put(e.getTagName(), e.getTextContent());
        }
    }
}
