/*
 * Stand-in for the app's REST API server, which cannot be had here. It answers the paths of
 * api/ApiRequests.java under /mobile_api/v1 with the field names of the app's request and
 * response classes, keeps all state in memory and reads its users and games from users.txt and
 * games.txt beside this file. JDK only; JSON is written and parsed by hand.
 *
 * Run:   java stubs/server/ApiServer.java [port]        (default port 8089, binds 127.0.0.1)
 *        -Dlanmeno.data=DIR picks the data directory     (default "stubs/server")
 * Tests: server.ApiServer s = server.ApiServer.start(0, "stubs/server"); ... s.port() ... s.requests() ...
 *        s.stop();
 */

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class ApiServer {

    static final String PREFIX = "/mobile_api/v1";
    static final int WORKOUT_SIZE = 3;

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
        byte[] out = toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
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
        Object login = null, password = null;
        try {
            if (new JsonParser(body).parse() instanceof Map<?, ?> m) {
                login = m.containsKey("login") ? m.get("login") : m.get("email");
                password = m.get("password");
            }
        } catch (RuntimeException malformed) {
            // treated like wrong credentials
        }
        if (login instanceof String l && password instanceof String pw && pw.equals(passwords.get(l))) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            tokens.put(token.toString(), l);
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
        Object parsed;
        try {
            parsed = new JsonParser(body).parse();
        } catch (RuntimeException e) {
            return error(400, "malformed JSON");
        }
        Object gp = parsed instanceof Map<?, ?> m ? m.get("gameplay") : null;
        Map<?, ?> g = gp instanceof Map<?, ?> m ? m : Map.of();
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

    // ---- JSON ---------------------------------------------------------------------------------

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static int num(Object value, int fallback) {
        return value instanceof Number n ? n.intValue() : fallback;
    }

    static String toJson(Object v) {
        if (v == null) return "null";
        if (v instanceof String s) return quote(s);
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(quote(String.valueOf(k)) + ":" + toJson(x)));
            return j.toString();
        }
        if (v instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object x : c) j.add(toJson(x));
            return j.toString();
        }
        return v.toString(); // Number or Boolean
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** Minimal JSON reader: objects to LinkedHashMap, arrays to List, numbers to Long or Double. */
    static final class JsonParser {
        private final String s;
        private int i;

        JsonParser(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            skip();
            if (i != s.length()) throw fail();
            return v;
        }

        private Object value() {
            skip();
            if (i >= s.length()) throw fail();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return map; }
                do {
                    skip();
                    String key = string();
                    if (peek() != ':') throw fail();
                    i++;
                    map.put(key, value());
                } while (next(',', '}'));
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return list; }
                do list.add(value()); while (next(',', ']'));
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                throw fail();
            }
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw fail();
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    switch (c) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                        default -> b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        /** After a member: true on the separator, false on the closing bracket. */
        private boolean next(char separator, char close) {
            char c = peek();
            i++;
            if (c == separator) return true;
            if (c == close) return false;
            throw fail();
        }

        private char peek() {
            skip();
            if (i >= s.length()) throw fail();
            return s.charAt(i);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
