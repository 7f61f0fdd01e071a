// Stand-in for the app's news server (the NewsApi calls plus the user-account calls), for tests
// and the start command. It serves the data in stubs/server/news-data.json on 127.0.0.1 and keeps
// comments and registered users in memory while it runs.
package newsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class NewsServer {

    private static final String DATA_FILE = "stubs/server/news-data.json";

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> programs = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    // Keyed by identity: a JsonObject's hashCode follows its content, which update_comment changes.
    private final Map<JsonObject, String> programOf = new IdentityHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<JsonObject, String> nidOf = new IdentityHashMap<>();
    private final Set<String> mediaFiles = new HashSet<>();
    private JsonObject liveStream;
    private String policy;
    private int nextCommentId = 1;
    private int nextUserId = 1;

    private NewsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    public static NewsServer start(int port) throws IOException {
        NewsServer server = new NewsServer(port);
        try {
            server.load(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            server.http.stop(0);
            throw e;
        }
        server.http.createContext("/android_news_app/api/", server::handleApi);
        server.http.createContext("/media/", server::handleMedia);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/android_news_app/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    private void load(String text) {
        String server = "http://127.0.0.1:" + http.getAddress().getPort();
        JsonObject data = JsonParser.parseString(text.replace("{server}", server)).getAsJsonObject();
        data.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        categories.sort(Comparator.comparingLong(c -> c.get("order").getAsLong()));
        data.getAsJsonArray("programs").forEach(e -> programs.add(e.getAsJsonObject()));
        programs.sort(Comparator.comparingLong(p -> p.get("order").getAsLong()));
        data.getAsJsonArray("posts").forEach(e -> posts.add(e.getAsJsonObject()));
        posts.sort(NEWEST_FIRST);
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            String programId = v.remove("programId").getAsString();
            JsonObject program = find(programs, "id", programId);
            if (program == null) throw new IllegalStateException("Video " + v.get("id") + ": no program " + programId);
            fillVideo(v, str(program, "name"));
            programOf.put(v, programId);
            videos.add(v);
        }
        videos.sort(NEWEST_FIRST);
        liveStream = data.getAsJsonObject("liveStream");
        fillVideo(liveStream, str(liveStream, "categoryName"));
        policy = data.get("privacyPolicy").getAsString();
        data.getAsJsonArray("users").forEach(e -> users.add(e.getAsJsonObject()));
        for (JsonObject u : users) nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "id")) + 1);
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            String nid = c.remove("nid").getAsString();
            JsonObject user = find(users, "id", str(c, "userId"));
            if (user == null) throw new IllegalStateException("Comment " + c.get("id") + ": no user " + c.get("userId"));
            c = newComment(str(c, "id"), user, str(c, "content"), str(c, "dateTime"));
            nidOf.put(c, nid);
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, Integer.parseInt(str(c, "id")) + 1);
        }
        String mediaPrefix = server + "/media/";
        for (JsonObject v : videos) {
            if (str(v, "videoUrl").startsWith(mediaPrefix)) mediaFiles.add(str(v, "videoUrl").substring(mediaPrefix.length()));
        }
    }

    /** Fills the Video fields that repeat others, unless the data gives them. */
    private static void fillVideo(JsonObject v, String programName) {
        String[][] copies = {{"name", "title"}, {"description", "content"}, {"thumbnail", "image"},
                {"publishedDate", "date"}, {"addedTime", "date"}, {"contentType", "source"}};
        for (String[] c : copies) {
            if (!v.has(c[0])) v.addProperty(c[0], str(v, c[1]));
        }
        if (!v.has("categoryName")) v.addProperty("categoryName", programName);
    }

    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparingLong((JsonObject o) -> Long.parseLong(str(o, "date")))
            .thenComparingLong(o -> Long.parseLong(str(o, "id"))).reversed();

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.indexOf("/api/") + 5);
        while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        name = name.substring(name.lastIndexOf('/') + 1);
        JsonElement out;
        synchronized (this) {
            try {
                out = route(name, params(ex));
            } catch (IllegalArgumentException e) {
                out = failed(e.getMessage());
            }
        }
        int code = 200;
        if (out == null) {
            code = 404;
            out = failed("Unknown call: " + name);
        }
        send(ex, code, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void handleMedia(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/media/".length());
        if (!mediaFiles.contains(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A small MP4-style header ("ftyp" box) followed by filler; enough for a reachable address.
        byte[] body = new byte[512];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, body, 0, head.length);
        // Every known file gets these same 512 bytes, so there is no playable video behind the
        // address.
        send(ex, 200, "video/mp4", body);
    }

    private JsonElement route(String name, Map<String, String> p) {
        switch (name) {
            case "get_category_index": {
                JsonArray list = new JsonArray();
                for (JsonObject c : categories) {
                    JsonObject o = c.deepCopy();
                    long id = c.get("id").getAsLong();
                    o.addProperty("postCount", filter(posts, n -> n.get("categoryId").getAsLong() == id).size());
                    list.add(o);
                }
                JsonObject r = ok();
                r.addProperty("totalCount", list.size());
                r.add("categories", list);
                return r;
            }
            case "get_program_index": {
                JsonArray list = new JsonArray();
                for (JsonObject c : programs) {
                    JsonObject o = c.deepCopy();
                    o.remove("videos");
                    o.addProperty("postCount", videosOf(str(c, "id")).size());
                    list.add(o);
                }
                JsonObject r = ok();
                r.add("items", list);
                return r;
            }
            case "get_category_posts": {
                long id = num(p, "id", -1);
                if (find(categories, "id", String.valueOf(id)) == null) throw new IllegalArgumentException("Unknown category " + id);
                return paged(withCommentCounts(filter(posts, n -> n.get("categoryId").getAsLong() == id)), p, "news");
            }
            case "get_program_vids": {
                String id = String.valueOf(num(p, "id", -1));
                if (find(programs, "id", id) == null) throw new IllegalArgumentException("Unknown program " + id);
                return paged(videosOf(id), p, "videos");
            }
            case "get_recent_posts":
                return paged(withCommentCounts(posts), p, "news");
            case "get_recent_videos":
                return paged(videos, p, "items");
            case "get_search_results": {
                String[] words = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
                long count = num(p, "count", 10);
                if (words[0].isEmpty()) throw new IllegalArgumentException("Nothing to search for");
                if (count < 1) throw new IllegalArgumentException("Bad count");
                List<JsonObject> found = filter(posts, n -> {
                    String text = (str(n, "title") + " " + str(n, "content").replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
                    for (String w : words) if (!text.contains(w)) return false;
                    return true;
                });
                JsonObject r = ok();
                r.addProperty("totalCount", found.size());
                r.add("news", gson.toJsonTree(withCommentCounts(found.subList(0, (int) Math.min(count, found.size())))));
                return r;
            }
            case "get_live_stream": {
                JsonObject r = ok();
                r.add("video", liveStream);
                return r;
            }
            case "get_post_detail": {
                JsonObject post = find(posts, "id", String.valueOf(num(p, "id", -1)));
                if (post == null) throw new IllegalArgumentException("Unknown post " + p.get("id"));
                JsonObject r = ok();
                r.add("post", withCommentCounts(List.of(post)).get(0));
                return r;
            }
            case "get_privacy_policy": {
                JsonObject r = ok();
                r.addProperty("policy", policy);
                return r;
            }
            case "get_comments": {
                String nid = knownNid(p.get("nid"));
                List<JsonObject> list = filter(comments, c -> nid.equals(nidOf.get(c)));
                list.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(str(c, "dateTime")))
                        .thenComparingLong(c -> Long.parseLong(str(c, "id"))));
                JsonObject r = ok();
                r.add("comments", gson.toJsonTree(list));
                return r;
            }
            case "post_comment": {
                String nid = knownNid(p.get("nid"));
                JsonObject user = find(users, "id", p.getOrDefault("user_id", ""));
                if (user == null) throw new IllegalArgumentException("Unknown user");
                String content = content(p);
                String dateTime = dateTime(p);
                JsonObject c = newComment(String.valueOf(nextCommentId++), user, content, dateTime);
                nidOf.put(c, nid);
                comments.add(c);
                return commentResult("Comment posted", c);
            }
            case "update_comment": {
                JsonObject c = comment(p);
                String content = content(p);
                String dateTime = dateTime(p);
                c.addProperty("content", content);
                c.addProperty("dateTime", dateTime);
                return commentResult("Comment updated", c);
            }
            case "delete_comment": {
                JsonObject c = comment(p);
                comments.remove(c);
                nidOf.remove(c);
                return commentResult("Comment deleted", c);
            }
            case "get_user_profile": {
                JsonArray list = new JsonArray();
                JsonObject user = find(users, "id", p.getOrDefault("id", ""));
                if (user != null) list.add(userResult(user).get("user"));
                return list;
            }
            case "user_login": {
                JsonObject user = findEmail(p.getOrDefault("email", ""));
                if (user == null || !str(user, "password").equals(p.getOrDefault("password", ""))) {
                    return failed("Wrong email or password");
                }
                return userResult(user);
            }
            case "user_register": {
                String userName = p.getOrDefault("name", "").trim();
                String email = p.getOrDefault("email", "").trim();
                String password = p.getOrDefault("password", "");
                if (userName.isEmpty() || email.isEmpty() || password.isEmpty()) return failed("Name, email and password are required");
                if (findEmail(email) != null) return failed("Email already registered");
                JsonObject user = new JsonObject();
                user.addProperty("id", String.valueOf(nextUserId++));
                user.addProperty("name", userName);
                user.addProperty("email", email);
                user.addProperty("imageName", "");
                user.addProperty("password", password);
                users.add(user);
                return userResult(user);
            }
            default:
                return null;
        }
    }

    private List<JsonObject> videosOf(String programId) {
        return filter(videos, v -> programId.equals(programOf.get(v)));
    }

    private List<JsonObject> withCommentCounts(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject o = n.deepCopy();
            String id = str(n, "id");
            o.addProperty("commentCount", filter(comments, c -> id.equals(nidOf.get(c))).size());
            out.add(o);
        }
        return out;
    }

    private JsonObject paged(List<JsonObject> list, Map<String, String> p, String key) {
        long page = num(p, "page", 1);
        long count = num(p, "count", 10);
        if (page < 1 || count < 1) throw new IllegalArgumentException("Bad page or count");
        long from = Math.min((page - 1) * count, list.size());
        long to = Math.min(from + count, list.size());
        JsonObject r = ok();
        r.addProperty("totalCount", list.size());
        r.add(key, gson.toJsonTree(list.subList((int) from, (int) to)));
        return r;
    }

    private String knownNid(String nid) {
        if (nid == null || (find(posts, "id", nid) == null && find(videos, "id", nid) == null && !nid.equals(str(liveStream, "id")))) {
            throw new IllegalArgumentException("Unknown post or video " + nid);
        }
        return nid;
    }

    private static JsonObject newComment(String id, JsonObject user, String content, String dateTime) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("userId", str(user, "id"));
        c.addProperty("name", str(user, "name"));
        c.addProperty("image", str(user, "imageName"));
        c.addProperty("content", content);
        c.addProperty("dateTime", dateTime);
        return c;
    }

    private JsonObject comment(Map<String, String> p) {
        JsonObject c = find(comments, "id", p.getOrDefault("comment_id", ""));
        if (c == null) throw new IllegalArgumentException("Unknown comment " + p.get("comment_id"));
        return c;
    }

    private static String content(Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new IllegalArgumentException("Comment is empty");
        return content;
    }

    private static String dateTime(Map<String, String> p) {
        String dateTime = p.getOrDefault("date_time", "").trim();
        if (dateTime.isEmpty()) return String.valueOf(System.currentTimeMillis() / 1000);
        if (!dateTime.matches("\\d{1,12}")) throw new IllegalArgumentException("date_time must be Unix seconds");
        return dateTime;
    }

    private static JsonObject commentResult(String message, JsonObject comment) {
        JsonObject r = ok();
        r.addProperty("message", message);
        r.add("comment", comment.deepCopy());
        return r;
    }

    private JsonObject findEmail(String email) {
        for (JsonObject u : users) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static JsonObject userResult(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject r = ok();
        r.add("user", u);
        return r;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (test.test(o)) out.add(o);
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static long num(Map<String, String> p, String key, long fallback) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad " + key + ": " + v);
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", "ok");
        return r;
    }

    private static JsonObject failed(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "failed");
        r.addProperty("message", message);
        return r;
    }

    /** Query parameters, plus the form fields of a POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        addForm(p, ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            addForm(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void addForm(Map<String, String> p, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
