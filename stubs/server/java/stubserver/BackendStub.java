/*
 * Stand-in for the app's JSON backend (not part of the app): a small HTTP server on 127.0.0.1 that
 * answers every call of ../shared/API.md as "POST /<callname>" with a JSON object, keeping its
 * state in memory, starting from backend-data.json.
 *
 * Java API for tests (in-process):
 *   BackendStub.start(int port)          0 = a free port; loads /backend-data.json from the class path
 *   port(), baseUrl() ("http://127.0.0.1:<port>/"), stop()
 *   setSetting(key, value)               e.g. "betting_status", "user_current_version"
 *   setGameTimes(gameId, open, close)    "HH:mm" 24h; main games and starline slots (a slot uses open)
 *   lastOtp(mobile), walletOf(mobile), userIdOf(mobile)
 * main(args): runs on system property backend.port (default 8089), data from args[0] if given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendStub {
    private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);
    private static final String[] BET_TYPES = {"Single Digit", "Jodi Digit", "Single Pana", "Double Pana",
            "Triple Pana", "Half Sangam", "Full Sangam", "SP Motor", "DP Motor", "SP DP TP Motor"};
    private static final String[] TX_FIELDS = {"transaction_id", "amount", "transaction_type",
            "transaction_note", "transfer_note", "amount_status", "insert_date"};

    static class User {
        String id, name, mobile, password, email, pin, referralCode, referredBy, insertDate;
        long wallet, hold;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, JsonObject> starline = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by mobile
    private final Map<String, String> otps = new HashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> wins = new ArrayList<>();
    private JsonObject data;
    private int nextUserId = 1, nextTxId = 1;
    private HttpServer server;

    BackendStub(JsonObject data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) {
            settings.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("games")) {
            games.put(s(e.getAsJsonObject(), "game_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("starline_games")) {
            starline.put(s(e.getAsJsonObject(), "game_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "user_id");
            u.name = s(o, "user_name");
            u.mobile = s(o, "mobile");
            u.password = s(o, "password");
            u.email = s(o, "email");
            u.pin = s(o, "security_pin");
            u.referralCode = s(o, "referral_code");
            u.referredBy = s(o, "referred_by");
            u.insertDate = s(o, "insert_date");
            u.wallet = Long.parseLong(s(o, "wallet"));
            u.hold = Long.parseLong(s(o, "hold"));
            users.put(u.mobile, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("transactions")) {
            transactions.add(e.getAsJsonObject());
            nextTxId = Math.max(nextTxId, Integer.parseInt(s(e.getAsJsonObject(), "transaction_id")) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("wins")) {
            wins.add(e.getAsJsonObject());
        }
    }

    // ---- Java API ----

    public static BackendStub start(int port) {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json")) {
            BackendStub stub = new BackendStub(parse(in));
            stub.listen(port);
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized void setGameTimes(String gameId, String openHHmm, String closeHHmm) {
        JsonObject game = games.containsKey(gameId) ? games.get(gameId) : starline.get(gameId);
        game.addProperty("open_time", openHHmm);
        game.addProperty("close_time", closeHHmm);
    }

    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public synchronized String walletOf(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : String.valueOf(u.wallet);
    }

    public synchronized String userIdOf(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : u.id;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("backend.port", 8089);
        BackendStub stub;
        if (args.length > 0) {
            try (InputStream in = Files.newInputStream(Paths.get(args[0]))) {
                stub = new BackendStub(parse(in));
            }
            stub.listen(port);
        } else {
            stub = start(port);
        }
        System.out.println("Backend stand-in on " + stub.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static JsonObject parse(InputStream in) throws IOException {
        if (in == null) throw new IOException("backend-data.json not found");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        JsonObject answer;
        int code = 200;
        try {
            JsonObject req;
            try (InputStream in = ex.getRequestBody()) {
                JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                answer = fail("Use POST");
            } else {
                synchronized (this) {
                    answer = settings.get("app_key").equals(s(req, "app_key")) ? answer(call, req) : fail("Invalid app key");
                }
                if (answer == null) {
                    code = 404;
                    answer = fail("Unknown call " + call);
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = fail("Invalid request");
        }
        System.out.println("POST /" + call + " -> " + code + " " + s(answer, "status"));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String call, JsonObject req) {
        switch (call) {
            case "apiuserlogin": return login(req);
            case "checklogin": return checkLogin(req);
            case "apiresendotp": return newOtp(s(req, "mobile"));
            case "apicheckreferid": return checkReferId(req);
            case "apiregistration": return register(req);
            case "apichangepassword": return changePassword(req);
            case "apigetdashboarddata": return dashboard(req);
            case "apigettipslist": return tipsList();
            case "apiviewtipsdetails": return tipsDetails(req);
            case "apigetsliderimages": return sliderImages();
            case "apicheckgamesactiveinactive": return gamesActiveInactive(req);
            case "apicheckgamestatus":
                return gameStatus(games.get(s(req, "game_id")), "Open session is running", "Open session is closed");
            case "apicheckstarlinegamestatus":
                return gameStatus(starline.get(s(req, "game_id")), "Betting is Running Now", "Betting is closed for this game");
            case "apistarlinegame": return starlineGames();
            case "apistarlinegamerates": return starlineRates();
            case "apiuserwalletbalance": return walletBalance(req);
            case "apiwallettransactionhistory": return transactionHistory(req);
            case "apiviewwallettransactionhistory": return transactionDetails(req);
            case "apihowtoplay": return howToPlay();
            case "apicheckreferral": return referrals(req);
            case "apigetnotice": return notices();
            case "apigetnotification": return notifications();
            case "apiwinninghistory": return winningHistory(req);
            case "apisubmitbid": return submitBid(req, false);
            case "apisubmitstarlinebid": return submitBid(req, true);
            default: return null;
        }
    }

    // ---- calls ----

    private JsonObject login(JsonObject req) {
        User u = users.get(s(req, "mobile"));
        if (u == null || !u.password.equals(s(req, "password"))) return fail("Invalid login details");
        JsonObject a = userAnswer(u, "Login successful");
        a.addProperty("mobile_no", settings.get("mobile_no"));
        return a;
    }

    private JsonObject checkLogin(JsonObject req) {
        String mobile = s(req, "mobile");
        if (mobile.isEmpty()) return fail("Please enter your mobile number");
        if (users.containsKey(mobile)) return fail("Mobile number already registered");
        return newOtp(mobile);
    }

    private JsonObject newOtp(String mobile) {
        if (mobile.isEmpty()) return fail("Please enter your mobile number");
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        JsonObject a = ok("OTP sent");
        a.addProperty("otp", otp);
        return a;
    }

    private JsonObject checkReferId(JsonObject req) {
        User u = byReferralCode(s(req, "referral_code"));
        if (u == null) return fail("Invalid referral code");
        JsonObject a = ok("Referral code found");
        a.addProperty("user_name", u.name);
        return a;
    }

    private JsonObject register(JsonObject req) {
        String mobile = s(req, "mobile");
        String referral = s(req, "referral_code");
        if (mobile.isEmpty() || s(req, "password").isEmpty() || s(req, "name").isEmpty()) {
            return fail("Please fill in all details");
        }
        if (users.containsKey(mobile)) return fail("Mobile number already registered");
        User referrer = referral.isEmpty() ? null : byReferralCode(referral);
        if (!referral.isEmpty() && referrer == null) return fail("Invalid referral code");
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = s(req, "name");
        u.mobile = mobile;
        u.password = s(req, "password");
        u.email = s(req, "email");
        u.pin = s(req, "security_pin");
        u.referredBy = referrer == null ? "" : referrer.id;
        u.insertDate = now();
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            u.referralCode = code.toString();
        } while (byReferralCode(u.referralCode) != null);
        users.put(mobile, u);
        return userAnswer(u, "Registration successful");
    }

    private JsonObject changePassword(JsonObject req) {
        User u = byId(s(req, "user_id"));
        if (u == null) return fail("Invalid user");
        if (!u.password.equals(s(req, "old_pass"))) return fail("Old password is incorrect");
        if (s(req, "new_pass").isEmpty()) return fail("Please enter your new password");
        u.password = s(req, "new_pass");
        return ok("Password changed successfully");
    }

    private JsonObject dashboard(JsonObject req) {
        User u = byId(s(req, "user_id"));
        if (u == null) return fail("Invalid user");
        JsonObject a = ok("Dashboard data");
        a.addProperty("wallet_amt", String.valueOf(u.wallet));
        a.addProperty("referral_code", u.referralCode);
        a.addProperty("mobile_no", settings.get("mobile_no"));
        a.addProperty("betting_status", settings.get("betting_status"));
        a.addProperty("share_msg", settings.get("app_text") + " Link: " + settings.get("app_link"));
        for (String key : new String[]{"app_link", "share_referral_content", "display_referral_content",
                "transfer_point_status", "user_current_version", "user_minimum_version", "pop_status",
                "message", "link", "link_btn_text", "action_type", "action_btn_text"}) {
            a.addProperty(key, settings.get(key));
        }
        a.addProperty("app_date", LocalDate.now().toString());
        JsonArray result = new JsonArray();
        for (JsonObject g : games.values()) {
            JsonObject row = gameRow(g, "close_time");
            row.addProperty("game_chart_url", s(g, "game_chart_url"));
            result.add(row);
        }
        a.add("result", result);
        return a;
    }

    private JsonObject tipsList() {
        if (!"0".equals(settings.get("betting_status"))) return fail("No tips while betting is on");
        JsonArray tips = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tips")) {
            tips.add(pick(e.getAsJsonObject(), "tips_id", "title", "banner_image", "insert_date"));
        }
        JsonObject a = ok("Tips");
        a.add("tips", tips);
        return a;
    }

    private JsonObject tipsDetails(JsonObject req) {
        for (JsonElement e : data.getAsJsonArray("tips")) {
            if (s(e.getAsJsonObject(), "tips_id").equals(s(req, "tips_id"))) {
                JsonArray details = new JsonArray();
                details.add(pick(e.getAsJsonObject(), "title", "insert_date", "description", "banner_image"));
                JsonObject a = ok("Tip details");
                a.add("tipsDetails", details);
                return a;
            }
        }
        return fail("Tip not found");
    }

    private JsonObject sliderImages() {
        JsonArray slides = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("slider_images")) {
            JsonObject o = new JsonObject();
            o.addProperty("slider_image", e.getAsString());
            slides.add(o);
        }
        JsonObject a = ok("Slider images");
        a.add("sliderdata", slides);
        return a;
    }

    private JsonObject gamesActiveInactive(JsonObject req) {
        JsonObject g = games.get(s(req, "game_id"));
        if (g == null) return fail("Game not found");
        JsonObject a = ok("Game status");
        JsonArray result = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("game_status", notPassed(s(g, "open_time")) ? "1" : "0");
        result.add(o);
        a.add("result", result);
        return a;
    }

    /** Whether the game (main or starline) still takes bids on its open time, with the matching msg. */
    private static JsonObject gameStatus(JsonObject g, String runningMsg, String closedMsg) {
        if (g == null) return withStatus(fail("Game not found"), "0");
        boolean open = notPassed(s(g, "open_time"));
        return withStatus(ok(open ? runningMsg : closedMsg), open ? "1" : "0");
    }

    private JsonObject starlineGames() {
        JsonObject a = ok("Starline games");
        a.addProperty("web_starline_chart_url", settings.get("web_starline_chart_url"));
        JsonArray result = new JsonArray();
        for (JsonObject g : starline.values()) {
            result.add(gameRow(g, "open_time"));
        }
        a.add("result", result);
        return a;
    }

    private JsonObject starlineRates() {
        JsonArray rates = new JsonArray();
        rates.add(data.getAsJsonObject("starline_rates"));
        JsonObject a = ok("Starline rates");
        a.add("game_rates", rates);
        return a;
    }

    private JsonObject walletBalance(JsonObject req) {
        User u = byId(s(req, "user_id"));
        if (u == null) return fail("Invalid user");
        JsonObject a = ok("Wallet balance");
        a.addProperty("wallet_amt", String.valueOf(u.wallet));
        a.addProperty("hold_amt", String.valueOf(u.hold));
        return a;
    }

    private JsonObject transactionHistory(JsonObject req) {
        JsonArray all = new JsonArray(), in = new JsonArray(), out = new JsonArray();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            JsonObject t = transactions.get(i);
            if (!s(t, "user_id").equals(s(req, "user_id"))) continue;
            JsonObject row = pick(t, TX_FIELDS);
            all.add(row);
            if ("1".equals(s(t, "transaction_type"))) in.add(row);
            if ("2".equals(s(t, "transaction_type"))) out.add(row);
        }
        if (all.size() == 0) return fail("No transactions found");
        JsonObject a = ok("Transaction history");
        a.add("transaction_history", all);
        a.add("in_history", in);
        a.add("out_history", out);
        return a;
    }

    private JsonObject transactionDetails(JsonObject req) {
        for (JsonObject t : transactions) {
            if (s(t, "user_id").equals(s(req, "user_id")) && s(t, "transaction_id").equals(s(req, "transaction_id"))) {
                JsonObject row = t.deepCopy();
                row.remove("user_id");
                JsonArray arr = new JsonArray();
                arr.add(row);
                JsonObject a = ok("Transaction details");
                a.add("transaction_Data", arr);
                return a;
            }
        }
        return fail("Transaction not found");
    }

    private JsonObject howToPlay() {
        JsonObject o = new JsonObject();
        o.addProperty("how_to_play_content", settings.get("how_to_play_content"));
        o.addProperty("video_link", settings.get("video_link"));
        JsonArray content = new JsonArray();
        content.add(o);
        JsonObject a = ok("How to play");
        a.add("content", content);
        return a;
    }

    private JsonObject referrals(JsonObject req) {
        JsonArray result = new JsonArray();
        for (User u : users.values()) {
            if (!u.referredBy.isEmpty() && u.referredBy.equals(s(req, "user_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("user_name", u.name);
                o.addProperty("insert_date", u.insertDate);
                result.add(o);
            }
        }
        if (result.size() == 0) return fail("No referrals found");
        JsonObject a = ok("Referrals");
        a.add("result", result);
        return a;
    }

    private JsonObject notices() {
        JsonObject a = ok("Notices");
        a.addProperty("mobile_no", settings.get("mobile_no"));
        a.add("notices", data.getAsJsonArray("notices").deepCopy());
        return a;
    }

    private JsonObject notifications() {
        JsonArray list = data.getAsJsonArray("notifications");
        if (list.size() == 0) return fail("No notifications found");
        JsonObject a = ok("Notifications");
        a.add("notification", list.deepCopy());
        return a;
    }

    private JsonObject winningHistory(JsonObject req) {
        JsonArray result = new JsonArray();
        for (int i = wins.size() - 1; i >= 0; i--) {
            if (s(wins.get(i), "user_id").equals(s(req, "user_id"))) {
                result.add(pick(wins.get(i), "amount", "game_name", "pana", "wining_date", "tx_request_number"));
            }
        }
        if (result.size() == 0) return fail("No winning history found");
        JsonObject a = ok("Winning history");
        a.add("win_data", result);
        return a;
    }

    private JsonObject submitBid(JsonObject req, boolean isStarline) {
        User u = byId(s(req, "user_id"));
        if (u == null) return fail("Invalid user");
        JsonObject g = (isStarline ? starline : games).get(s(req, "game_id"));
        if (g == null) return fail("Game not found");
        String session = s(req, "session");
        if (isStarline) {
            if (!notPassed(s(g, "open_time"))) return fail("Betting is closed for this game");
        } else if ("close".equalsIgnoreCase(session)) {
            if (!notPassed(s(g, "close_time"))) return fail("Close session is closed for today");
        } else if (!notPassed(s(g, "open_time"))) {
            return fail("Open session is closed for today");
        }
        String digits = s(req, "digits").replace(" ", "");
        int entries = 0;
        for (String d : digits.split(",")) {
            if (!d.isEmpty()) entries++;
        }
        if (entries == 0) return fail("Please enter the digits");
        long points;
        try {
            points = Long.parseLong(s(req, "points").trim());
        } catch (NumberFormatException e) {
            return fail("Please enter valid points");
        }
        if (points <= 0) return fail("Please enter valid points");
        long total = points * entries;
        if (u.wallet < total) return fail("Insufficient balance");
        u.wallet -= total;
        String type = s(req, "game_type");
        String pana = type.matches("[1-9]|10") ? BET_TYPES[Integer.parseInt(type) - 1] : type;
        String id = String.valueOf(nextTxId++);
        JsonObject t = new JsonObject();
        t.addProperty("user_id", u.id);
        t.addProperty("transaction_id", id);
        t.addProperty("amount", String.valueOf(total));
        t.addProperty("transaction_type", "2");
        t.addProperty("transaction_note", "Bid placed on " + s(g, "game_name") + " (" + pana + ")");
        t.addProperty("transfer_note", "");
        t.addProperty("amount_status", "5");
        t.addProperty("insert_date", now());
        t.addProperty("tx_request_number", "TX" + (100000 + Integer.parseInt(id)));
        t.addProperty("game_name", s(g, "game_name"));
        t.addProperty("pana", pana);
        t.addProperty("session", session);
        t.addProperty("digits", digits);
        t.addProperty("closedigits", s(req, "closedigits"));
        transactions.add(t);
        JsonObject a = ok("Bid placed successfully");
        a.addProperty("wallet_amt", String.valueOf(u.wallet));
        return a;
    }

    // ---- helpers ----

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("status", "true");
        a.addProperty("msg", msg);
        return a;
    }

    private static JsonObject fail(String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("status", "false");
        a.addProperty("msg", msg);
        return a;
    }

    private static JsonObject withStatus(JsonObject a, String gameStatus) {
        a.addProperty("game_status", gameStatus);
        return a;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    /**
     * A game row with its times in the form the app shows ("10:00 AM"), running ("msg_status" 1)
     * until its bettingEnds time.
     */
    private static JsonObject gameRow(JsonObject g, String bettingEnds) {
        boolean open = notPassed(s(g, bettingEnds));
        JsonObject row = pick(g, "game_id", "game_name", "open_result", "close_result");
        row.addProperty("open_time", LocalTime.parse(s(g, "open_time")).format(SHOWN_TIME));
        row.addProperty("close_time", LocalTime.parse(s(g, "close_time")).format(SHOWN_TIME));
        row.addProperty("msg", open ? "Betting is Running Now" : "Betting is Closed for Today");
        row.addProperty("msg_status", open ? "1" : "0");
        return row;
    }

    private static boolean notPassed(String hhmm) {
        return LocalTime.now().isBefore(LocalTime.parse(hhmm));
    }

    private static String now() {
        return LocalDateTime.now().format(SHOWN_DATE);
    }

    private JsonObject userAnswer(User u, String msg) {
        JsonObject a = ok(msg);
        a.addProperty("user_id", u.id);
        a.addProperty("user_name", u.name);
        a.addProperty("email", u.email);
        a.addProperty("mobile", u.mobile);
        a.addProperty("security_pin", u.pin);
        return a;
    }

    private User byId(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private User byReferralCode(String code) {
        for (User u : users.values()) if (!code.isEmpty() && u.referralCode.equalsIgnoreCase(code)) return u;
        return null;
    }
}
