/*
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that the
 * app reaches through its HTTP proxy setting. It parses the form or multipart body of each POST,
 * dispatches on the URL path to the endpoint groups (UserEndpoints, OrderEndpoints, ...) and writes
 * their JSON reply {"code","msg","data"[,"totalPage","curPage","totalCount"]}. GET under /download/
 * serves the files the state holds (update package, uploaded pictures, share pictures).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        Request(String path, State state) {
            this.path = path;
            this.state = state;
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

    private final HttpServer http;
    private volatile State state;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    private StubServer(int port) throws IOException {
        state = new State();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // Calls are read and answered side by side; their handlers still run one at a time.
        http.setExecutor(Executors.newCachedThreadPool());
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
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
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

    public void on(String path, Handler h) {
        handlers.put(path, h);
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
            Request r = new Request(path, state);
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
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }
}
