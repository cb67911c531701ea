// Stand-in for the app's own backend (not the real server): a small HTTP server on 127.0.0.1 that
// answers /<service>/<path> with the envelope {"code":0|1|2,"msg":..,"data":..} the app reads.
// This class does the HTTP side: routing, form/multipart parsing, the token check, the envelope,
// and GET /files/<name> for stored files. The endpoints live in the *Service classes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public interface Handler {
        /** Returns the envelope's data; throws Fail for a business failure. */
        Object handle(Call call);
    }

    /** A refused call: code 1 (with a readable msg) or 2 (not logged in). */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    /** A JSON object from name/value pairs, in order: obj("id", "1", "name", "x"). */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    public static class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as the handlers see it. */
    public static class Call {
        final StubServer server;
        final State state;
        final String token;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        Call(StubServer server, String token) {
            this.server = server;
            this.state = server.state;
            this.token = token;
        }

        /** The first value of a form/query field, or null. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** A field that must be present and not blank. */
        String need(String name) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) throw fail("缺少参数: " + name);
            return value;
        }

        int intParam(String name, int orElse) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) return orElse;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw fail("参数格式错误: " + name);
            }
        }

        /** The user of the request's token; answers code 2 without a known token. */
        State.User user() {
            State.User u = state.userByToken(token != null ? token : param("token"));
            if (u == null) throw new Fail(2, "未登录");
            return u;
        }

        /** An absolute URL on this server for a path like "files/x.jpg". */
        String url(String path) {
            return path == null || path.startsWith("http://") || path.startsWith("https://") ? path : server.baseUrl() + path;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    private StubServer(State state) {
        this.state = state;
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer(State.load());
        UserService.register(s);
        CommunityService.register(s);
        VersionService.register(s);
        UploadService.register(s);
        HomeService.register(s);
        GoodsService.register(s);
        CollectService.register(s);
        StoreService.register(s);
        CommentService.register(s);
        OrderService.register(s);
        PayService.register(s);
        MessageService.register(s);
        OwnerOrderService.register(s);
        ForumService.register(s);
        ShakeService.register(s);
        GiftService.register(s);
        BeanService.register(s);
        OwnerBeanService.register(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: the SMS code last "sent" to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** For tests: logs the user with this mobile in, as a login would, and gives the new token. */
    public String login(String mobile) {
        synchronized (state) {
            return state.newToken(state.userByMobile(mobile));
        }
    }

    /** For tests: the newest token made for the user with this mobile, or null. */
    public String tokenOf(String mobile) {
        synchronized (state) {
            State.User u = state.userByMobile(mobile);
            return u == null ? null : state.tokenOf(u);
        }
    }

    /** For tests: takes the start-up page away (the app then opens its main screen at once). */
    public void removeStartupPage() {
        synchronized (state) {
            state.startupPage = null;
        }
    }

    /** For tests: the feedback the user with this mobile has sent, oldest first. */
    public List<String> feedbackOf(String mobile) {
        synchronized (state) {
            return HomeService.feedbackOf(state, state.userByMobile(mobile));
        }
    }

    /** For tests: the store settles the refund asked for on this goods order: refunded, or refused for failReason. */
    public void settleRefund(String mobile, String orderId, String failReason) {
        synchronized (state) {
            OrderService.settleRefund(state, state.userByMobile(mobile), orderId, failReason);
        }
    }

    /** For tests: the platform sends the user with this mobile a new message. */
    public void sendMessage(String mobile, String title, String content) {
        synchronized (state) {
            MessageService.send(state, state.userByMobile(mobile), title, content);
        }
    }

    /** For tests: the platform handles the after-sale request asid (refused for refuseReason, if not null), as OwnerBeanService says. */
    public void handleAfterSale(String mobile, String asid, String refuseReason) {
        synchronized (state) {
            OwnerBeanService.handleAfterSale(state.userByMobile(mobile), asid, refuseReason);
        }
    }

    /** For tests: the store storeId's app scans the QR code a bean's screen shows; gives the bean's name. */
    public String scan(String storeId, String qrCode) {
        synchronized (state) {
            return BeanService.scan(state, storeId, qrCode);
        }
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * A path of the app's older stack (OkHttpUtil + UrlConst.hostPrefix): app_owner/<path>, and
     * app_owner_1.1.3/<path> as the REAL host type asks for it. Its answers use the same envelope.
     */
    void onOwner(String path, Handler handler) {
        on("app_owner/" + path, handler);
        on("app_owner_1.1.3/" + path, handler);
    }

    /** The older lists' page: the form field "page" (1-based), OWNER_PAGE_SIZE rows. */
    static <T> List<T> ownerPage(Call c, List<T> all) {
        int page = c.intParam("page", 1);
        if (page < 1) throw fail("页码错误");
        int from = Math.min((page - 1) * OWNER_PAGE_SIZE, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + OWNER_PAGE_SIZE, all.size())));
    }

    static final int OWNER_PAGE_SIZE = 10;

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                State.StoredFile f;
                synchronized (state) {
                    f = state.fileByName.get(path.substring("files/".length()));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType, f.bytes);
                return;
            }
            Handler handler = routes.get(path);
            JsonObject envelope = new JsonObject();
            int status = 200;
            if (handler == null) {
                status = 404;
                envelope.addProperty("code", 1);
                envelope.addProperty("msg", "接口不存在: " + path);
            } else {
                Call call = new Call(this, ex.getRequestHeaders().getFirst("token"));
                parseForm(ex.getRequestURI().getRawQuery(), call.params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    parseMultipart(type, body, call);
                } else if (body.length > 0) {
                    parseForm(new String(body, StandardCharsets.UTF_8), call.params);
                }
                try {
                    Object data;
                    synchronized (state) {
                        data = handler.handle(call);
                    }
                    envelope.addProperty("code", 0);
                    envelope.addProperty("msg", "操作成功");
                    envelope.add("data", GSON.toJsonTree(data));
                } catch (Fail f) {
                    envelope.addProperty("code", f.code);
                    envelope.addProperty("msg", f.getMessage());
                    envelope.add("data", null);
                }
            }
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", -1);
            envelope.addProperty("msg", String.valueOf(e));
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** a=1&b=2&b=3&=; an empty name and a field without '=' are kept. */
    private static void parseForm(String text, Map<String, List<String>> params) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            add(params, name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        List<String> values = params.get(name);
        if (values == null) params.put(name, values = new ArrayList<>());
        values.add(value);
    }

    /** Parts with a filename go to call.files, the others to call.params. */
    private static void parseMultipart(String contentType, byte[] body, Call call) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) return;
        pos += delimiter.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, blankLine, headersStart);
            if (headersEnd < 0) return;
            int end = indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) return;
            String name = null, filename = null, type = null;
            for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = NAME.matcher(line.substring(line.indexOf(':') + 1));
                    if (n.find()) name = n.group(1);
                    Matcher f = FILENAME.matcher(line);
                    if (f.find()) filename = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (name != null) {
                if (filename != null) call.files.add(new Part(name, decode(filename), type, content));
                else add(call.params, name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + nextDelimiter.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
