// Backend stand-in for the app: SOAP services, upload servlets and stored files under /haoxiaotong.
package standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.*;
import org.w3c.dom.*;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.helpers.DefaultHandler;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

public class StandInServer {
    public static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ROOT = "/haoxiaotong", XML = "text/xml; charset=utf-8";

    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final Db db;
    public final Services services;
    /** Upload servlets by name, e.g. "UpdatePhotoServlet", served at /haoxiaotong/servlet/NAME. */
    public final Map<String, HttpHandler> servlets = Collections.synchronizedMap(new LinkedHashMap<String, HttpHandler>());
    /** Writable files of this instance; seedFiles (stubs/server/files) is read only. */
    public final File filesDir, seedFiles;
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException {
        File seed = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
        db = Db.load(seed);
        seedFiles = new File(seed.getAbsoluteFile().getParentFile(), "files");
        filesDir = Files.createTempDirectory("standin-files").toFile();
        services = new Services(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext(ROOT + "/services/", x -> guard(x, this::soap));
        http.createContext(ROOT + "/servlet/", x -> guard(x, this::servlet));
        http.createContext(ROOT + "/", x -> guard(x, this::staticFile));
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with fresh data from the seed file. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.log("stand-in listening on http://127.0.0.1:" + s.port() + ROOT + " (files " + s.filesDir + ")");
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        deleteTree(filesDir);
    }

    private static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    public void log(String line) { System.out.println("[standin] " + line); log.add(line); }

    /** Stores an uploaded file; returns its path relative to /haoxiaotong, e.g. upload/image/UUID.jpg. */
    public String storeFile(String fileName, byte[] data) throws IOException {
        String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? "jpg" : fileName.substring(fileName.lastIndexOf('.') + 1);
        String rel = "upload/image/" + UUID.randomUUID() + "." + ext.toLowerCase();
        File f = new File(filesDir, rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        log("stored file " + rel + " (" + data.length + " bytes)");
        return rel;
    }

    /** The stored file for a relative path (instance files first, then seed files), or null. */
    public File file(String rel) {
        rel = rel.replace('\\', '/');
        while (rel.startsWith("/")) rel = rel.substring(1);
        if (rel.isEmpty() || rel.contains("..")) return null;
        for (File dir : new File[] { filesDir, seedFiles }) {
            File f = new File(dir, rel);
            if (f.isFile()) return f;
        }
        return null;
    }

    // ---- HTTP ----
    private void guard(HttpExchange x, HttpHandler h) {
        try { h.handle(x); } catch (Throwable e) {
            log("error " + x.getRequestURI() + ": " + e);
            try { send(x, 500, "text/plain; charset=utf-8", String.valueOf(e)); } catch (IOException ignored) { }
        } finally { x.close(); }
    }

    private void servlet(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring((ROOT + "/servlet/").length()).trim();
        HttpHandler h = servlets.get(name);
        log(x.getRequestMethod() + " servlet " + name + (h == null ? " -> 404" : ""));
        if (h == null) send(x, 404, "text/plain", "no such servlet");
        else h.handle(x);
    }

    private void staticFile(HttpExchange x) throws IOException {
        String rel = x.getRequestURI().getPath().substring(ROOT.length());
        File f = "GET".equals(x.getRequestMethod()) ? file(rel) : null;
        log(x.getRequestMethod() + " " + rel + (f == null ? " -> 404" : ""));
        if (f == null) { send(x, 404, "text/plain", "not found"); return; }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private void soap(HttpExchange x) throws IOException {
        String service = x.getRequestURI().getPath().substring((ROOT + "/services/").length());
        String method = "?", ns = "";
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // no "[Fatal Error]" on stderr; the fault says it
            NodeList bodies = b.parse(new ByteArrayInputStream(readAll(x.getRequestBody())))
                    .getElementsByTagNameNS(SOAP, "Body");
            Element call = bodies.getLength() == 0 ? null : firstElement(bodies.item(0).getFirstChild());
            if (call == null) throw new IllegalArgumentException("no SOAP Body call element");
            method = call.getLocalName();
            ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            List<String> args = new ArrayList<String>();
            for (Element a = firstElement(call.getFirstChild()); a != null; a = firstElement(a.getNextSibling()))
                args.add(a.getTextContent());
            Services.Method m = services.find(service, method, args.size());
            if (m == null) throw new IllegalArgumentException("unknown method " + service + "." + method + " with " + args.size() + " args");
            String json;
            synchronized (db) {
                JsonElement reply = m.call(new Services.Call(this, service, method, args));
                json = reply.toString();
            }
            log("call " + service + "." + method + args + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            send(x, 200, XML, envelope("<ns:" + method + "Response xmlns:ns=\"" + esc(ns) + "\"><return>" + esc(json)
                    + "</return></ns:" + method + "Response>"));
        } catch (Exception e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            log("fault " + service + "." + method + ": " + msg);
            send(x, 500, XML, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(msg)
                    + "</faultstring></soap:Fault>"));
        }
    }

    private static String envelope(String body) {
        return "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    /** A servlet request's form: the query's and multipart fields, and its file parts in order. */
    public static class Form {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final List<String> fileNames = new ArrayList<String>();
        public final List<byte[]> files = new ArrayList<byte[]>();
    }

    /** Reads the URL query and a multipart/form-data body (file parts are those with a filename). */
    public static Form form(HttpExchange x) throws IOException {
        Form f = new Form();
        String q = x.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.fields.put(java.net.URLDecoder.decode(kv.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return f;
        byte[] body = readAll(x.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (int at = text.indexOf(sep); at >= 0; ) {
            int start = at + sep.length(), next = text.indexOf(sep, start);
            if (next < 0 || text.startsWith("--", start)) break;
            int head = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, head);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            if (file != null) { f.fileNames.add(new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)); f.files.add(data); }
            else if (name != null) f.fields.put(name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
        return f;
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void send(HttpExchange x, int status, String type, String text) throws IOException {
        send(x, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }
}
