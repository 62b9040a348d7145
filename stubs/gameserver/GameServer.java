// Stand-in for the quiz game's server (the real one cannot be had); see the class comment below.
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the quiz game's server, the API that com.valmerix.valmerix.api.SBApi talks to
 * (the real server cannot be had). A plain JDK HttpServer on 127.0.0.1 at the port of the app's
 * setting api_base_url (src/main/res/values/settings.xml). One endpoint per SBApi call, POST form
 * parameters in, JSON out in the shapes the app's model classes read; errors come in a 2xx body as
 * {"module":{"error":{"text","code"}}}, the shape ApiException.parse reads. Seed data (channels,
 * brands, ad-block schedule, quiz, coupons, FAQ, pages, ranks, achievements, players) is read from
 * stubs/gameserver/seed.json; everything the app sends is kept in memory.
 * <p>
 * Ad blocks follow the clock: on each channel a cycle starts with a block of spotsPerBlock spots
 * (spotSeconds each, then gapSeconds in which the spot's time left runs negative), then a pause of
 * pauseSeconds. Tests may start a new cycle on every channel now with {@link #restartCycle()}, move
 * the clock with {@link #advanceClock(long)}, read it with {@link #currentTimeMillis()} and the
 * position with {@link #cycleSecond(int)}.
 */
public final class GameServer {

    static final ObjectMapper M = new ObjectMapper();
    static final long EPOCH = 1704067200L; // 2024-01-01 00:00 UTC, start of the block numbering
    static final Object lock = new Object();
    static final SecureRandom random = new SecureRandom();

    /** The seed data (tests may read it; changes count only in the JVM that serves the port). */
    public static ObjectNode seed;
    static int port = -1;
    static boolean owner; // whether this JVM's server serves the port
    static long clockOffset = 0;
    static final Map<Integer, Long> phase = new HashMap<>(); // channelId -> start of its cycles (seconds after EPOCH)

    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<Integer, Map<Integer, Score>> blocks = new HashMap<>();
    static final Map<Integer, Proposal> proposals = new HashMap<>();
    static final Map<Integer, Battle> battles = new LinkedHashMap<>();
    static final List<ObjectNode> chat = new ArrayList<>();
    static final List<ObjectNode> events = new ArrayList<>();
    static final List<ObjectNode> redeemed = new ArrayList<>();
    static final Map<Integer, Integer> couponStock = new HashMap<>();
    static final Map<Integer, byte[]> images = new HashMap<>();
    static int nextId = 1000;

    static final class Account {
        int userId, channelId, battleWins, correctProposals, quizCorrect, quizIndex, chatMessages;
        String email, password, username, hash, facebookToken;
        boolean guest, seeded;
        long pointsGot, pointsSpend, lastAction, registered;
        final Map<String, String> info = new LinkedHashMap<>();
        final Set<Integer> foes = new LinkedHashSet<>();
        final Set<String> devices = new LinkedHashSet<>();
    }

    static final class Score {
        int points, correct, wrong, keyboard, quizPoints;
        long checkIn;
    }

    static final class Proposal {
        int id, userId, logId, brandId, points, numberOfCorrect, polls;
        String solution;
    }

    static final class Battle {
        int battleId, channelId, hostId, bet, blockId;
        boolean settled;
        final Map<Integer, String> states = new LinkedHashMap<>(); // userId -> "accepted" | "pending"
        final Map<Integer, Integer> gains = new HashMap<>();
    }

    static final class ApiError extends Exception {
        final String module;
        final int code;

        ApiError(String module, String text, int code) {
            super(text);
            this.module = module;
            this.code = code;
        }
    }

    private GameServer() {
    }

    /**
     * Starts the stand-in once per JVM and returns its port. If the port is already bound (the
     * stand-in of another JVM), that one is used.
     */
    public static int start() {
        synchronized (lock) {
            if (port > 0) return port;
            try {
                seed = (ObjectNode) M.readTree(new File(System.getProperty("user.dir"), "stubs/gameserver/seed.json"));
                int p = settingPort();
                for (JsonNode c : seed.get("couponTypes")) couponStock.put(c.get("typeId").asInt(), c.get("codesAvailable").asInt());
                for (JsonNode pl : seed.get("players")) {
                    Account a = newAccount(pl.get("userId").asInt(), pl.get("email").asText(), pl.get("password").asText(), pl.get("username").asText());
                    a.seeded = true;
                    a.pointsGot = pl.get("points").asLong();
                    a.channelId = pl.get("channelId").asInt();
                    for (String k : new String[]{"birthDate", "state", "sex"}) a.info.put(k, pl.get(k).asText());
                }
                for (JsonNode e : seed.get("events")) {
                    event(e.get("userId").asInt(), e.get("eventType").asText(), e.get("text").asText());
                    events.get(events.size() - 1).put("creationTime", nowS() - e.get("daysAgo").asLong() * 86400 - 60);
                }
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
                    server.createContext("/", GameServer::exchange);
                    server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                        Thread t = new Thread(r, "gameserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    Thread starter = new Thread(server::start); // a daemon thread, so its dispatcher thread is one too
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    owner = true;
                } catch (BindException e) {
                    // another JVM's stand-in is listening there: use it
                }
                port = p;
                return port;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("game server stand-in could not start", e);
            }
        }
    }

    /** Moves the stand-in's clock (ad-block schedule, timestamps, inactivity) forward. */
    public static void advanceClock(long millis) {
        control("advanceClock", millis);
    }

    /** Lets a new cycle (a block, then a pause) begin now on every channel; block ids keep growing. */
    public static void restartCycle() {
        control("restartCycle", 0);
    }

    /** The stand-in's clock in milliseconds: the wall clock as moved by {@link #advanceClock(long)}. */
    public static long currentTimeMillis() {
        return control("now", 0);
    }

    /** Seconds since the start of the channel's current cycle; a block runs for the first blockLength() seconds. */
    public static int cycleSecond(int channelId) {
        return (int) control("cycleSecond", channelId);
    }

    /** Runs a test control in the JVM whose stand-in serves the port (over HTTP if that is another JVM). */
    static long control(String name, long arg) {
        if (!owner) {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + start() + "/control/" + name + "?" + arg).openConnection();
                try (InputStream in = c.getInputStream()) {
                    return Long.parseLong(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (lock) {
            switch (name) {
                case "advanceClock":
                    clockOffset += arg;
                    return 0;
                case "now":
                    return nowMs();
                case "restartCycle":
                    for (JsonNode c : seed.get("channels")) {
                        int id = c.get("channelId").asInt();
                        long n = Math.floorDiv(rel(id, nowS()), cycle());
                        phase.put(id, nowS() - EPOCH - (n + 1) * cycle());
                    }
                    return 0;
                default:
                    return Math.floorMod(rel((int) arg, nowS()), cycle());
            }
        }
    }

    static int settingPort() throws IOException {
        File f = new File(System.getProperty("user.dir"), "src/main/res/values/settings.xml");
        Matcher m = Pattern.compile("api_base_url\"[^>]*>https?://[^:/]+:(\\d+)").matcher(f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "");
        return m.find() ? Integer.parseInt(m.group(1)) : 18080;
    }

    /* ------------------------------------------------------------------ HTTP */

    static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/control/")) {
                out = String.valueOf(control(path.substring(9), Long.parseLong(ex.getRequestURI().getQuery()))).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (path.startsWith("/images/")) {
                byte[] img;
                synchronized (lock) {
                    img = images.get(Integer.parseInt(path.substring(8).split("\\D")[0]));
                }
                if (img == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                out = img;
                type = "image/jpeg";
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readBody(ex, params, files);
                String action = path.replaceFirst("^/api/", "").replaceFirst("\\.json$", "");
                JsonNode result;
                try {
                    synchronized (lock) {
                        settleBattles();
                        result = handle(action, params, files);
                    }
                } catch (ApiError e) {
                    ObjectNode err = M.createObjectNode();
                    err.putObject(e.module).putObject("error").put("text", e.getMessage()).put("code", e.code);
                    result = err;
                }
                out = M.writeValueAsBytes(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ("<h2>" + e + "</h2>").getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            body = bos.toByteArray();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String boundary = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String data = part.substring(split + 4).replaceFirst("\r\n$", "");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(name.group(1), bytes);
                else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /* ------------------------------------------------------------------ helpers */

    static long nowMs() {
        return System.currentTimeMillis() + clockOffset;
    }

    static long nowS() {
        return nowMs() / 1000;
    }

    static ObjectNode obj() {
        return M.createObjectNode();
    }

    static ArrayNode arr() {
        return M.createArrayNode();
    }

    static ObjectNode ok() {
        return obj().put("success", 1);
    }

    static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static List<Integer> ids(Map<String, String> p, String key) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; p.containsKey(key + "[" + i + "]"); i++) list.add(Integer.parseInt(p.get(key + "[" + i + "]")));
        return list;
    }

    static String module(String action) {
        String m = action.substring(0, action.indexOf('/'));
        Matcher x = Pattern.compile("-(\\w)").matcher(m);
        StringBuilder sb = new StringBuilder();
        while (x.find()) x.appendReplacement(sb, x.group(1).toUpperCase());
        return x.appendTail(sb).toString();
    }

    static String newToken() {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 64) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    static Account newAccount(int userId, String email, String password, String username) {
        Account a = new Account();
        a.userId = userId;
        a.email = email;
        a.password = password;
        a.username = username;
        a.registered = nowS();
        a.lastAction = nowMs();
        for (String k : new String[]{"sex", "state", "birthDate", "profileImage", "oldPassword", "password", "passwordRepeat"}) a.info.put(k, "");
        a.info.put("soundsEnabled", "1");
        for (String k : new String[]{"facebookSharePriceWon", "faecbookShareTrophiesAndRank", "facebookSharePointsInAdBlock", "facebookShareVictoryInBattle"}) a.info.put(k, "0");
        accounts.put(userId, a);
        if (userId >= 1000) { // players who sign up now (the seeded players bring their own points)
            a.pointsGot = seed.get("startPoints").asLong();
            event(a.userId, "welcome", seed.get("welcomeText").asText());
        }
        return a;
    }

    static String login(Account a) {
        String token = newToken();
        tokens.put(token, a.userId);
        a.lastAction = nowMs();
        return token;
    }

    /** The account of the token parameter; without a valid token the app must log in again (-100). */
    static Account user(String action, Map<String, String> p) throws ApiError {
        Integer id = tokens.get(p.get("token"));
        if (id == null) throw new ApiError(module(action), "Deine Sitzung ist abgelaufen. Bitte melde dich erneut an.", -100);
        Account a = accounts.get(id);
        // players idle on a channel for too long are checked out (code 99 makes the app return to the channel selection)
        if (a.channelId > 0 && nowMs() - a.lastAction > seed.get("inactivityCheckoutSeconds").asLong() * 1000) {
            a.channelId = 0;
            a.lastAction = nowMs();
            throw new ApiError(module(action), "Du wurdest wegen Inaktivität aus dem Sender ausgecheckt.", 99);
        }
        a.lastAction = nowMs();
        return a;
    }

    /** The account of the token parameter, checked in to a channel: else code 100 (the app returns to the channel selection). */
    static Account player(String action, Map<String, String> p) throws ApiError {
        Account a = user(action, p);
        if (a.channelId == 0) throw new ApiError(module(action), "Du bist in keinem Sender eingecheckt.", 100);
        return a;
    }

    static Account byName(String name) {
        for (Account a : accounts.values())
            if (a.username.equalsIgnoreCase(name) || (a.email != null && a.email.equalsIgnoreCase(name))) return a;
        return null;
    }

    static void event(int userId, String type, String text) {
        events.add(obj().put("userId", userId).put("eventId", events.size() + 1L).put("creationTime", nowS())
                .put("eventType", type).put("moduleIndex", "valmerix").put("text", text).put("image", ""));
    }

    static boolean online(Account a) {
        return a.seeded ? a.channelId > 0 : nowMs() - a.lastAction < 5 * 60 * 1000;
    }

    static int age(Account a) {
        String b = a.info.get("birthDate");
        if (b == null || !b.matches("\\d\\d\\.\\d\\d\\.\\d{4}")) return 0;
        Calendar now = Calendar.getInstance();
        int day = Integer.parseInt(b.substring(0, 2)), month = Integer.parseInt(b.substring(3, 5)), year = Integer.parseInt(b.substring(6));
        int age = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return age;
    }

    static JsonNode rank(long points) {
        JsonNode best = null;
        for (JsonNode r : seed.get("ranks")) if (r.get("points").asLong() <= points) best = r;
        return best;
    }

    static int metric(Account a, String metric) {
        switch (metric) {
            case "correctProposals": return a.correctProposals;
            case "quizCorrect": return a.quizCorrect;
            case "battlesWon": return a.battleWins;
            default: return a.chatMessages;
        }
    }

    /** The finished achievements, in the short form user lists carry. */
    static ArrayNode achievements(Account a) {
        ArrayNode list = arr();
        for (JsonNode ach : seed.get("achievements"))
            if (metric(a, ach.get("metric").asText()) >= ach.get("countLimit").asInt())
                list.addObject().put("achievementId", ach.get("achievementId").asInt()).put("finished", 1).put("index", ach.get("index").asText())
                        .put("title", ach.get("title").asText()).put("description", ach.get("description").asText()).put("image", "http://127.0.0.1:" + port + "/images/0.jpg");
        return list;
    }

    /** A user as the lists and profiles show them (UserData, players, foes, battle participants). */
    static ObjectNode person(Account a, Account viewer) {
        JsonNode ch = channel(a.channelId);
        return obj().put("userId", a.userId).put("age", age(a)).put("isFriend", viewer != null && viewer.foes.contains(a.userId) ? 1 : 0)
                .put("online", online(a) ? 1 : 0).put("playerOnChannel", a.channelId).put("xadChannelId", a.channelId)
                .put("points", a.pointsGot).put("username", a.username).put("birthDate", a.info.get("birthDate"))
                .put("profileImage", a.info.get("profileImage")).put("rankTitle", rank(a.pointsGot).get("title").asText())
                .put("channelTitle", ch == null ? "" : ch.get("title").asText()).put("channelName", ch == null ? "" : ch.get("title").asText())
                .put("hexColor", ch == null ? "" : ch.get("hexColor").asText()).put("state", a.info.get("state"))
                .set("achievements", achievements(a));
    }

    static ObjectNode info(String index, String value) {
        return obj().put("optional", 1).put("index", index).put("type", "string").put("value", value).put("changedAt", nowS());
    }

    /* ------------------------------------------------------------------ ad-block schedule */

    static int schedule(String key) {
        return seed.get("schedule").get(key).asInt();
    }

    static int spots() {
        return schedule("spotsPerBlock");
    }

    static int spotLength() {
        return schedule("spotSeconds");
    }

    static int slot() {
        return spotLength() + schedule("gapSeconds");
    }

    static int blockLength() {
        return spots() * slot();
    }

    static int cycle() {
        return blockLength() + schedule("pauseSeconds");
    }

    static JsonNode channel(int channelId) {
        for (JsonNode c : seed.get("channels")) if (c.get("channelId").asInt() == channelId) return c;
        return null;
    }

    static long rel(int channelId, long s) {
        JsonNode c = channel(channelId);
        return s - EPOCH - phase.getOrDefault(channelId, c == null ? 0 : c.get("offsetSeconds").asLong());
    }

    /** Id of the running block on the channel, 0 in a pause. Ids grow: cycle number * 10 + channel. */
    static int runningBlock(int channelId) {
        long r = rel(channelId, nowS());
        return Math.floorMod(r, cycle()) < blockLength() ? (int) (Math.floorDiv(r, cycle()) * 10 + channelId) : 0;
    }

    /** Id of the last block that has ended on the channel. */
    static int lastEndedBlock(int channelId) {
        long r = rel(channelId, nowS());
        long n = Math.floorDiv(r, cycle());
        return (int) ((Math.floorMod(r, cycle()) < blockLength() ? n - 1 : n) * 10 + channelId);
    }

    static long blockStart(int blockId) {
        JsonNode c = channel(blockId % 10);
        return EPOCH + phase.getOrDefault(blockId % 10, c == null ? 0 : c.get("offsetSeconds").asLong()) + (long) (blockId / 10) * cycle();
    }

    static JsonNode brandOf(int logId) {
        JsonNode brands = seed.get("brands");
        return brands.get(Math.floorMod((logId / 10) * 31 + (logId % 10) * 7, brands.size()));
    }

    /** A spot (logId = blockId * 10 + index), or null if it is no spot of a block that has begun. */
    static ObjectNode spot(int logId) {
        int blockId = logId / 10, index = logId % 10;
        if (channel(blockId % 10) == null || index >= spots() || blockStart(blockId) > nowS()) return null;
        long start = blockStart(blockId) + (long) index * slot();
        JsonNode b = brandOf(logId);
        return obj().put("logId", logId).put("spotId", logId).put("channelId", blockId % 10).put("start", start)
                .put("end", start + spotLength()).put("brandId", b.get("productBrandId").asInt()).put("lengthInSeconds", spotLength())
                .put("categoryId", b.get("categoryId").asInt()).put("spotTimeLeft", start + spotLength() - nowS()).put("type", "spot")
                .put("linkedBrand", b.get("brand").asText()).put("linkedProduct", b.get("product").asText());
    }

    static int currentLogId(int channelId) {
        int block = runningBlock(channelId);
        return block == 0 ? 0 : block * 10 + (int) ((nowS() - blockStart(block)) / slot());
    }

    static Score score(int blockId, Account a) {
        return blocks.computeIfAbsent(blockId, k -> new LinkedHashMap<>()).computeIfAbsent(a.userId, k -> {
            Score s = new Score();
            s.checkIn = nowS();
            return s;
        });
    }

    /** The block's players, best first. */
    static List<Map.Entry<Integer, Score>> ranking(int blockId) {
        List<Map.Entry<Integer, Score>> list = new ArrayList<>(blocks.getOrDefault(blockId, new HashMap<>()).entrySet());
        list.sort(Comparator.comparingInt((Map.Entry<Integer, Score> e) -> -e.getValue().points));
        return list;
    }

    static ObjectNode brandJson(JsonNode b) {
        return obj().put("productBrandId", b.get("productBrandId").asInt()).put("brand", b.get("brand").asText()).put("product", b.get("product").asText());
    }

    /* ------------------------------------------------------------------ battles */

    static Battle battleOf(Account a) {
        for (Battle b : battles.values()) if (!b.settled && "accepted".equals(b.states.get(a.userId))) return b;
        return null;
    }

    static int accepted(Battle b) {
        int n = 0;
        for (String s : b.states.values()) if ("accepted".equals(s)) n++;
        return n;
    }

    /** With two players in, a battle is played in the running (else the next) block of its channel. */
    static void checkReady(Battle b) {
        if (accepted(b) < 2) {
            b.blockId = 0;
        } else if (b.blockId == 0) {
            int running = runningBlock(b.channelId);
            b.blockId = running > 0 ? running : lastEndedBlock(b.channelId) + 10;
        }
    }

    /** Battles whose block has ended: the players with the most points share the pot of all bets. */
    static void settleBattles() {
        for (Battle b : battles.values()) {
            if (b.settled || b.blockId == 0 || lastEndedBlock(b.channelId) < b.blockId) continue;
            b.settled = true;
            Map<Integer, Score> s = blocks.getOrDefault(b.blockId, new HashMap<>());
            int best = Integer.MIN_VALUE, winners = 0, players = 0;
            for (Map.Entry<Integer, String> e : b.states.entrySet()) {
                if (!"accepted".equals(e.getValue())) continue;
                players++;
                int p = s.containsKey(e.getKey()) ? s.get(e.getKey()).points : 0;
                if (p > best) { best = p; winners = 0; }
                if (p == best) winners++;
            }
            for (Map.Entry<Integer, String> e : b.states.entrySet()) {
                if (!"accepted".equals(e.getValue())) continue;
                Account a = accounts.get(e.getKey());
                int p = s.containsKey(a.userId) ? s.get(a.userId).points : 0;
                int gain = p == best ? b.bet * players / winners - b.bet : -b.bet;
                b.gains.put(a.userId, gain);
                if (gain >= 0) a.pointsGot += gain; else a.pointsSpend -= gain;
                if (p == best) a.battleWins++;
                event(a.userId, "battle", p == best ? "Du hast dein Battle gewonnen!" : "Du hast dein Battle verloren.");
            }
        }
    }

    static ObjectNode battleResult(Battle b) {
        ObjectNode r = obj();
        ArrayNode parts = r.putArray("participants"), win = r.putArray("winningUserData");
        Map<Integer, Score> s = blocks.getOrDefault(b.blockId, new HashMap<>());
        List<Integer> order = new ArrayList<>();
        for (Map.Entry<Integer, String> e : b.states.entrySet()) if ("accepted".equals(e.getValue())) order.add(e.getKey());
        order.sort(Comparator.comparingInt(id -> -(s.containsKey(id) ? s.get(id).points : 0)));
        int winners = 0, position = 0;
        for (int id : order) {
            Account a = accounts.get(id);
            Score sc = s.getOrDefault(id, new Score());
            int gain = b.gains.getOrDefault(id, 0);
            parts.addObject().put("battleId", b.battleId).put("userId", id).put("isHost", id == b.hostId ? 1 : 0).put("correctAnswers", sc.correct)
                    .put("points", sc.points).put("userPoints", gain).put("position", ++position).put("score", sc.points)
                    .put("lastActionTimestamp", a.lastAction / 1000).put("userBattleState", "finished").put("username", a.username)
                    .put("rank", rank(a.pointsGot).get("title").asText());
            if (gain >= 0) {
                winners++;
                win.add(person(a, null));
            }
        }
        return r.put("numberOfWinners", winners).put("pointsForFirstPlace", winners == 0 ? 0 : b.bet * order.size() / winners);
    }

    /* ------------------------------------------------------------------ the calls */

    static JsonNode handle(String action, Map<String, String> p, Map<String, byte[]> files) throws ApiError {
        String mod = module(action);
        switch (action) {

            /* account */
            case "token-authentication/get-token": {
                if (p.containsKey("token")) {
                    Integer id = tokens.get(p.get("token"));
                    if (id == null) return obj().put("success", false).put("action", "authenticate");
                    return obj().put("success", true).put("action", "authenticate").put("token", p.get("token")).put("userId", id);
                }
                Account a = byName(String.valueOf(p.get("username")));
                if (a == null || a.password == null || !a.password.equals(p.get("password")))
                    throw new ApiError(mod, "E-Mail-Adresse oder Passwort ist falsch.", 10);
                return obj().put("success", true).put("action", "authenticate").put("token", login(a)).put("userId", a.userId);
            }
            case "token-authentication/invalidate-token":
                tokens.remove(p.get("token"));
                return ok();
            case "user-manager/create-guest-account": {
                int id = nextId++;
                Account a = newAccount(id, "gast" + id + "@gast.valmerix.example", newToken().substring(0, 12), "Gast" + id);
                a.guest = true;
                a.hash = newToken();
                return obj().put("email", a.email).put("password", a.password).put("userId", a.userId).set("callbacks", obj().put("valmerix", a.hash));
            }
            case "register/register-user": {
                String email = p.getOrDefault("email", ""), name = p.getOrDefault("username", "");
                if (!email.contains("@")) throw new ApiError(mod, "Bitte gib eine gültige E-Mail-Adresse an.", 11);
                if (p.getOrDefault("password", "").length() < 6) throw new ApiError(mod, "Das Passwort muss mindestens 6 Zeichen lang sein.", 12);
                Account guest = null;
                for (Account a : accounts.values()) {
                    if (a.guest && a.hash != null && a.hash.equals(p.get("guestHash"))) guest = a;
                    else if (a.email.equalsIgnoreCase(email)) throw new ApiError(mod, "Diese E-Mail-Adresse ist bereits registriert.", 13);
                    else if (a.username.equalsIgnoreCase(name)) throw new ApiError(mod, "Dieser Benutzername ist bereits vergeben.", 14);
                }
                Account a = guest != null ? guest : newAccount(nextId++, email, null, name);
                a.email = email;
                a.username = name;
                a.password = p.get("password");
                a.guest = false;
                a.hash = null;
                return obj().put("success", 1).put("action", "registerUser").put("userId", a.userId);
            }
            case "password-forgotten/request-password":
                if (byName(p.getOrDefault("email", "")) == null) throw new ApiError(mod, "Zu dieser E-Mail-Adresse gibt es kein Konto.", 20);
                return ok();
            case "facebook-login/login": {
                Account a = null;
                for (Account x : accounts.values()) if (p.get("facebookToken") != null && p.get("facebookToken").equals(x.facebookToken)) a = x;
                for (Account x : accounts.values()) if (a == null && x.guest && x.hash != null && x.hash.equals(p.get("guestHash"))) a = x;
                if (a == null) {
                    a = newAccount(nextId, "fb" + nextId + "@facebook.valmerix.example", null, "Spieler" + nextId);
                    nextId++;
                }
                a.facebookToken = p.get("facebookToken");
                a.guest = false;
                a.hash = null;
                return obj().put("success", true).put("action", "apiFacebookLogin").put("token", login(a)).put("userId", a.userId);
            }
            case "facebook-login/connect": {
                Account a = user(action, p);
                a.facebookToken = p.get("facebookToken");
                return obj().put("success", true).put("action", "apiFacebookConnect").put("token", p.get("token")).put("userId", a.userId);
            }
            case "facebook-login/disconnect": {
                Account a = user(action, p);
                if (a.password == null) throw new ApiError(mod, "Ohne Passwort kannst du Facebook nicht trennen.", 15);
                a.facebookToken = null;
                return ok();
            }
            case "facebook-login/check-if-user-is-connected":
                return obj().put("status", user(action, p).facebookToken != null ? "connected" : "notConnected");
            case "push-notification/register":
                user(action, p).devices.add(p.get("deviceId"));
                return ok();
            case "push-notification/unregister":
                user(action, p).devices.remove(p.get("deviceId"));
                return ok();

            /* profile */
            case "user-information/get-user-information": {
                Account a = user(action, p);
                ObjectNode map = obj();
                for (Map.Entry<String, String> e : a.info.entrySet()) map.set(e.getKey(), info(e.getKey(), e.getValue()));
                map.set("email", info("email", a.email));
                map.set("username", info("username", a.username));
                return obj().set("userInformation", map);
            }
            case "user-information/update-user-information": {
                Account a = user(action, p);
                if (p.containsKey("password")) {
                    if (a.password != null && !a.password.equals(p.get("oldPassword"))) throw new ApiError(mod, "Das alte Passwort ist falsch.", 30);
                    if (!p.get("password").equals(p.get("passwordRepeat"))) throw new ApiError(mod, "Die Passwörter stimmen nicht überein.", 31);
                    a.password = p.get("password");
                }
                if (p.containsKey("email")) {
                    Account other = byName(p.get("email"));
                    if (other != null && other != a) throw new ApiError(mod, "Diese E-Mail-Adresse ist bereits registriert.", 13);
                    a.email = p.get("email");
                }
                for (Map.Entry<String, String> e : p.entrySet())
                    if (a.info.containsKey(e.getKey()) && !e.getKey().toLowerCase().contains("password")) a.info.put(e.getKey(), e.getValue());
                if (files.containsKey("profileImage")) {
                    images.put(a.userId, files.get("profileImage"));
                    a.info.put("profileImage", "http://127.0.0.1:" + port + "/images/" + a.userId + "-" + nowMs() + ".jpg");
                }
                return ok();
            }
            case "valmerix/get-user-data": {
                Account viewer = user(action, p), a = accounts.get(num(p, "userId"));
                if (a == null) throw new ApiError(mod, "Diesen Spieler gibt es nicht.", 40);
                return person(a, viewer);
            }
            case "user-manager/search-user": {
                user(action, p);
                Account a = byName(p.getOrDefault("username", ""));
                if (a == null || a.guest) throw new ApiError(mod, "Es gibt keinen Spieler mit diesem Namen.", 41);
                return obj().put("activated", 1).put("userId", a.userId).put("lastAction", String.valueOf(a.lastAction / 1000))
                        .put("registerDate", String.valueOf(a.registered)).put("username", a.username).put("email", "").put("password", "");
            }
            case "user-relation/create-user-relation": {
                Account a = user(action, p), b = accounts.get(num(p, "userId"));
                if (b == null || b == a) throw new ApiError(mod, "Diesen Spieler kannst du nicht zum Erzfeind erklären.", 42);
                a.foes.add(b.userId);
                event(b.userId, "relation", a.username + " hat dich zum Erzfeind erklärt.");
                return obj().set("relation", obj().put("position", a.foes.size()).put("typeId", num(p, "typeId")).put("relationId", num(p, "typeId"))
                        .put("userRelationId", a.userId * 10000 + b.userId).put("userId", b.userId).put("creationDate", nowS()));
            }
            case "user-relation/delete-relation":
                user(action, p).foes.remove(num(p, "userId"));
                return ok();
            case "valmerix/get-all-enemies": {
                Account a = user(action, p);
                ObjectNode r = obj();
                ArrayNode on = r.putArray("online"), off = r.putArray("offline");
                for (int id : a.foes) (online(accounts.get(id)) ? on : off).add(person(accounts.get(id), a));
                return r;
            }
            case "notification-center/get-notifications-history": {
                Account a = user(action, p);
                List<ObjectNode> mine = new ArrayList<>();
                for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).get("userId").asInt() == a.userId) mine.add(events.get(i));
                int page = Math.max(1, num(p, "page"));
                ObjectNode r = obj();
                ArrayNode list = r.putArray("events");
                for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) list.add(mine.get(i));
                r.putObject("paging").put("page", page).put("limit", 20).put("total", mine.size());
                return r;
            }

            /* channels and the game */
            case "valmerix/get-settings":
                return seed.get("settings");
            case "usage-restrictor/check-usage-restricted": {
                JsonNode w = seed.get("usageWindow");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(nowMs());
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long day = c.getTimeInMillis() / 1000, start = day + w.get("startHour").asLong() * 3600, end = day + w.get("endHour").asLong() * 3600;
                boolean restricted = nowS() < start || nowS() >= end;
                long next = nowS() < start ? start : start + 86400;
                return obj().put("usageRestricted", restricted).put("usageStart", start).put("usageEnd", end)
                        .put("secondsLeft", restricted ? next - nowS() : end - nowS())
                        .put("usageStartString", String.format("%02d:00", w.get("startHour").asInt())).put("usageEndString", String.format("%02d:00", w.get("endHour").asInt()));
            }
            case "valmerix/get-channels":
            case "valmerix/get-channels-including-dev": {
                ArrayNode list = arr();
                SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.GERMANY);
                for (JsonNode c : seed.get("channels")) {
                    int id = c.get("channelId").asInt(), users = 0;
                    for (Account a : accounts.values()) if (a.channelId == id) users++;
                    long last = blockStart(runningBlock(id) > 0 ? runningBlock(id) : lastEndedBlock(id));
                    list.addObject().put("channelId", id).put("userCount", users).put("lastGameTime", last)
                            .put("lastGameTimeString", hm.format(new Date(last * 1000))).put("epgDataStarttime", nowS() - 1800).put("epgDataEndtime", nowS() + 3600)
                            .put("title", c.get("title").asText()).put("hexColor", c.get("hexColor").asText())
                            .put("epgDataTitle", c.get("epgDataTitle").asText()).put("epgData", c.get("epgData").asText());
                }
                return list;
            }
            case "valmerix/check-in-to-channel": {
                Account a = user(action, p);
                JsonNode c = channel(num(p, "channelId"));
                if (num(p, "channelId") <= 0) throw new ApiError(mod, "Die Sender-Id muss größer als 0 sein.", 50);
                if (c == null) throw new ApiError(mod, "Diesen Sender gibt es nicht.", 51);
                a.channelId = num(p, "channelId");
                JsonNode t = couponType(c.get("sponsorTypeId").asInt());
                ObjectNode r = obj().put("success", 1).put("action", "checkInInChannel");
                r.putArray("typeAssociations").addObject().put("typeId", t.get("typeId").asInt()).put("starttime", nowS() - 3600).put("endtime", nowS() + 3 * 3600)
                        .put("typeTitle", t.get("title").asText()).put("typeSubtitle", t.get("subtitle").asText()).put("typeDescription", t.get("description").asText())
                        .put("typeLinkTitle", t.get("linkTitle").asText()).put("typeLinkUrl", t.get("linkUrl").asText()).put("typeBrandImage", "http://127.0.0.1:" + port + "/images/0.jpg").put("typeProductImage", "http://127.0.0.1:" + port + "/images/0.jpg");
                return r;
            }
            case "valmerix/check-out-from-channel":
                user(action, p).channelId = 0;
                return obj().put("success", 1).put("action", "checkOutFromChannel");
            case "valmerix/get-users-playing-on-channel": {
                ArrayNode list = arr();
                Account viewer = accounts.get(num(p, "userId"));
                for (Account a : accounts.values())
                    if (a.channelId == num(p, "channelId") && a.userId != num(p, "userId")) list.add(person(a, viewer));
                return list;
            }
            case "valmerix/get-game-data": {
                int ch = num(p, "channelId"), block = runningBlock(ch), log = currentLogId(ch), players = 0, count = 0;
                for (Account a : accounts.values()) if (a.channelId == ch) players++;
                for (Proposal pr : proposals.values()) if (block > 0 && pr.logId / 10 == block) count++;
                ObjectNode r = obj().put("advertisingBlockId", block).put("advertisingBlockIdLastProcessed", lastEndedBlock(ch))
                        .put("answerTimeInMilliseconds", seed.get("settings").get("adBlockStartCountdownInMilliseconds").asInt()).put("quizTimeout", schedule("quizTimeout"))
                        .put("channelId", ch).put("proposalCount", count).put("playerCheckedIn", players).put("userPointsEarned", 0)
                        .put("spotCount", spots()).put("time", nowS()).put("usageRestricted", false);
                if (block == 0) return r.set("brandRecommendations", arr());
                r.set("currentSpotData", spot(log));
                if (log % 10 > 0) r.set("lastSpotData", spot(log - 1));
                ArrayNode rec = r.putArray("brandRecommendations");
                JsonNode brands = seed.get("brands");
                int right = Math.floorMod((log / 10) * 31 + (log % 10) * 7, brands.size());
                for (int i = 0; i < 6; i++) rec.add(brandJson(brands.get(Math.floorMod(right + i - log % 3, brands.size()))));
                return r;
            }
            case "valmerix/submit-brand-proposal": {
                Account a = player(action, p);
                int log = num(p, "spotId") > 0 ? num(p, "spotId") : currentLogId(a.channelId);
                ObjectNode s = spot(log);
                Proposal pr = new Proposal();
                pr.id = proposals.size() + 1;
                pr.userId = a.userId;
                pr.logId = log;
                pr.brandId = num(p, "brandId");
                String force = p.get("forceMode");
                if (s == null || s.get("channelId").asInt() != a.channelId) pr.solution = "spotUnknown";
                else if ("skipped".equals(force) || "timeout".equals(force)) pr.solution = force;
                else if (pr.brandId == s.get("brandId").asInt()) pr.solution = "correct";
                else pr.solution = "wrong";
                for (Proposal o : proposals.values()) if (o.logId == log && "correct".equals(o.solution)) pr.numberOfCorrect++;
                if (s != null) {
                    Score sc = score(log / 10, a);
                    if ("correct".equals(pr.solution)) {
                        pr.points = Math.max(10, 50 - 10 * pr.numberOfCorrect) + ("keyboard".equals(p.get("inputMode")) ? 10 : 0);
                        sc.correct++;
                        if ("keyboard".equals(p.get("inputMode"))) sc.keyboard++;
                        a.correctProposals++;
                    } else if ("wrong".equals(pr.solution)) sc.wrong++;
                    sc.points += pr.points;
                    a.pointsGot += pr.points;
                }
                proposals.put(pr.id, pr);
                return proposal(pr, a, "processed");
            }
            case "valmerix/get-brand-proposal-status": {
                Account a = user(action, p);
                Proposal pr = proposals.get(num(p, "brandSolutionId"));
                if (pr == null || pr.userId != a.userId) throw new ApiError(mod, "Diesen Tipp gibt es nicht.", 60);
                return proposal(pr, a, "processed");
            }
            case "valmerix/quiz-question": {
                Account a = user(action, p);
                return question(seed.get("quiz").get(a.quizIndex % seed.get("quiz").size()));
            }
            case "quiz/respond-to-question": {
                Account a = user(action, p);
                JsonNode q = null;
                for (JsonNode x : seed.get("quiz")) if (x.get("questionId").asInt() == num(p, "questionId")) q = x;
                if (q == null) throw new ApiError(mod, "Diese Frage gibt es nicht.", 70);
                boolean right = q.get("correctAnswerId").asInt() == num(p, "answerId");
                int points = seed.get("settings").get(right ? "pointsQuizAnswerCorrect" : "pointsQuizAnswerWrong").asInt();
                a.quizIndex++;
                if (right) a.quizCorrect++;
                a.pointsGot += points;
                if (a.channelId > 0) {
                    Score sc = score(runningBlock(a.channelId) > 0 ? runningBlock(a.channelId) : lastEndedBlock(a.channelId), a);
                    sc.points += points;
                    sc.quizPoints += points;
                }
                String answer = "";
                for (JsonNode x : q.get("answers")) if (x.get("id").asInt() == q.get("correctAnswerId").asInt()) answer = x.get("title").asText();
                ObjectNode r = obj().put("success", "success").put("result", right ? "correct" : "wrong").put("points", points);
                r.putObject("correctAnswer").put("id", q.get("correctAnswerId").asInt()).put("title", answer);
                r.putObject("callbackResult").put("valmerix", "quizProcessed");
                return r;
            }
            case "valmerix/get-prophecies": {
                Account a = user(action, p);
                int ch = num(p, "channelId"), next = runningBlock(ch) > 0 ? runningBlock(ch) + 10 : lastEndedBlock(ch) + 10;
                Map<Integer, Integer> count = new LinkedHashMap<>();
                for (int i = 0; i < spots(); i++) count.merge(brandOf(next * 10 + i).get("productBrandId").asInt(), 1, Integer::sum);
                ArrayNode list = arr();
                for (JsonNode b : seed.get("brands"))
                    if (count.containsKey(b.get("productBrandId").asInt()) && a.pointsGot >= seed.get("settings").get("minimumPointsForProphetMode").asInt())
                        list.addObject().put("productBrandId", b.get("productBrandId").asInt()).put("spotCount", count.get(b.get("productBrandId").asInt()))
                                .put("prophecyCount", 0).put("fromUserPredicted", 0).put("points", 0).put("product", b.get("product").asText());
                return list;
            }
            case "valmerix/get-ad-block-overview": {
                Account a = user(action, p);
                int id = num(p, "advertisingBlockId");
                Score mine = blocks.getOrDefault(id, new HashMap<>()).getOrDefault(a.userId, new Score());
                List<Map.Entry<Integer, Score>> rank = ranking(id);
                int position = 0;
                for (int i = 0; i < rank.size(); i++) if (rank.get(i).getKey() == a.userId) position = i + 1;
                ObjectNode r = obj().put("xadChannelId", id % 10).put("calculatedRank", position).put("gamePoints", mine.points - mine.quizPoints)
                        .put("prophecyPoints", 0).put("overallPoints", mine.points).put("prophecyCount", 0).put("correctProphecyCount", 0).put("quizPoints", mine.quizPoints);
                ObjectNode overall = r.putObject("overallScore").put("userPosition", position);
                overall.set("highscore", highscore(id, 0));
                ArrayNode prices = r.putArray("priceWinners");
                JsonNode c = channel(id % 10);
                if (c != null && !rank.isEmpty() && rank.get(0).getValue().points > 0 && lastEndedBlock(id % 10) >= id) {
                    JsonNode t = couponType(c.get("sponsorTypeId").asInt());
                    ObjectNode w = prices.addObject().put("typeId", t.get("typeId").asInt()).put("starttime", blockStart(id)).put("endtime", blockStart(id) + blockLength())
                            .put("typeTitle", t.get("title").asText()).put("typeSubtitle", t.get("subtitle").asText()).put("typeDescription", t.get("description").asText())
                            .put("typeLinkTitle", t.get("linkTitle").asText()).put("typeLinkUrl", t.get("linkUrl").asText()).put("typeBrandImage", "http://127.0.0.1:" + port + "/images/0.jpg").put("typeProductImage", "http://127.0.0.1:" + port + "/images/0.jpg");
                    w.putArray("winners").add(person(accounts.get(rank.get(0).getKey()), a));
                }
                Battle played = null;
                for (Battle b : battles.values()) if (b.settled && b.blockId == id && b.gains.containsKey(a.userId)) played = b;
                r.set("battle", played == null ? arr() : battleResult(played));
                return r;
            }
            case "valmerix/get-ad-block-overview-overall-score":
                user(action, p);
                return highscore(num(p, "advertisingBlockId"), num(p, "page"));
            case "valmerix/share-ad-block-statistics":
                user(action, p);
                return ok();

            /* battles */
            case "valmerix/get-battle-data": {
                Account a = player(action, p);
                Battle b = battleOf(a);
                if (b == null) return arr();
                ObjectNode r = obj().put("battleId", b.battleId);
                ArrayNode parts = r.putArray("participants");
                for (Map.Entry<Integer, String> e : b.states.entrySet()) {
                    Account x = accounts.get(e.getKey());
                    parts.add(person(x, a).put("battleId", b.battleId).put("isHost", x.userId == b.hostId ? 1 : 0)
                            .put("lastActionTimestamp", x.lastAction / 1000).put("userBattleState", e.getValue()));
                }
                return r;
            }
            case "valmerix/get-battle-requests": {
                Account a = player(action, p);
                ArrayNode list = arr();
                for (Battle b : battles.values())
                    if (!b.settled && "pending".equals(b.states.get(a.userId)) && b.channelId == num(p, "channelId"))
                        list.addObject().put("battleId", b.battleId).put("points", b.bet).put("user", accounts.get(b.hostId).username)
                                .set("hostUserData", person(accounts.get(b.hostId), a));
                return list;
            }
            case "valmerix/get-battle-request-count": {
                Account a = player(action, p);
                int n = 0;
                for (Battle b : battles.values()) if (!b.settled && "pending".equals(b.states.get(a.userId)) && b.channelId == num(p, "channelId")) n++;
                return obj().put("count", n);
            }
            case "valmerix/create-battle":
            case "valmerix/create-battle-with-users": {
                Account a = player(action, p);
                if (battleOf(a) != null) throw new ApiError(mod, "Du bist schon in einem Battle.", 80);
                if (a.pointsGot - a.pointsSpend < num(p, "points")) throw new ApiError(mod, "Du hast nicht genügend Punkte für diesen Einsatz.", 81);
                Battle b = new Battle();
                b.battleId = battles.size() + 1;
                b.channelId = a.channelId;
                b.hostId = a.userId;
                b.bet = num(p, "points");
                b.states.put(a.userId, "accepted");
                battles.put(b.battleId, b);
                invite(b, a, ids(p, "userIds"));
                return obj().put("battleId", b.battleId);
            }
            case "valmerix/invite-users-to-battle": {
                Account a = user(action, p);
                Battle b = battleOf(a);
                if (b == null) throw new ApiError(mod, "Du bist in keinem Battle.", 82);
                invite(b, a, ids(p, "userIds"));
                return obj().put("success", 1).put("action", "inviteUsersToBattle");
            }
            case "valmerix/accept-battle-request":
            case "valmerix/decline-battle-request": {
                Account a = user(action, p);
                Battle b = battles.get(num(p, "battleId"));
                if (b == null || b.settled || !"pending".equals(b.states.get(a.userId))) throw new ApiError(mod, "Diese Einladung gilt nicht mehr.", 83);
                boolean accept = action.startsWith("valmerix/accept");
                if (accept && battleOf(a) != null) throw new ApiError(mod, "Du bist schon in einem Battle.", 80);
                if (accept && a.pointsGot - a.pointsSpend < b.bet) throw new ApiError(mod, "Du hast nicht genügend Punkte für diesen Einsatz.", 81);
                if (accept) b.states.put(a.userId, "accepted");
                else b.states.remove(a.userId);
                checkReady(b);
                return obj().put("success", 1).put("action", "apiAcceptBattleRequest");
            }
            case "valmerix/kick-user-from-battle": {
                Account a = user(action, p);
                Battle b = battleOf(a);
                if (b == null || b.hostId != a.userId) throw new ApiError(mod, "Nur der Gastgeber kann Spieler entfernen.", 84);
                if (b.blockId > 0 && runningBlock(b.channelId) == b.blockId) throw new ApiError(mod, "Das Battle läuft schon.", 85);
                b.states.remove(num(p, "userId"));
                checkReady(b);
                return ok();
            }
            case "valmerix/leave-battle": {
                Account a = user(action, p);
                Battle b = battleOf(a);
                if (b == null) throw new ApiError(mod, "Du bist in keinem Battle.", 82);
                if (b.hostId == a.userId) b.states.clear();
                else b.states.remove(a.userId);
                checkReady(b);
                return ok();
            }

            /* chat */
            case "chat/get-latest-messages":
            case "chat/send-message": {
                Account a = user(action, p);
                String room = p.getOrDefault("roomIdentifier", "");
                if (action.equals("chat/send-message") && !p.getOrDefault("message", "").isEmpty()) {
                    chat.add(obj().put("messageId", chat.size() + 1000).put("userId", a.userId).put("datetime", nowS())
                            .put("roomIdentifier", room).put("username", a.username).put("text", p.get("message")));
                    a.chatMessages++;
                }
                List<ObjectNode> found = new ArrayList<>();
                for (ObjectNode m : chat)
                    if (m.get("roomIdentifier").asText().equals(room) && m.get("messageId").asInt() > num(p, "lastMessageId")) found.add(m);
                ObjectNode r = obj();
                ArrayNode data = r.putArray("messageData"), users = r.putArray("onlineUsers");
                ObjectNode extra = r.putObject("extra").putObject("userInformation");
                for (ObjectNode m : found.subList(Math.max(0, found.size() - 30), found.size())) {
                    data.add(m);
                    Account u = accounts.get(m.get("userId").asInt());
                    extra.putObject(String.valueOf(u.userId)).set("profileImage", info("profileImage", u.info.get("profileImage")));
                }
                for (Account u : accounts.values())
                    if (online(u) && (room.equals("channel" + u.channelId) || (battleOf(u) != null && room.equals("battle" + battleOf(u).battleId))))
                        users.addObject().put("userId", u.userId).put("onlineFlag", 1).put("lastAction", u.lastAction / 1000).put("username", u.username).put("roomIdentifier", room);
                return r;
            }
            case "chat/get-unread-message-count": {
                Account a = user(action, p);
                int n = 0;
                for (ObjectNode m : chat)
                    if (m.get("roomIdentifier").asText().equals(p.get("roomIdentifier")) && m.get("messageId").asInt() > num(p, "lastReadMessageId") && m.get("userId").asInt() != a.userId) n++;
                return obj().put("count", n);
            }

            /* points, ranks, highscores */
            case "user-points/get-user-points": {
                Account a = user(action, p);
                return obj().put("pointsAvailable", a.pointsGot - a.pointsSpend).put("pointsGot", a.pointsGot).put("pointsSpend", a.pointsSpend);
            }
            case "rank/get-user-rank":
            case "rank/get-user-rank-with-options": {
                Account a = accounts.get(num(p, "userId"));
                if (a == null) throw new ApiError(mod, "Diesen Spieler gibt es nicht.", 40);
                ObjectNode r = obj();
                ArrayNode history = r.putArray("rankHistory");
                JsonNode next = null, current = rank(a.pointsGot);
                for (JsonNode x : seed.get("ranks")) {
                    if (x.get("points").asLong() <= a.pointsGot) history.add(x);
                    else if (next == null) next = x;
                }
                if (next != null) {
                    r.putObject("nextRank").put("rankId", next.get("rankId").asInt()).put("pointsRequired", next.get("points").asInt())
                            .put("points", a.pointsGot).put("title", next.get("title").asText());
                    long from = current.get("points").asLong();
                    r.put("overallProgress", (double) (a.pointsGot - from) / (next.get("points").asLong() - from));
                } else r.put("overallProgress", 1.0);
                if (action.endsWith("-with-options") && "true".equals(p.get("withTitle"))) r.put("title", current.get("title").asText());
                return r;
            }
            case "achievement-user-points-restrictor/get-restricted-achievement-list": {
                Account a = accounts.get(num(p, "userId"));
                if (a == null) throw new ApiError(mod, "Diesen Spieler gibt es nicht.", 40);
                ArrayNode list = arr();
                int position = 0;
                for (JsonNode ach : seed.get("achievements")) {
                    int limit = ach.get("countLimit").asInt(), count = Math.min(limit, metric(a, ach.get("metric").asText()));
                    list.addObject().put("achievementId", ach.get("achievementId").asInt()).put("count", count).put("countLimit", limit)
                            .put("finishDate", 0).put("finished", count >= limit ? 1 : 0).put("fullRangeRequiredAtOnce", 0)
                            .put("points", ach.get("points").asInt()).put("pointsGot", count >= limit ? ach.get("points").asInt() : 0)
                            .put("pointsRequired", 0).put("position", ++position).put("range", limit).put("description", ach.get("description").asText())
                            .put("image", "").put("index", ach.get("index").asText()).put("title", ach.get("title").asText());
                }
                return list;
            }
            case "highscore/get-global-highscore": {
                List<Account> all = new ArrayList<>();
                for (Account a : accounts.values()) if (!a.guest || a.userId == num(p, "userId")) all.add(a);
                all.sort(Comparator.comparingLong((Account a) -> -a.pointsGot));
                ObjectNode r = obj().put("userPosition", 0);
                ArrayNode list = r.putArray("highscore");
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).userId == num(p, "userId")) r.put("userPosition", i + 1);
                    if (i / 50 == num(p, "page"))
                        list.addObject().put("userId", all.get(i).userId).put("score", all.get(i).pointsGot).put("customValue", 0)
                                .put("position", i + 1).put("datetime", all.get(i).lastAction / 1000).put("username", all.get(i).username);
                }
                return r;
            }

            /* lists and pages */
            case "dynamic-pages/get-page": {
                JsonNode page = seed.get("pages").get(String.valueOf(num(p, "pageId")));
                if (page == null) throw new ApiError(mod, "Diese Seite gibt es nicht.", 90);
                return obj().put("active", 1).put("commentsEnabled", 0).put("dynamicPageId", num(p, "pageId")).put("parentPageId", 0)
                        .put("position", num(p, "pageId")).put("preventDelete", 1).put("subTitleId", 0).put("textId", 0).put("titleId", 0)
                        .put("publishDate", EPOCH).put("content", page.get("content").asText()).put("headline", page.get("headline").asText())
                        .put("subTitle", page.get("subTitle").asText());
            }
            case "faq/get-all-faq-entries":
                return seed.get("faq");

            /* coupons */
            case "coupons/get-type-list": {
                ArrayNode list = arr();
                for (JsonNode t : seed.get("couponTypes")) list.add(couponJson(t));
                return list;
            }
            case "coupons-user/get-user-request": {
                Account a = user(action, p);
                JsonNode t = couponType(num(p, "couponTypeId"));
                if (t == null) throw new ApiError(mod, "Diesen Gutschein gibt es nicht.", 110);
                if (a.guest) throw new ApiError(mod, "Als Gast kannst du keine Punkte einlösen.", 111);
                if (couponStock.get(t.get("typeId").asInt()) <= 0) throw new ApiError(mod, "Dieser Gutschein ist vergriffen.", 112);
                if (a.pointsGot - a.pointsSpend < t.get("pointsCost").asInt()) throw new ApiError(mod, "Du hast nicht genügend Punkte.", 113);
                a.pointsSpend += t.get("pointsCost").asInt();
                couponStock.merge(t.get("typeId").asInt(), -1, Integer::sum);
                String code = newToken().substring(0, 10).toUpperCase();
                redeemed.add(obj().put("userId", a.userId).put("typeId", t.get("typeId").asInt()).put("code", code).put("timestamp", nowS()));
                event(a.userId, "coupon", "Du hast \"" + t.get("title").asText() + "\" eingelöst. Dein Code: " + code);
                return ok().put("couponCode", code);
            }
            case "coupons-channels/list-days": {
                ArrayNode list = arr();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(num(p, "startTimestamp") * 1000L);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY), weekday = new SimpleDateFormat("EEEE", Locale.GERMANY);
                List<Account> players = new ArrayList<>();
                for (Account a : accounts.values()) if (a.seeded) players.add(a);
                for (int d = 0; d < num(p, "days"); d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                    long day = c.getTimeInMillis() / 1000;
                    ObjectNode entry = list.addObject().put("timestamp", day).put("weekday", weekday.format(c.getTime())).put("date", date.format(c.getTime()));
                    ArrayNode data = entry.putArray("data");
                    for (JsonNode ch : seed.get("channels")) {
                        JsonNode t = couponType(ch.get("sponsorTypeId").asInt());
                        ObjectNode item = data.addObject().put("id", (int) (day / 86400) * 10 + ch.get("channelId").asInt()).put("starttime", day + 18 * 3600).put("endtime", day + 22 * 3600);
                        item.putObject("channel").put("channelId", ch.get("channelId").asInt()).put("title", ch.get("title").asText()).put("color", ch.get("hexColor").asText()).put("logo", "");
                        item.set("type", couponJson(t));
                        ArrayNode winners = item.putArray("winners");
                        if (day + 22 * 3600 < nowS()) {
                            Account w = players.get((int) Math.floorMod(day / 86400 + ch.get("channelId").asInt(), (long) players.size()));
                            winners.addObject().put("age", age(w)).put("userId", w.userId).put("timestamp", day + 22 * 3600).put("state", w.info.get("state"))
                                    .put("profileImage", w.info.get("profileImage")).put("birthDate", w.info.get("birthDate"))
                                    .put("rankTitle", rank(w.pointsGot).get("title").asText()).put("username", w.username).set("achievements", arr());
                        }
                    }
                }
                return list;
            }
            default:
                throw new ApiError(mod, "Unbekannter Aufruf: " + action, 404);
        }
    }

    static ObjectNode proposal(Proposal pr, Account a, String status) {
        ObjectNode s = spot(pr.logId);
        ObjectNode r = obj().put("brandSolutionId", pr.id).put("spotId", pr.logId).put("numberOfCorrectProposals", pr.numberOfCorrect)
                .put("points", pr.points).put("userPointsEarned", blocks.getOrDefault(pr.logId / 10, new HashMap<>()).getOrDefault(a.userId, new Score()).points)
                .put("status", status).put("solution", pr.solution);
        r.set("correctSolution", obj().put("brandId", s == null ? 0 : s.get("brandId").asInt()).put("brand", s == null ? "" : s.get("linkedBrand").asText())
                .put("product", s == null ? "" : s.get("linkedProduct").asText()));
        r.set("quiz", "correct".equals(pr.solution) ? question(seed.get("quiz").get(a.quizIndex % seed.get("quiz").size())) : arr());
        return r;
    }

    static ObjectNode question(JsonNode q) {
        ObjectNode r = obj().put("questionId", q.get("questionId").asInt()).put("title", q.get("title").asText());
        for (int i = 0; i < 4; i++) r.put("answer" + (i + 1) + "Id", q.get("answers").get(i).get("id").asInt()).put("answer" + (i + 1), q.get("answers").get(i).get("title").asText());
        return r;
    }

    static ArrayNode highscore(int blockId, int page) {
        ArrayNode list = arr();
        List<Map.Entry<Integer, Score>> rank = ranking(blockId);
        for (int i = page * 50; i < Math.min(rank.size(), page * 50 + 50); i++) {
            Score s = rank.get(i).getValue();
            list.addObject().put("userId", rank.get(i).getKey()).put("xadChannelId", blockId % 10).put("points", s.points).put("score", s.points)
                    .put("calculatedRank", i + 1).put("position", i + 1).put("correctAnswers", s.correct).put("wrongAnswers", s.wrong)
                    .put("correctAnswersKeyboard", s.keyboard).put("checkInTimestamp", s.checkIn).put("checkOutTimestamp", blockStart(blockId) + blockLength())
                    .put("username", accounts.get(rank.get(i).getKey()).username);
        }
        return list;
    }

    static void invite(Battle b, Account host, List<Integer> ids) {
        for (int id : ids) {
            Account x = accounts.get(id);
            if (x == null || b.states.containsKey(id)) continue;
            b.states.put(id, "pending");
            event(id, "battle", host.username + " hat dich zu einem Battle um " + b.bet + " Punkte herausgefordert.");
        }
    }

    static JsonNode couponType(int typeId) {
        for (JsonNode t : seed.get("couponTypes")) if (t.get("typeId").asInt() == typeId) return t;
        return null;
    }

    static ObjectNode couponJson(JsonNode t) {
        int stock = couponStock.get(t.get("typeId").asInt());
        return ((ObjectNode) t.deepCopy()).put("codesAvailable", stock).put("couponCodesAvailable", stock).put("codeCount", t.get("codesAvailable").asInt())
                .put("hidden", 0).put("brandImage", "").put("productImage", "");
    }
}
