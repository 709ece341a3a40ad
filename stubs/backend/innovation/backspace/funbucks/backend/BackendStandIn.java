// Stand-in for the rewards server behind ApiService: every endpoint the app calls, in memory on 127.0.0.1.
package innovation.backspace.funbucks.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** In-memory stand-in on 127.0.0.1 for the rewards server behind ApiService (constants.BASE_URL). */
public final class BackendStandIn {
    public static final int GAME_POINT = 10, VIDEO_POINT = 5, GEM_FROM_AD = 5, SPINNER_COST = 5, MIN_REWARD = 100,
            JACKPOT_COST = 5, JACKPOT_REWARD = 500, VIDEO_AD_INTERVAL = 30, GEM_TO_PLAY = 5, GEM_FROM_LOSS = 2, START_GEM = 20;
    public static final double RATE = 0.1;
    private static final long HOUR = 3600000L;
    private static final Gson G = new Gson();
    private static final JsonObject CONFIG = o("gamePoint", GAME_POINT, "videoPoint", VIDEO_POINT, "gemFromAd", GEM_FROM_AD,
            "spinnerCost", SPINNER_COST, "minRewardToWithdraw", MIN_REWARD, "jackpotCost", JACKPOT_COST,
            "jackpotReward", JACKPOT_REWARD, "videoAdInterval", VIDEO_AD_INTERVAL, "conversionRate", RATE,
            "gemToPlayGame", GEM_TO_PLAY, "gemFromGameLoss", GEM_FROM_LOSS);
    private static final JsonObject FAQ = o("isSuccess", true, "data", Arrays.asList(
            faq("How do I earn reward points?", "Win a game for " + GAME_POINT + " points (a game costs " + GEM_TO_PLAY
                    + " GEM) or watch a video for " + VIDEO_POINT + " points."),
            faq("How do I get GEM?", "New accounts start with " + START_GEM + " GEM; each video ad gives " + GEM_FROM_AD + " more."),
            faq("When can I redeem?", "From " + MIN_REWARD + " reward points; one point is worth Rs. " + RATE + "."),
            faq("What is the jackpot?", "A jackpot costs " + JACKPOT_COST + " GEM; every hour one wins " + JACKPOT_REWARD + ".")));

    private final Map<String, User> users = new HashMap<>(), byId = new LinkedHashMap<>();
    private final Random rnd = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;

    private static final class User {
        String id = UUID.randomUUID().toString(), email, password, name, phone, app, joined, pin, active = "";
        int gem = START_GEM, reward;
        double pending;
        final Map<String, String> pay = new LinkedHashMap<>();
        final List<JsonObject> jackpots = new ArrayList<>(), history = new ArrayList<>();
        { for (String m : new String[]{"esewa", "khalti", "recharge"}) pay.put(m, ""); }
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object body;
        Fail(int code, Object body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn b = new BackendStandIn();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::handle);
        b.server.setExecutor(b.pool = Executors.newFixedThreadPool(4));
        b.server.start();
        return b;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public synchronized String pinFor(String email) { User u = users.get(key(email)); return u == null ? null : u.pin; }

    public synchronized int gemOf(String email) { User u = users.get(key(email)); return u == null ? -1 : u.gem; }

    public synchronized int rewardOf(String email) { User u = users.get(key(email)); return u == null ? -1 : u.reward; }

