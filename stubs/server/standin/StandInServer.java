// Plain stand-in for the app's server (a game's server, not rebuilt), state in memory: this file
// is the HTTP server, the request parsing and the routing of the app API, Twitter REST and images.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State.Fail;
import standin.State.P;
import standin.State.Post;

import static standin.State.o;

/**
 * Stand-in for the app's server on 127.0.0.1 (free port): the app API under /api (see
 * shared/API.md), the Twitter REST calls under /1.1, and placeholder images under /img. Tests and
 * the launcher start it in-process; its state lives in memory and starts from the same seed.
 */
public final class StandInServer {
    private static final List<String> OPEN = Arrays.asList("/app/structure/explore", "/shop/packages/hearts",
            "/shop/packages/invites", "/vendor/twitter/login");
    private static final String TOKEN_PREFIX = "standin-token-";

    private final HttpServer http;
    private final State state;
    private final Gson gson = new Gson();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Object[]> failures = new HashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        this.state = new State(rootUrl());
    }

    /** Starts a fresh server on 127.0.0.1 on a free port. */
    public static StandInServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            final StandInServer server = new StandInServer(http);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the base of the Twitter REST paths /1.1/... */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/api", the value for the app's preference_custom_endpoint. */
    public String apiUrl() {
        return rootUrl() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- for tests

    /** Hearts balance of the person with this Twitter username. */
    public long hearts(String username) {
        synchronized (state) {
            return known(username).hearts;
        }
    }

    public void setHearts(String username, long balance) {
        synchronized (state) {
            known(username).hearts = balance;
        }
    }

    /** Gems balance of the person with this Twitter username. */
    public long gems(String username) {
        synchronized (state) {
            return known(username).gems;
        }
    }

    public void setGems(String username, long balance) {
        synchronized (state) {
            known(username).gems = balance;
        }
    }

    /** Sets whether the person with this Twitter username has seen the tutorial (has_seen_ftue). */
    public void setSeenTutorial(String username, boolean seen) {
        synchronized (state) {
            known(username).ftue = seen;
        }
    }

    /** Gives the person with this Twitter username a new message notification (type 1), now. */
    public void addMessage(String username, String text) {
        synchronized (state) {
            state.note(known(username), 1, State.now(), text, null, null);
        }
    }

    /** Twitter username of the biggest fan of the person with this Twitter username; null for none. */
    public String fanOf(String username) {
        synchronized (state) {
            String fan = known(username).fan;
            return fan == null ? null : state.people.get(fan).username;
        }
    }

    /** The app's person id of this Twitter username. */
    public String personId(String username) {
        synchronized (state) {
            return known(username).id;
        }
    }

    /**
     * Makes the next request to path answer HTTP status with {"meta":{"code":status,
     * "error_message":message}}. path is relative to /api ("/me", "/people/1002/fave") or, for
     * the other routes, the full path ("/1.1/users/lookup.json").
     */
    public void failNext(String path, int status, String message) {
        synchronized (state) {
            failures.put(path, new Object[] {status, message});
        }
    }

    /** Requests so far to path (written as for failNext), any method. */
    public int requestCount(String path) {
        synchronized (state) {
            Integer n = counts.get(path);
            return n == null ? 0 : n;
        }
    }

    /** The push token last sent by the person with this Twitter username, or null. */
    public String pushToken(String username) {
        synchronized (state) {
            return known(username).pushToken;
        }
    }

    /** Adds a person with this Twitter username, on the app (joined now) or Twitter-only; returns the id. */
    public String addPerson(String username, String name, boolean onApp) {
        synchronized (state) {
            P p = state.add(state.nextId(), name, username, 0, false, "");
            if (onApp) {
                state.join(p, State.now());
            }
            return p.id;
        }
    }

    private P known(String username) {
        P p = state.byName(username);
        if (p == null) {
            throw new IllegalArgumentException("No person @" + username);
        }
        return p;
    }

    // ---------------------------------------------------------------- HTTP

    /** One parsed request. */
    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject json;
        byte[] file;
        boolean multipart;
        P me;
        String[] args;

        /** True when method and path match; '*' segments are captured into args. */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) {
                return false;
            }
            String[] want = pattern.split("/");
            String[] got = path.split("/");
            if (want.length != got.length) {
                return false;
            }
            List<String> caught = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*")) {
                    caught.add(got[i]);
                } else if (!want[i].equals(got[i])) {
                    return false;
                }
            }
            args = caught.toArray(new String[0]);
            return true;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getRawPath();
        String key = full.startsWith("/api/") ? full.substring(4) : full;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = parse(ex, key);
            synchronized (state) {
                Integer n = counts.get(key);
                counts.put(key, n == null ? 1 : n + 1);
                Object[] fail = failures.remove(key);
                if (fail != null) {
                    throw new Fail((Integer) fail[0], (String) fail[1]);
                }
                if (full.startsWith("/img/")) {
                    out = image(full.substring(5));
                    boolean jpeg = out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8;
                    type = jpeg ? "image/jpeg" : "image/png";
                } else if (full.startsWith("/api/")) {
                    authorize(ex, r);
                    out = gson.toJson(api(r)).getBytes(StandardCharsets.UTF_8);
                } else if (full.startsWith("/1.1/")) {
                    // Twitter's REST API requires an OAuth-signed request. This stub never calls
                    // authorize for /1.1 paths, so these calls are answered with no Authorization
                    // header at all.
                    out = gson.toJson(twitter(r)).getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new Fail(404, "No such path " + full);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = error(full, f.status, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error(full, 500, "Stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream body = ex.getResponseBody();
        body.write(out);
        body.close();
    }

    private byte[] error(String path, int status, String message) {
        // Every 404 on a /1.1 path gets Twitter error code 17 here, and any other status is echoed
        // as its own code. Twitter uses distinct codes: 17 only for "No user matches for specified
        // terms.", 34 for "Sorry, that page does not exist" and 50 for "User not found.".
        Object body = path.startsWith("/1.1/")
                ? o("errors", Arrays.asList(o("code", status == 404 ? 17 : status, "message", message)))
                : o("meta", o("code", status, "error_message", message));
        return gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private Req parse(HttpExchange ex, String key) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        r.path = key;
        decodePairs(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            r.multipart = true;
            multipart(body, ct, r);
        } else if (ct.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                r.json = new JsonParser().parse(text).getAsJsonObject();
            }
        } else {
            decodePairs(text, r.form);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a=b&c=d, decoding each side when it is validly encoded (the app sends raw text). */
    private static void decodePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: text parts go to form; the part with a filename or a non-text type, any name, to file. */
    private static void multipart(byte[] body, String ct, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) {
            throw new Fail(400, "Multipart body without boundary");
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, gap, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = name.matcher(head);
            String lower = head.toLowerCase(Locale.US);
            if (lower.contains("filename=") || lower.contains("content-type:") && !lower.contains("text/plain")) {
                r.file = content;
            } else if (nm.find()) {
                r.form.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Bearer token check; multipart uploads fall back to the last signed-in person. */
    private void authorize(HttpExchange ex, Req r) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        String id = token == null ? null : state.tokens.get(token);
        if (id == null && token == null && r.multipart) {
            id = state.lastLogin;
        }
        r.me = id == null ? null : state.people.get(id);
        if (r.me == null && !OPEN.contains(r.path)) {
            throw new Fail(401, token == null ? "Authorization required" : "Invalid or expired session");
        }
    }

    // ---------------------------------------------------------------- app API

    private static Map<String, Object> ok(Object data) {
        return o("meta", o("code", 200), "data", data);
    }

    /** One page, newest first: limit, before_id = the previous page's min_id. */
    private static Map<String, Object> page(Req r, Map<String, Object> list, int fallbackLimit) {
        List<String> ids = new ArrayList<>(list.keySet());
        List<Object> items = new ArrayList<>(list.values());
        int start = 0;
        String before = r.query.get("before_id");
        if (before != null) {
            int at = ids.indexOf(before);
            start = at < 0 ? ids.size() : at + 1;
        }
        String limit = r.query.get("limit");
        int size = limit != null && limit.matches("\\d+") ? Math.max(1, Integer.parseInt(limit)) : fallbackLimit;
        int end = Math.min(ids.size(), start + size);
        List<?> data = new ArrayList<>(items.subList(start, end));
        Map<String, Object> reply = ok(data);
        reply.put("pagination", o("more", end < ids.size(), "count", data.size(),
                "max_id", data.isEmpty() ? null : ids.get(start), "min_id", data.isEmpty() ? null : ids.get(end - 1)));
        return reply;
    }

    private Map<String, Object> people(Req r, List<P> persons, int fallbackLimit) {
        Map<String, Object> list = new LinkedHashMap<>();
        for (P p : persons) {
            list.put(p.id, state.person(p, r.me));
        }
        return page(r, list, fallbackLimit);
    }

    private List<P> sorted(final String by) {
        List<P> list = state.onApp();
        final double now = State.now();
        Collections.sort(list, new Comparator<P>() {
            @Override
            public int compare(P a, P b) {
                if (by.equals("famous")) {
                    return Long.compare(State.price(b, now), State.price(a, now));
                }
                return by.equals("rising") ? Double.compare(b.bumpDate, a.bumpDate)
                        : Double.compare(b.joined, a.joined);
            }
        });
        return list;
    }

    private String form(Req r, String name) {
        String v = r.form.get(name);
        if (v == null && r.json != null && r.json.has(name)) {
            v = r.json.get(name).getAsString();
        }
        if (v == null) {
            throw new Fail(400, "Missing parameter " + name);
        }
        return v;
    }

    private Object api(Req r) {
        P me = r.me;
        if (r.is("POST", "/vendor/twitter/login")) {
            String token = form(r, "oauth_token");
            if (!token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                throw new Fail(400, "Unknown Twitter token");
            }
            Object[] res = state.login(token.substring(TOKEN_PREFIX.length()));
            return ok(o("person", state.me((P) res[0]), "created", res[1], "token", res[2]));
        }
        if (r.is("GET", "/app/config")) {
            return ok(state.config());
        }
        if (r.is("GET", "/app/structure/explore")) {
            List<Object> sections = new ArrayList<>();
            for (String name : new String[] {"Famous", "Rising", "New"}) {
                String id = name.toLowerCase(Locale.US);
                sections.add(o("title", name, "path", "lists/" + id, "list_id", id));
            }
            return ok(o("sections", sections));
        }
        if (r.is("GET", "/me") || r.is("POST", "/vendor/twitter/update_person")) {
            return ok(state.me(me));
        }
        if (r.is("POST", "/me/pushtoken")) {
            me.pushToken = form(r, "token");
            return ok(null);
        }
        if (r.is("POST", "/me/theme")) {
            String theme = form(r, "theme");
            if (!theme.matches("\\d{1,2}") || Integer.parseInt(theme) > 11) {
                throw new Fail(400, "Theme must be 0 to 11");
            }
            me.theme = Integer.parseInt(theme);
            return ok(state.me(me));
        }
        if (r.is("POST", "/me/photos")) {
            if (r.file == null) {
                throw new Fail(400, "No image in the upload");
            }
            State.Photo ph = state.photo(me.id, state.upload(r.file), r.form.containsKey("set_as_cover") ? 2 : 1, 0);
            if (r.form.containsKey("set_as_avatar")) {
                me.avatar = ph.url;
            } else if (ph.type == 2) {
                me.banner = ph.url;
            }
            return ok(o("photo", state.image(ph.id, ph.url, ph.type, 0, true), "you", state.me(me)));
        }
        if (r.is("POST", "/me/photos/*")) {
            for (State.Photo ph : state.photos) {
                if (ph.id.equals(r.args[0]) && ph.owner.equals(me.id)) {
                    me.avatar = ph.url;
                    return ok(o("photo", state.image(ph.id, ph.url, ph.type, ph.source, true), "you", state.me(me)));
                }
            }
            throw new Fail(404, "Photo not found");
        }
        if (r.is("DELETE", "/photos/*")) {
            for (State.Photo ph : state.photos) {
                if (ph.id.equals(r.args[0])) {
                    if (!ph.owner.equals(me.id)) {
                        throw new Fail(403, "Not your photo");
                    }
                    state.photos.remove(ph);
                    if (ph.url.equals(me.avatar)) {
                        me.avatar = state.root + "/img/" + me.username + ".png";
                    }
                    if (ph.url.equals(me.banner)) {
                        me.banner = state.root + "/img/" + me.username + "-banner.png";
                    }
                    return ok(state.person(me, me));
                }
            }
            throw new Fail(404, "Photo not found");
        }
        if (r.is("GET", "/people/*/photos")) {
            Map<String, Object> list = new LinkedHashMap<>();
            String type = r.query.get("type");
            for (int i = state.photos.size() - 1; i >= 0; i--) {
                State.Photo ph = state.photos.get(i);
                if (ph.owner.equals(r.args[0]) && (type == null || type.equals(Integer.toString(ph.type)))) {
                    list.put(ph.id, state.image(ph.id, ph.url, ph.type, ph.source, ph.owner.equals(me.id)));
                }
            }
            return page(r, list, 10);
        }
        if (r.is("GET", "/people/lookup")) {
            String q = r.query.get("q") == null ? "" : r.query.get("q").trim().replaceFirst("^@", "");
            boolean exact = !"false".equals(r.query.get("exact"));
            List<Object> found = new ArrayList<>();
            for (P p : state.onApp()) {
                String u = p.username.toLowerCase(Locale.US);
                String lq = q.toLowerCase(Locale.US);
                boolean hit = exact ? u.equals(lq) : u.contains(lq) || p.name.toLowerCase(Locale.US).contains(lq);
                if (!q.isEmpty() && hit) {
                    found.add(state.person(p, me));
                }
            }
            return ok(found);
        }
        if (r.is("GET", "/people/*")) {
            return ok(state.person(state.appPerson(r.args[0]), me));
        }
        if (r.is("POST", "/people/*/block") || r.is("DELETE", "/people/*/block")) {
            P p = state.appPerson(r.args[0]);
            boolean block = r.method.equals("POST");
            if (block) {
                me.blocked.add(p.id);
            } else {
                me.blocked.remove(p.id);
            }
            return ok(o(block ? "blocked" : "unblocked", state.person(p, me), "you", state.person(me, me)));
        }
        if (r.is("POST", "/people/*/fave")) {
            return ok(state.fave(me, state.appPerson(r.args[0]), form(r, "bump_uuid")));
        }
        if (r.is("DELETE", "/me/faves/*")) {
            P p = state.appPerson(r.args[0]);
            state.unfave(me, p);
            return ok(o("fave", state.person(p, me), "you", state.me(me)));
        }
        if (r.is("POST", "/me/faves/*/harvest")) {
            P p = state.appPerson(r.args[0]);
            long amount = state.harvest(me, p);
            return ok(o("fave", state.person(p, me), "amount", (double) amount, "you", state.me(me)));
        }
        if (r.is("GET", "/me/faves/bumped")) {
            List<Object> list = new ArrayList<>();
            for (String id : me.lost) {
                list.add(state.person(state.people.get(id), me));
            }
            return ok(list);
        }
        if (r.is("GET", "/people/*/faves")) {
            return people(r, state.favesOf(state.appPerson(r.args[0]).id), 30);
        }
        if (r.is("GET", "/people/*/leaderboard")) {
            P p = state.appPerson(r.args[0]);
            final Map<String, Double> held = new HashMap<>(p.held);
            if (p.fan != null) {
                Double before = held.get(p.fan);
                held.put(p.fan, (before == null ? 0 : before) + State.now() - p.fanSince);
            }
            List<String> ids = new ArrayList<>(held.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Double.compare(held.get(b), held.get(a));
                }
            });
            Map<String, Object> list = new LinkedHashMap<>();
            for (String id : ids) {
                list.put(id, o("duration", held.get(id), "person", state.person(state.people.get(id), me)));
            }
            return page(r, list, 30);
        }
        if (r.is("GET", "/lists/*") && Arrays.asList("famous", "rising", "new").contains(r.args[0])) {
            return people(r, sorted(r.args[0]), 20);
        }
        if (r.is("GET", "/ftue/people")) {
            List<P> list = sorted("famous");
            list.remove(me);
            return people(r, list, 100);
        }
        if (r.is("POST", "/ftue/complete")) {
            me.ftue = true;
            return ok(null);
        }
        if (r.is("GET", "/feed/global")) {
            return feed(r);
        }
        if (r.is("GET", "/people/*/wall")) {
            P p = state.appPerson(r.args[0]);
            Map<String, Object> list = new LinkedHashMap<>();
            for (Post post : newestPosts()) {
                if (post.wall.equals(p.id)) {
                    list.put(post.id, state.wallItem(post, me));
                }
            }
            return page(r, list, 10);
        }
        if (r.is("POST", "/me/wall") || r.is("POST", "/feed/global")) {
            String status = r.form.get("status");
            if ((status == null || status.trim().isEmpty()) && r.file == null) {
                throw new Fail(400, "Write something or add a photo");
            }
            // A post costs 200 hearts, 300 with a photo, plus one per character.
            long price = (r.file == null ? 200 : 300) + (status == null ? 0 : status.codePointCount(0, status.length()));
            if (me.hearts < price) {
                throw new Fail(402, "Not enough hearts");
            }
            me.hearts -= price;
            me.balanceModified = State.now();
            Post post = state.newPost(me, me, status, r.file == null ? null : state.upload(r.file));
            return ok(o("you", state.me(me), "wallpost", state.wallItem(post, me)));
        }
        if (r.is("POST", "/posts/*/like") || r.is("DELETE", "/posts/*/like")) {
            Post post = state.postById(r.args[0]);
            state.like(me, post, r.method.equals("POST"));
            return ok(o("you", state.me(me), "wallpost", state.wallItem(post, me)));
        }
        if (r.is("DELETE", "/posts/*")) {
            Post post = state.postById(r.args[0]);
            if (!post.author.equals(me.id) && !post.wall.equals(me.id)) {
                throw new Fail(403, "You can only delete your own posts");
            }
            state.posts.remove(post);
            return ok(null);
        }
        if (r.is("GET", "/me/notifications")) {
            Map<String, Object> list = new LinkedHashMap<>();
            for (State.Note n : me.notes) {
                list.put(n.id, state.noteItem(n, me));
            }
            Map<String, Object> reply = page(r, list, 20);
            for (State.Note n : me.notes) {
                n.read = true;
            }
            return reply;
        }
        if (r.is("GET", "/me/activity")) {
            Map<String, Object> list = new LinkedHashMap<>();
            for (State.Act a : me.acts) {
                list.put(a.id, state.actItem(a));
            }
            return page(r, list, 10);
        }
        if (r.is("GET", "/me/invitecodes")) {
            List<Object> list = new ArrayList<>();
            for (State.Code c : state.codes.values()) {
                if (me.id.equals(c.owner)) {
                    list.add(state.codeItem(c));
                }
            }
            return ok(list);
        }
        if (r.is("GET", "/invites/me")) {
            Map<String, Object> list = new LinkedHashMap<>();
            for (P p : state.people.values()) {
                if (!p.onApp) {
                    list.put(Long.toString(p.twitterId), state.inviteData(p, me));
                }
            }
            return page(r, list, 20);
        }
        if (r.is("GET", "/invites/lookup") || r.is("POST", "/invites/invited")) {
            boolean lookup = r.method.equals("GET");
            String twitterId = lookup ? r.query.get("twitter_id") : form(r, "twitter_id");
            P t = twitterId == null ? null : state.byTwitterId(twitterId);
            if (t == null) {
                throw new Fail(404, "Unknown Twitter user");
            }
            if (t.onApp) {
                throw new Fail(409, "@" + t.username + " is already on Famous");
            }
            if (lookup) {
                return ok(state.inviteData(t, me));
            }
            // The invite tweet earns the inviter the invite bonus, once for each Twitter user invited.
            if (me.invited.add(t.twitterId)) {
                me.hearts += State.INVITE_BONUS;
                me.balanceModified = State.now();
            }
            return ok(o("you", state.me(me), "invited", state.inviteData(t, me)));
        }
        if (r.is("POST", "/invites/share")) {
            Object[] share = state.shares.get(form(r, "share_id"));
            if (share == null || !me.id.equals(share[0])) {
                throw new Fail(404, "Unknown share");
            }
            state.shares.remove(form(r, "share_id"));
            me.hearts += (Integer) share[1];
            return ok(state.me(me));
        }
        if (r.is("POST", "/invites/usecode")) {
            state.useCode(me, form(r, "code"));
            return ok(o("you", state.me(me)));
        }
        if (r.is("GET", "/me/bonus") || r.is("POST", "/me/bonus/collect")) {
            long[] v = state.vault(me);
            List<Object> bonuses = new ArrayList<>();
            bonuses.add(o("type", 100, "value", (int) v[2]));
            if (v[3] > 0) {
                bonuses.add(o("type", 101, "value", (int) v[3]));
            }
            if (r.method.equals("GET")) {
                return ok(o("can_collect", v[0] == 1, "base_amount", v[1], "vault", state.bonus(me),
                        "additional_bonuses", bonuses, "amount", v[4]));
            }
            if (v[0] != 1) {
                throw new Fail(400, "The bonus is not ready yet");
            }
            me.hearts += v[4];
            me.streak = (int) v[2];
            me.lastCollect = State.now();
            me.balanceModified = me.lastCollect;
            return ok(o("base_amount", v[1], "additional_bonuses", bonuses, "amount", v[4], "you", state.me(me)));
        }
        if (r.is("GET", "/shop/packages/hearts") || r.is("GET", "/shop/packages/invites")) {
            return ok(o("products", r.path.endsWith("hearts") ? State.HEART_PRODUCTS : State.INVITE_PRODUCTS));
        }
        if (r.is("POST", "/shop/packages/hearts/purchase") || r.is("POST", "/shop/packages/invites/purchase")) {
            boolean hearts = r.path.contains("/hearts/");
            String id = form(r, "productid");
            for (Map<String, Object> pack : hearts ? State.HEART_PRODUCTS : State.INVITE_PRODUCTS) {
                if (pack.get("productid").equals(id)) {
                    int cost = (Integer) (hearts ? pack.get("gems") : ((Map<?, ?>) pack.get("cost")).get("cost"));
                    if (me.gems < cost) {
                        throw new Fail(402, "Not enough gems");
                    }
                    me.gems -= cost;
                    me.balanceModified = State.now();
                    if (hearts) {
                        me.hearts += (Integer) pack.get("hearts");
                    } else {
                        state.addCode(me.username.toUpperCase(Locale.US) + "-" + state.nextId(), me.id,
                                (Integer) pack.get("invites"));
                    }
                    return ok(o("you", state.me(me)));
                }
            }
            throw new Fail(400, "Unknown product " + id);
        }
        if (r.is("POST", "/vendor/play/receipt")) {
            JsonObject purchase = new JsonParser().parse(form(r, "purchase_json")).getAsJsonObject();
            String sku = text(purchase.get("productId"));
            String order = text(purchase.has("orderId") ? purchase.get("orderId") : purchase.get("purchaseToken"));
            for (Object[] gem : State.GEM_SKUS) {
                if (gem[0].equals(sku)) {
                    if (order == null || !state.orders.add(order)) {
                        throw new Fail(409, "Duplicate order");
                    }
                    me.gems += (Integer) gem[1];
                    me.balanceModified = State.now();
                    return ok(o("you", state.me(me)));
                }
            }
            throw new Fail(406, "Unknown product " + sku);
        }
        throw new Fail(404, "No such endpoint " + r.method + " " + r.path);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private List<Post> newestPosts() {
        List<Post> list = new ArrayList<>(state.posts);
        Collections.sort(list, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Double.compare(b.at, a.at);
            }
        });
        return list;
    }

    /** Global feed: every post, and a "new user" item for each person who joined, newest first. */
    private Map<String, Object> feed(Req r) {
        List<Object[]> all = new ArrayList<>();
        for (Post post : state.posts) {
            all.add(new Object[] {post.at, post.id, state.feedItem(post, r.me)});
        }
        for (P p : state.onApp()) {
            all.add(new Object[] {p.joined, "join-" + p.id, o("id", "join-" + p.id, "type", 10001, "you_like", false,
                    "created_at", p.joined, "counts", o("likes", 0, "comments", 0),
                    "new_person", state.person(p, r.me))});
        }
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) b[0], (Double) a[0]);
            }
        });
        Map<String, Object> list = new LinkedHashMap<>();
        for (Object[] e : all) {
            list.put((String) e[1], e[2]);
        }
        return page(r, list, 10);
    }

    // ---------------------------------------------------------------- Twitter REST and images

    private Object twitter(Req r) {
        if (r.is("GET", "/1.1/users/lookup.json")) {
            List<Object> users = new ArrayList<>();
            // Only screen_name is read here. Twitter's users/lookup also accepts user_id, but this
            // stub ignores it, so a lookup by id alone gets the 404.
            String names = r.query.get("screen_name");
            for (String name : (names == null ? "" : names).split(",")) {
                P p = state.byName(name.trim().replaceFirst("^@", ""));
                if (p != null) {
                    users.add(state.twitterUser(p));
                }
            }
            if (users.isEmpty()) {
                throw new Fail(404, "No user matches for specified terms.");
            }
            return users;
        }
        // Twitter's friends/list returns only the accounts the given user follows and pages them
        // with cursor and count. This stub returns every other known person, Twitter-only or on
        // the app, in one page, ignoring cursor and count, with next_cursor always 0.
        if (r.is("GET", "/1.1/friends/list.json")) {
            String id = r.query.get("user_id");
            P who = id != null ? state.byTwitterId(id) : state.byName(String.valueOf(r.query.get("screen_name")));
            if (who == null) {
                throw new Fail(404, "User not found.");
            }
            List<Object> users = new ArrayList<>();
            for (P p : state.people.values()) {
                if (p != who) {
                    users.add(state.twitterUser(p));
                }
            }
            return o("users", users, "next_cursor", 0, "next_cursor_str", "0", "previous_cursor", 0,
                    "previous_cursor_str", "0");
        }
        throw new Fail(404, "Sorry, that page does not exist");
    }

    /** name.png, name_bigger.png (73x73), name.png/600x200 or /300x100 (that size). */
    private byte[] image(String path) {
        int w = 0;
        int h = 0;
        Matcher size = Pattern.compile("^(.*)/(\\d+)x(\\d+)$").matcher(path);
        if (size.matches()) {
            path = size.group(1);
            w = Integer.parseInt(size.group(2));
            h = Integer.parseInt(size.group(3));
        }
        if (path.endsWith("_bigger.png")) {
            path = path.substring(0, path.length() - "_bigger.png".length()) + ".png";
            w = w == 0 ? 73 : w;
            h = h == 0 ? 73 : h;
        }
        byte[] uploaded = state.uploads.get(path);
        if (uploaded != null) {
            return uploaded;
        }
        int[] art = state.art.get(path);
        if (art == null) {
            throw new Fail(404, "No image " + path);
        }
        return Png.solid(w == 0 ? art[1] : w, h == 0 ? art[2] : h, art[0]);
    }
}
