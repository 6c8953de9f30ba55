/*
 * Stand-in for the app's REST API server, which cannot be had here. It answers the paths of
 * api/ApiRequests.java under /mobile_api/v1 with the field names of the app's request and
 * response classes, keeps all state in memory and reads its users and games from users.txt and
 * games.txt beside this file. JSON is read and written with Gson, which Retrofit brings in.
 *
 * Run:   mvn -q test-compile exec:java -Dexec.mainClass=server.ApiServer -Dexec.classpathScope=test
 *            [-Dexec.arguments=PORT]                     (default port 8089, binds 127.0.0.1)
 *        -Dlanmeno.data=DIR picks the data directory     (default "stubs/server")
 * Tests: server.ApiServer s = server.ApiServer.start(0, "stubs/server"); ... s.port() ... s.requests() ...
 *        s.stop();
 */

package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    static final String PREFIX = "/mobile_api/v1";
    static final int WORKOUT_SIZE = 3;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private record Game(int id, String name, List<String> categories) {}

    private record Play(int gameId, int score, int round) {}

    private record Reply(int status, Object body) {}

    /** One user's history. The workout is a list of game ids; plays from workoutStart on count. */
    private static final class UserState {
        final List<Play> plays = new ArrayList<>();
        List<Integer> workout;
        int workoutStart;
        double workoutBci;
    }

    private final HttpServer http;
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private final Set<String> categories = new LinkedHashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, UserState> states = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> gameplays = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer server = start(port, System.getProperty("lanmeno.data", "stubs/server"));
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + PREFIX);
    }

    /** Loads users.txt and games.txt from dataDir and starts serving; port 0 picks a free one. */
    public static ApiServer start(int port, String dataDir) throws IOException {
        ApiServer server = new ApiServer(port, Path.of(dataDir));
        server.http.start();
        return server;
    }

    private ApiServer(int port, Path dataDir) throws IOException {
        for (String[] f : lines(dataDir.resolve("users.txt"), 2)) {
            passwords.put(f[0], f[1]);
        }
        for (String[] f : lines(dataDir.resolve("games.txt"), 4)) {
            Game game = new Game(Integer.parseInt(f[0]), f[1], List.of(f[2], f[3]));
            games.put(game.id(), game);
            categories.addAll(game.categories());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** "METHOD path" of every request so far, path without the query string, e.g. "GET /mobile_api/v1/overview". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Every recorded gameplay as "email game_id score round". */
    public synchronized List<String> gameplays() {
        return new ArrayList<>(gameplays);
    }

    private static List<String[]> lines(Path file, int fields) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            if (f.length != fields) throw new IOException(file + ": bad line: " + line);
            out.add(f);
        }
        return out;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = route(method, path, ex.getRequestHeaders().getFirst("Brain-Token"), body);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, String token, String body) {
        if (!path.startsWith(PREFIX + "/")) return error(404, "not found");
        String p = path.substring(PREFIX.length());
        if (p.equals("/session")) {
            return method.equals("POST") ? login(body) : error(405, "method not allowed");
        }
        String email = token == null ? null : tokens.get(token);
        if (email == null) return error(401, "unauthorized");
        UserState st = states.computeIfAbsent(email, e -> new UserState());
        switch (method + " " + p) {
            case "GET /current_workout": return ok(currentWorkout(st));
            case "DELETE /current_workout": st.workout = null; return ok(obj("success", true));
            case "GET /gameplays/new": return ok(newGame(st));
            case "POST /gameplays": return postGameplay(email, st, body);
            case "GET /gameplays_count": return ok(obj("games_left", st.workout == null
                    ? WORKOUT_SIZE : st.workout.size() - playedInWorkout(st).size()));
            case "GET /activity_level": return ok(obj("activity_level", st.workout == null || st.workout.isEmpty()
                    ? 0 : (int) Math.round(100.0 * playedInWorkout(st).size() / st.workout.size())));
            case "GET /overview": return ok(overview(st));
            case "GET /improvement": return ok(obj("value", st.workout == null
                    ? 0 : percentChange(st.workoutBci, bci(best(st.plays))), "percent", true));
            case "GET /brain_profile": return ok(categoryMeans(List.of(best(st.plays))));
            case "GET /compare": return ok(obj("user", categoryMeans(List.of(best(st.plays))),
                    "average", categoryMeans(states.values().stream().map(s -> best(s.plays)).toList())));
            default: return error(404, "not found");
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, obj("error", message));
    }

    // ---- endpoints ----------------------------------------------------------------------------

    /** Always HTTP 200; the app reads success/error from the body (AccountResponse). */
    private Reply login(String body) {
        JsonElement json = parse(body);
        String login = null, password = null;
        if (json != null && json.isJsonObject()) {
            JsonObject m = json.getAsJsonObject();
            login = string(m.has("login") ? m.get("login") : m.get("email"));
            password = string(m.get("password"));
        }
        if (login != null && password != null && password.equals(passwords.get(login))) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            tokens.put(token.toString(), login);
            return ok(obj("success", true, "authentication_token", token.toString()));
        }
        return ok(obj("success", false, "error", "invalid email or password"));
    }

    /** Makes a workout of the user's three least played games (ties in games.txt order) if none. */
    private Map<String, Object> currentWorkout(UserState st) {
        if (st.workout == null) {
            Map<Integer, Integer> counts = new HashMap<>();
            for (Play play : st.plays) counts.merge(play.gameId(), 1, Integer::sum);
            st.workout = games.keySet().stream()
                    .sorted(Comparator.comparingInt(id -> counts.getOrDefault(id, 0)))
                    .limit(WORKOUT_SIZE).toList();
            st.workoutStart = st.plays.size();
            st.workoutBci = bci(best(st.plays));
        }
        Map<Integer, Integer> mine = best(st.plays);
        List<Object> list = new ArrayList<>();
        for (int id : st.workout) {
            Game game = games.get(id);
            int max = states.values().stream().mapToInt(s -> best(s.plays).getOrDefault(id, 0)).max().orElse(0);
            list.add(obj("id", id, "name", game.name(), "performances", game.categories(),
                    "max_score", max, "user_score", mine.getOrDefault(id, 0)));
        }
        return obj("games", list);
    }

    private Map<String, Object> newGame(UserState st) {
        if (st.workout != null) {
            Set<Integer> played = playedInWorkout(st);
            for (int id : st.workout) {
                if (played.contains(id)) continue;
                int lastRound = 1;
                for (Play play : st.plays) if (play.gameId() == id) lastRound = play.round();
                return obj("error", false, "game_id", id, "game_name", games.get(id).name(),
                        "high_score", best(st.plays).getOrDefault(id, 0), "last_round", lastRound);
            }
        }
        return obj("error", true);
    }

    /** Body as GameResultRequest: {"gameplay":{"game_id":..,"round":..,"score":..}}. */
    private Reply postGameplay(String email, UserState st, String body) {
        JsonElement parsed = parse(body);
        if (parsed == null) return error(400, "malformed JSON");
        JsonElement gp = parsed.isJsonObject() ? parsed.getAsJsonObject().get("gameplay") : null;
        JsonObject g = gp != null && gp.isJsonObject() ? gp.getAsJsonObject() : new JsonObject();
        int gameId = num(g.get("game_id"), -1), score = num(g.get("score"), 0), round = num(g.get("round"), 0);
        if (!games.containsKey(gameId)) return error(422, "unknown game");
        st.plays.add(new Play(gameId, score, round));
        gameplays.add(email + " " + gameId + " " + score + " " + round);
        return ok(obj("success", true));
    }

    private Map<String, Object> overview(UserState st) {
        int n = st.plays.size();
        double now = bci(best(st.plays));
        int increase = n == 0 ? 0 : percentChange(bci(best(st.plays.subList(0, n - 1))), now);
        return obj("bci", (int) Math.round(now), "percentage_increase", increase);
    }

    // ---- scoring ------------------------------------------------------------------------------

    private Set<Integer> playedInWorkout(UserState st) {
        Set<Integer> played = new LinkedHashSet<>();
        for (Play play : st.plays.subList(st.workoutStart, st.plays.size())) {
            if (st.workout.contains(play.gameId())) played.add(play.gameId());
        }
        return played;
    }

    /** Best score per game id over the given plays. */
    private static Map<Integer, Integer> best(List<Play> plays) {
        Map<Integer, Integer> best = new LinkedHashMap<>();
        for (Play play : plays) best.merge(play.gameId(), play.score(), Math::max);
        return best;
    }

    /** Brain index: mean of the best score per game played, 0 if none. */
    private static double bci(Map<Integer, Integer> best) {
        return best.values().stream().mapToInt(Integer::intValue).average().orElse(0);
    }

    /** Rounded percent change from before to now; 0 when before is 0. */
    private static int percentChange(double before, double now) {
        return before == 0 ? 0 : (int) Math.round((now - before) * 100 / before);
    }

    /** Per category, the rounded mean of all best scores (from all given maps) in its games. */
    private Map<String, Object> categoryMeans(List<Map<Integer, Integer>> bests) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String category : categories) {
            List<Integer> scores = new ArrayList<>();
            for (Map<Integer, Integer> best : bests) {
                best.forEach((id, score) -> {
                    if (games.get(id).categories().contains(category)) scores.add(score);
                });
            }
            out.put(category, (int) Math.round(scores.stream().mapToInt(Integer::intValue).average().orElse(0)));
        }
        return out;
    }

    // ---- JSON ----------------------------------------------------------------------------------

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static int num(JsonElement value, int fallback) {
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsInt() : fallback;
    }

    private static String string(JsonElement value) {
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : null;
    }

    /** The body's one JSON object or array, read strictly; null when it is not one. */
    private static JsonElement parse(String body) {
        try {
            JsonReader reader = new JsonReader(new StringReader(body));
            JsonElement json = GSON.getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? json : null;
        } catch (IOException | RuntimeException malformed) {
            return null;
        }
    }
}
