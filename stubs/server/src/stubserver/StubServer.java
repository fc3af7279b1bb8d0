// Stands in for the app's backend: a small local HTTP server answering the app's api/... calls with the shapes of
// its model classes, serving the catalogue's paper files under /files/ and the policy page under /m/.
// Run: java -cp gson-2.10.1.jar stubs/server/src/stubserver/StubServer.java [port]   (from the project root)
// In tests: StubServer s = StubServer.start(0); ... s.url() ... s.stop();
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final Path data;
    private final List<JsonObject> papers = new ArrayList<>();
    /** username -> user, in the ApiModel.User shape (password as the app sends it). */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** userId -> ids of the papers that user downloaded, newest first. */
    private final Map<String, List<String>> downloads = new HashMap<>();
    private final JsonObject config;
    private int nextUserId = 1;

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        for (JsonElement e : read("papers.json").getAsJsonArray()) papers.add(e.getAsJsonObject());
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "username"), u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "id")) + 1);
        }
        config = read("config.json").getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (0 = any free port) with fresh in-memory state read from the data folder. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/data")));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "0"));
        StubServer s = start(port);
        System.out.println("stub server on " + s.url());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // taken from the raw target, since a path like "//api/x" would otherwise parse as host "api"
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            if (path.startsWith("/files/")) {
                file(ex, data.resolve("files"), path.substring(7));
            } else if (path.startsWith("/m/")) {
                file(ex, data.resolve("m"), path.substring(3));
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                json(ex, 200, api(path.substring(5), p));
            } else {
                json(ex, 404, reply(404, "not found"));
            }
        } catch (RuntimeException e) {
            json(ex, 500, reply(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, Map<String, String> p) {
        switch (name) {
            case "queryConfigByKey": {
                JsonObject r = reply(200, "success");
                r.add("obj", config.get("adConfig"));
                r.addProperty("vacationNormal", 2);
                r.addProperty("closeAd", 0);
                return r;
            }
            case "getPaperGraduateRecommendPage": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject paper : papers) if (paper.get("recommend").getAsBoolean()) list.add(paper);
                return paperList(page(list, p));
            }
            case "getPaperGraduatePage": {
                String text = p.getOrDefault("testPaperName", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject paper : papers) {
                    if (matches(paper, p, "graduateType") && matches(paper, p, "coursesType")
                            && matches(paper, p, "majorType") && str(paper, "testPaperName").contains(text)) {
                        list.add(paper);
                    }
                }
                return paperList(page(list, p));
            }
            case "getUserDownPaperList": {
                List<JsonObject> list = new ArrayList<>();
                for (String id : downloads.getOrDefault(p.getOrDefault("userId", ""), List.of())) list.add(paper(id));
                return paperList(list);
            }
            case "addUserDownGraduate": {
                String id = p.getOrDefault("testPaperGraduateId", "");
                if (paper(id) == null) return reply(500, "资料不存在");
                List<String> list = downloads.computeIfAbsent(p.getOrDefault("userId", ""), k -> new ArrayList<>());
                if (!list.contains(id)) list.add(0, id);
                JsonObject r = reply(200, "success");
                r.addProperty("data", list.size());
                return r;
            }
            case "getPolicyInfo": {
                JsonObject obj = new JsonObject();
                obj.addProperty("id", 1);
                obj.addProperty("pageUrl", "privacy.html");
                JsonObject r = reply(200, "success");
                r.add("obj", obj);
                return r;
            }
            case "dologin": {
                JsonObject u = users.get(p.getOrDefault("username", ""));
                if (u == null || !str(u, "password").equals(p.getOrDefault("pwd", ""))) return reply(500, "账号或密码错误");
                return user(u);
            }
            case "doRegister": {
                String username = p.getOrDefault("username", "");
                if (users.containsKey(username)) return reply(1, "账号已存在");
                JsonObject u = new JsonObject();
                u.addProperty("id", String.valueOf(nextUserId++));
                u.addProperty("username", username);
                u.addProperty("nickName", p.getOrDefault("nickName", username));
                u.addProperty("password", p.getOrDefault("pwd", ""));
                u.addProperty("loginType", p.getOrDefault("loginType", ""));
                u.addProperty("vipType", "");
                u.addProperty("vipDay", "");
                users.put(username, u);
                return user(u);
            }
            case "delAccount": {
                JsonObject u = users.get(p.getOrDefault("username", ""));
                if (u == null || !str(u, "password").equals(p.getOrDefault("password", ""))) return reply(500, "注销失败");
                users.remove(str(u, "username"));
                downloads.remove(str(u, "id"));
                return reply(200, "注销成功");
            }
            case "changePassword": {
                JsonObject u = users.get(p.getOrDefault("username", ""));
                if (u == null || !str(u, "password").equals(p.getOrDefault("oldPwd", ""))) return reply(500, "原密码错误");
                u.addProperty("password", p.getOrDefault("newPwd", ""));
                return reply(200, "修改成功");
            }
            case "queryVipPriceByKey": {
                JsonObject r = reply(200, "success");
                r.add("obj", config.get("vipGoods"));
                return r;
            }
            case "vip/queryActivityConfig": {
                JsonObject r = reply(200, "success");
                r.add("obj", config.get("activity"));
                r.add("couponList", config.get("coupons"));
                return r;
            }
            default:
                return reply(404, "unknown api " + name);
        }
    }

    // ---- helpers ----

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject user(JsonObject u) {
        JsonObject r = reply(200, "success");
        r.add("obj", u.deepCopy());
        return r;
    }

    private static boolean matches(JsonObject paper, Map<String, String> p, String key) {
        String want = p.getOrDefault(key, "");
        return want.isEmpty() || want.equals(str(paper, key));
    }

    /** One page of the list: page is 1-based, limit defaults to 20; the last page may be short or empty. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1));
        int limit = Math.max(1, num(p.get("limit"), 20));
        int from = Math.min(list.size(), (page - 1) * limit);
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    /** RecommendModel: the papers as HomeItemFileModel, with testPaperFileUrl pointing at this server. */
    private JsonObject paperList(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject paper : list) {
            JsonObject item = paper.deepCopy();
            item.remove("file");
            item.remove("recommend");
            item.addProperty("testPaperFileUrl", url() + "files/" + str(paper, "file"));
            arr.add(item);
        }
        JsonObject r = reply(200, "success");
        r.add("data", arr);
        return r;
    }

    private JsonObject paper(String id) {
        for (JsonObject paper : papers) if (str(paper, "id").equals(id)) return paper;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(data.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r); // lenient: the files start with a // comment
        }
    }

    /** Query parameters and a form-encoded body, merged (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a plain file name from dir (no sub-folders). */
    private static void file(HttpExchange ex, Path dir, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, StandardCharsets.UTF_8);
        Path f = dir.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".doc") ? "application/msword"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