    private void handle(HttpExchange x) throws IOException {
        String form = read(x.getRequestBody());
        int code = 200;
        byte[] b;
        synchronized (this) {
            Object body;
            try {
                body = route(x.getRequestMethod(), x.getRequestURI().getRawPath(), form, x.getRequestHeaders().getFirst("Authorization"));
            } catch (Fail e) {
                code = e.code;
                body = e.body;
            } catch (RuntimeException e) {
                code = 400;
                body = err("Bad request");
            }
            b = G.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    private Object route(String method, String path, String form, String auth) {
        String[] p = path.split("/");
        if (p.length < 3 || !p[1].equals("api")) throw new Fail(404, err("Not found"));
        String[] s = new String[p.length - 2];
        for (int i = 0; i < s.length; i++) s[i] = dec(p[i + 2].replace("+", "%2B"));
        Map<String, String> f = new HashMap<>();
        for (String kv : form.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        String k = method + " " + s[0] + "/" + (s.length > 1 ? s[1] : "");
        long now = System.currentTimeMillis();
        User u;
        switch (k) {
            case "GET application/config": return CONFIG;
            case "GET application/faq": return FAQ;
            case "POST android_user/register": {
                String e = f.get("email"), pw = f.get("password");
                if (key(e).isEmpty() || pw == null || pw.isEmpty()) throw new Fail(400, login(null, "Email and password are required"));
                if (users.containsKey(key(e))) throw new Fail(409, login(null, "Email already registered"));
                u = new User();
                u.email = e.trim();
                u.password = pw;
                u.name = f.getOrDefault("name", "");
                u.phone = f.getOrDefault("phone", "");
                u.app = f.getOrDefault("packageName", "");
                u.joined = date(now);
                users.put(key(e), u);
                byId.put(u.id, u);
                return login(u, null);
            }
            case "POST android_user/login":
                u = users.get(key(f.get("email")));
                if (u == null || !u.password.equals(f.get("password"))) throw new Fail(401, login(null, "Invalid email or password"));
                return login(u, null);
            case "GET android_user/forget":
                u = users.get(key(s[2]));
                if (u == null) return err("The entered email does not exist in our record");
                u.pin = String.format("%06d", rnd.nextInt(1000000));
                System.out.println("PIN for " + u.email + ": " + u.pin);
                return o("success", true, "message", "A PIN was sent to " + u.email);
            case "PUT android_user/validate":
                u = users.get(key(s[2]));
                if (u == null || u.pin == null || !u.pin.equals(s[3])) return login(null, "Wrong PIN");
                u.pin = null;
                return login(u, null);
        }
        u = auth != null && auth.startsWith("Bearer ") ? byId.get(auth.substring(7)) : null;
        if (u == null) throw new Fail(401, err("Unauthorized"));
        switch (k) {
            case "GET android_user/current":
                return o("email", u.email, "phone", u.phone, "name", u.name, "application", u.app, "isActive", true, "joinDate", u.joined);
            case "POST android_user/change-password":
                u.password = f.get("newPassword");
                return o("success", true, "message", "Password changed");
            case "GET account/": return account(u, true, "");
            case "PUT account/add":
            case "PUT account/remove": {
                int n = Integer.parseInt(s[3]);
                boolean gem = s[2].equals("gem");
                if (n < 0 || !gem && !s[2].equals("reward")) throw new Fail(400, account(u, false, "Bad amount or kind"));
                if (k.endsWith("remove")) {
                    if ((gem ? u.gem : u.reward) < n) throw new Fail(400, account(u, false, "Not enough " + s[2]));
                    n = -n;
                }
                if (gem) u.gem = Math.addExact(u.gem, n); else u.reward = Math.addExact(u.reward, n);
                return account(u, true, s[2] + (n < 0 ? " " : " +") + n);
            }
            case "GET jackpot/": return o("success", true, "message", "", "data", u.jackpots);
            case "GET jackpot/generate":
                if (u.gem < JACKPOT_COST) throw new Fail(400, o("success", false, "message", "Not enough gem", "data", u.jackpots));
                u.jackpots.add(0, o("jackpot", String.format("%06d", rnd.nextInt(1000000)), "createdAt", date(now),
                        "expireDate", date(now - now % HOUR + HOUR)));
                return o("success", true, "message", "Jackpot generated", "data", u.jackpots);
            case "GET jackpot/timer": {
                List<User> owners = new ArrayList<>();
                for (User w : byId.values()) owners.addAll(Collections.nCopies(w.jackpots.size(), w));
                User w = owners.isEmpty() ? null : owners.get((int) (now / HOUR % owners.size()));
                return o("timestamp", HOUR - now % HOUR, "winnerName", w == null ? "" : w.name,
                        "winnerCode", w == null ? "" : String.valueOf(JACKPOT_REWARD));
            }
            case "GET payment/": {
                JsonObject j = o("success", true, "message", "", "active", u.active);
                for (Map.Entry<String, String> e : u.pay.entrySet()) j.addProperty(e.getKey(), e.getValue());
                return j;
            }
            case "POST payment/": {
                String m = f.get("methodName"), ph = f.get("phone");
                if (!u.pay.containsKey(m) || ph == null || ph.trim().isEmpty()) throw new Fail(400, err("Unknown method or empty account"));
                u.pay.put(m, ph.trim());
                if (Boolean.parseBoolean(f.get("isActive"))) u.active = m; else if (m.equals(u.active)) u.active = "";
                return o("success", true, "message", "Saved " + m);
            }
            case "GET withdraw/": return u.history;
            case "GET withdraw/pending-amount": return o("pendingAmount", u.pending);
            case "GET withdraw/is-redeem-avail": {
                boolean ok = u.reward >= MIN_REWARD;
                return o("isAvailable", ok, "message", ok ? "Redeem " + u.reward + " reward points for Rs. " + money(u.reward) + "."
                        : "Earn " + (MIN_REWARD - u.reward) + " more reward points to redeem (minimum " + MIN_REWARD + ").");
            }
            case "GET withdraw/redeem": {
                if (u.reward < MIN_REWARD) throw new Fail(400, err("At least " + MIN_REWARD + " reward points are needed"));
                double amt = money(u.reward);
                u.pending = Math.round((u.pending + amt) * 100) / 100.0;
                u.history.add(0, o("moneyEquivalent", String.valueOf(amt), "status", "pending", "issuedAt", date(now), "paidAt", "",
                        "purpose", "Redeem " + u.reward + " reward points", "phone", u.active.isEmpty() ? u.phone : u.pay.get(u.active)));
                u.reward = 0;
                return o("pendingAmount", u.pending);
            }
        }
        throw new Fail(404, err("Not found"));
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return j;
    }

    private static JsonObject faq(String q, String a) { return o("question", q, "answer", a, "link", ""); }

    private static JsonObject err(String m) { return o("success", false, "message", m); }

    private static JsonObject account(User u, boolean ok, String m) { return o("success", ok, "message", m, "reward", u.reward, "gem", u.gem); }

    private static JsonObject login(User u, String error) {
        return u == null ? o("isError", true, "errors", Collections.singletonList(error)) : o("isError", false, "token", "Bearer " + u.id);
    }

    private static double money(int reward) { return Math.round(reward * RATE * 100) / 100.0; }

    private static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(t)); }

    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toString("UTF-8");
    }
}
