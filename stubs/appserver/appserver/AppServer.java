// Stand-in for the app's own backend server, which can't be had here.
// Plain JDK HTTP server answering the app's api/* calls with JSON built from the data files
// (config.properties, prices.properties, policy/<umengid>.html) and accounts kept in stateDir/users.properties.
// Run: java stubs/appserver/appserver/AppServer.java [port] [dataDir] [stateDir]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {
    private final int port;
    private final Path dataDir;
    private final Path stateDir;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private HttpServer server;

    public AppServer(int port, Path dataDir, Path stateDir) {
        this.port = port;
        this.dataDir = dataDir;
        this.stateDir = stateDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Path.of(args[1])
                : Files.isDirectory(Path.of("stubs/appserver/data")) ? Path.of("stubs/appserver/data") : Path.of("data");
        Path state = args.length > 2 ? Path.of(args[2]) : Path.of("target/appserver-state");
        AppServer s = new AppServer(port, data, state);
        s.start();
        System.out.println("AppServer listening on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
    }

    public void start() throws IOException {
        counts.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Requests that reached the given path (e.g. "api/queryConfigByKey", or with its key
     *  parameter "api/queryConfigByKey?key=..." to count only those) since start. */
    public int requestCount(String path) {
        AtomicInteger n = counts.get(path.startsWith("/") ? path.substring(1) : path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        int status = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (p.containsKey("key")) counts.computeIfAbsent(path + "?key=" + p.get("key"), k -> new AtomicInteger()).incrementAndGet();
            switch (path) {
                case "api/queryConfigByKey": body = queryConfig(p.get("key")); break;
                case "api/getPolicy": body = policy(p.get("umengid")); break;
                case "api/doRegister": body = register(p); break;
                case "api/dologin": body = login(p.get("username"), p.get("pwd")); break;
                case "api/updateVip": body = updateVip(p); break;
                case "api/queryVipPriceByKey": body = prices(); break;
                default: status = 404; body = answer(404, "not found", "null");
            }
        } catch (Exception e) {
            status = 500;
            body = answer(500, String.valueOf(e), "null");
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String queryConfig(String key) throws IOException {
        Path file = dataDir.resolve("config.properties");
        if (!Files.isRegularFile(file)) throw new IOException("no data file " + file);
        Properties all = load(file);
        Map<String, String> obj = new TreeMap<>();
        int closeAd = -1, vacation = 0;
        boolean found = false;
        for (String name : all.stringPropertyNames()) {
            int dot = name.lastIndexOf('.');
            if (dot < 0 || !name.substring(0, dot).equals(key)) continue;
            found = true;
            String field = name.substring(dot + 1), value = all.getProperty(name).trim();
            if (field.equals("closeAd")) closeAd = toInt(value, closeAd);
            else if (field.equals("vacation")) vacation = toInt(value, vacation);
            else obj.put(field, value);
        }
        if (!found) return "{\"code\":404,\"msg\":\"no config for key\",\"obj\":null,\"closeAd\":-1,\"vacation\":0}";
        StringBuilder o = new StringBuilder("{");
        for (Map.Entry<String, String> e : obj.entrySet()) {
            if (o.length() > 1) o.append(',');
            o.append(str(e.getKey())).append(':').append(str(e.getValue()));
        }
        return "{\"code\":200,\"msg\":\"ok\",\"obj\":" + o + "},\"closeAd\":" + closeAd + ",\"vacation\":" + vacation + "}";
    }

    private String policy(String id) throws IOException {
        String html = "";
        if (id != null && !id.isEmpty() && !id.contains("/") && !id.contains("\\") && !id.contains("..")) {
            Path f = dataDir.resolve("policy").resolve(id + ".html");
            if (Files.isRegularFile(f)) html = Files.readString(f, StandardCharsets.UTF_8);
        }
        // The app reads privContent as escaped markup and decodes it with Html.fromHtml.
        html = html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return answer(200, "ok", "{\"privContent\":" + str(html) + "}");
    }

    private String prices() throws IOException {
        Properties all = load(dataDir.resolve("prices.properties"));
        TreeMap<Integer, Integer> order = new TreeMap<>(); // item number -> itself, sorted
        for (String name : all.stringPropertyNames()) {
            int dot = name.indexOf('.');
            if (dot > 0) { int n = toInt(name.substring(0, dot), -1); if (n >= 0) order.put(n, n); }
        }
        StringBuilder a = new StringBuilder("[");
        for (int n : order.keySet()) {
            if (a.length() > 1) a.append(',');
            a.append("{\"productName\":").append(str(all.getProperty(n + ".productName", "")))
             .append(",\"productPrice\":").append(str(all.getProperty(n + ".productPrice", "")))
             .append(",\"productOriginalPrice\":").append(str(all.getProperty(n + ".productOriginalPrice", ""))).append('}');
        }
        return answer(200, "ok", a + "]");
    }

    // Accounts: users.properties holds "<field>.<username>=value" (field names contain no dot).
    private synchronized String register(Map<String, String> p) throws IOException {
        Properties users = load(stateDir.resolve("users.properties"));
        String u = p.getOrDefault("username", "");
        if (users.getProperty("pwd." + u) != null) return answer(1, "账号已存在", "null");
        String nick = p.get("nickName");
        users.setProperty("pwd." + u, p.getOrDefault("pwd", ""));
        users.setProperty("loginType." + u, p.getOrDefault("loginType", ""));
        users.setProperty("nickName." + u, nick == null || nick.isEmpty() ? u : nick);
        users.setProperty("isVip." + u, "0");
        users.setProperty("vipType." + u, "");
        users.setProperty("orderNo." + u, "");
        save(users);
        return answer(200, "注册成功", user(users, u));
    }

    private synchronized String login(String u, String pwd) throws IOException {
        Properties users = load(stateDir.resolve("users.properties"));
        String err = check(users, u, pwd);
        return err != null ? err : answer(200, "登录成功", user(users, u));
    }

    private synchronized String updateVip(Map<String, String> p) throws IOException {
        Properties users = load(stateDir.resolve("users.properties"));
        String u = p.get("username");
        String err = check(users, u, p.get("psw"));
        if (err != null) return err;
        users.setProperty("isVip." + u, "1");
        users.setProperty("vipType." + u, p.getOrDefault("vipType", ""));
        users.setProperty("orderNo." + u, p.getOrDefault("orderNo", ""));
        save(users);
        return answer(200, "ok", user(users, u));
    }

    private static String check(Properties users, String u, String pwd) {
        String stored = users.getProperty("pwd." + (u == null ? "" : u));
        if (stored == null) return answer(2, "账号不存在", "null");
        return stored.equals(pwd == null ? "" : pwd) ? null : answer(3, "密码错误", "null");
    }

    private static String user(Properties users, String u) {
        return "{\"username\":" + str(u)
                + ",\"nickName\":" + str(users.getProperty("nickName." + u, u))
                + ",\"loginType\":" + str(users.getProperty("loginType." + u, ""))
                + ",\"isVip\":" + toInt(users.getProperty("isVip." + u, "0"), 0)
                + ",\"vipType\":" + str(users.getProperty("vipType." + u, ""))
                + ",\"orderNo\":" + str(users.getProperty("orderNo." + u, "")) + "}";
    }

    private void save(Properties users) throws IOException {
        Files.createDirectories(stateDir);
        try (Writer w = Files.newBufferedWriter(stateDir.resolve("users.properties"), StandardCharsets.UTF_8)) {
            users.store(w, "AppServer accounts");
        }
    }

    private static Properties load(Path f) throws IOException {
        Properties p = new Properties();
        if (Files.isRegularFile(f)) try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) { p.load(r); }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static String answer(int code, String msg, String objJson) {
        return "{\"code\":" + code + ",\"msg\":" + str(msg) + ",\"obj\":" + objJson + "}";
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
