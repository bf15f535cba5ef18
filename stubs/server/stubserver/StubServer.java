/*
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that the
 * app reaches through its HTTP proxy setting. The proxy port also tunnels CONNECT to an HTTPS
 * server with a certificate made at start for the app's hosts (keyStore() is its trust store).
 * It parses the form or multipart body of each POST, dispatches on the URL path to the endpoint
 * groups (UserEndpoints, OrderEndpoints, ...) and writes their JSON reply
 * {"code","msg","data"[,"totalPage","curPage","totalCount"]}. GET under /download/ serves the files
 * the state holds (update package, uploaded pictures, share pictures).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = 40001;
    public static final int CODE_AUTH_ERROR = 40006;

    public interface Handler {
        Object handle(Request r);
    }

    /** Thrown by a handler to answer at once with the reply it carries. */
    public static class Reject extends RuntimeException {
        final JSONObject reply;

        Reject(JSONObject reply) {
            super(reply.getString("msg"));
            this.reply = reply;
        }
    }

    /** One call: its path, form fields and uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final Map<String, String> fileNames = new HashMap<String, String>();
        public final State state;
        /** Whether the call came over HTTPS. */
        public final boolean secure;

        Request(String path, State state, boolean secure) {
            this.path = path;
            this.state = state;
            this.secure = secure;
        }

        /** The field, or null when it is absent or blank. */
        public String get(String name) {
            String v = fields.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** The field, or a failure reply with msg when it is absent or blank. */
        public String need(String name, String msg) {
            String v = get(name);
            if (v == null) {
                throw reject(msg);
            }
            return v;
        }

        public int getInt(String name, int def) {
            String v = get(name);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw reject("参数错误");
            }
        }

        /** The session of the token sent, or an auth failure reply. */
        public JSONObject session() {
            JSONObject s = state.session(get("token"));
            if (s == null) {
                throw new Reject(authFail());
            }
            return s;
        }
    }

    private static final String STORE_PASSWORD = "changeit";

    private final ServerSocket proxy;
    private final HttpServer http;
    private final HttpsServer https;
    private final File keyStore;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile State state;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    private StubServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        state = new State();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        keyStore = File.createTempFile("stubserver", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=www.app-server.example",
                "-ext", "SAN=dns:www.app-server.example,dns:www.club-events.example").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::serve);
            // Calls are read and answered side by side; their handlers still run one at a time.
            server.setExecutor(pool);
        }
        UserEndpoints.register(this);
        OrderEndpoints.register(this);
        ActivityEndpoints.register(this);
        ClubEndpoints.register(this);
        CommentEndpoints.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.https.start();
            s.pool.execute(s::acceptProxied);
            return s;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    /** The PKCS12 store (password changeit) holding the HTTPS certificate, for a client to trust. */
    public String keyStore() {
        return keyStore.getPath();
    }

    private void acceptProxied() {
        while (true) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Hands one proxy connection on: a CONNECT (an https URL) is answered and tunnelled to the HTTPS
     * server, any other request goes as it came to the HTTP server.
     */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket server = new Socket("127.0.0.1", (connect ? https : http).getAddress().getPort())) {
                OutputStream out = server.getOutputStream();
                if (!connect) {
                    out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> copy(in, out));
                copy(server.getInputStream(), c.getOutputStream());
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    /** Drops all that was written and reads the seed again. */
    public synchronized void reset() {
        try {
            state = new State();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public State state() {
        return state;
    }

    /** Sets the path's handler; returns the one it replaces. */
    public Handler on(String path, Handler h) {
        return handlers.put(path, h);
    }

    /** The last validation code the server "sent by SMS" to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    public static JSONObject ok(Object data) {
        JSONObject o = reply(CODE_OK, "操作成功");
        o.put("data", data);
        return o;
    }

    /** One page (1-based) of the list, with the paging fields. */
    public static JSONObject page(List<?> list, int page, int pageSize) {
        int curPage = Math.max(page, 1);
        int from = Math.min((curPage - 1) * pageSize, list.size());
        JSONObject o = ok(list.subList(from, Math.min(from + pageSize, list.size())));
        o.put("totalPage", (list.size() + pageSize - 1) / pageSize);
        o.put("curPage", curPage);
        o.put("totalCount", list.size());
        return o;
    }

    public static JSONObject fail(String msg) {
        return reply(CODE_FAIL, msg);
    }

    public static JSONObject authFail() {
        return reply(CODE_AUTH_ERROR, "登录已失效，请重新登录");
    }

    public static Reject reject(String msg) {
        return new Reject(fail(msg));
    }

    private static JSONObject reply(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/download/")) {
                byte[] file;
                synchronized (this) {
                    file = state.file(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
                return;
            }
            Handler h = handlers.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request(path, state, ex instanceof HttpsExchange);
            parseForm(ex.getRequestURI().getRawQuery(), r);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
                parseMultipart(body, boundary.group(1), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            Object reply;
            synchronized (this) {
                try {
                    reply = h.handle(r);
                } catch (Reject e) {
                    reply = e.reply;
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Each call gets a connection of its own: the app's client never reuses one the server holds open.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Request r) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on 127.0.0.1:" + s.getPort() + "; point the app at it with"
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ", and have it trust -Djavax.net.ssl.trustStore="
                + s.keyStore() + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
    }
}
