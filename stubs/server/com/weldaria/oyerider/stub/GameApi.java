// Part of the server stand-in for the app's backends: game zone, sessions, scores, ranks, prizes and rewards.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class GameApi {
    /** The game-id protocol of utils/AesDecryptor: AES/CBC/PKCS5, Base64, with the app's key and IV. */
    private static final String KEY = "iz2EJ5+ybJYaRzq5/uNuivjSdf7qps9LZGF/ZxKzcpk=", IV = "jSGstmYFCQPZvwIXsENscw==";
    private final Store st;

    GameApi(StubServer s, Store st) {
        this.st = st;
        s.on("B", "GET", "gamezone/games", r -> {
            List<JsonObject> out = new ArrayList<>();
            if (!flag(st.config(), "gamezone")) return fail("The game zone is closed", "data", out, "metaData", st.seed.get("gameMeta"));
            for (JsonObject g : st.list("games"))
                out.add(o("id", str(g, "id"), "uuid", str(g, "uuid"), "name", str(g, "name"), "code", str(g, "code"), "url", str(g, "url"),
                        "pid", "", "meta_data", o("assets", g.get("assets")).toString(), "description", str(g, "description"),
                        "orientation", str(g, "orientation"), "secretKey", "", "wallImage", str(g.getAsJsonObject("assets"), "wall")));
            return ok("", "code", 0, "metaData", st.seed.get("gameMeta"), "data", out);
        });
        s.on("B", "GET", "gamezone/game/rewards", r -> ok(st.rewards.isEmpty() ? "Winners are announced every day" : "", "data", st.rewards));
        s.on("B", "POST", "gamezone/game/start", this::start);
        s.on("B", "POST", "gamezone/game/load", r -> {
            GameSession g = session(r);
            if (g == null) return fail("Game session not found");
            g.loaded = true;
            return ok("Game loaded");
        });
        s.on("B", "POST", "gamezone/game/score", this::score);
        s.on("B", "GET", "gamezone/game/prizes", r -> {
            JsonObject game = st.byId("games", r.s("gameId"));
            List<JsonObject> out = new ArrayList<>();
            if (game == null) return fail("Game not found", "data", out, "metaData", List.of());
            for (JsonObject p : list(game.getAsJsonArray("prizes")))
                out.add(o("position", num(p, "position"), "name", "Rank " + num(p, "position"), "rewardType", "OYE_MONEY", "reward", str(p, "reward")));
            return ok("", "data", out, "metaData", game.get("rules"));
        });
        s.on("B", "GET", "gamezone/game/score/rank", this::rank);
    }

    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(KEY), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode(IV)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement start(Req r) {
        JsonObject game = st.byId("games", r.s("gameId"));
        if (game == null || !str(game, "code").equalsIgnoreCase(r.s("gameCode", ""))) return fail("Game not found", "data", o("pid", "", "uuid", ""));
        GameSession g = new GameSession();
        g.uuid = java.util.UUID.randomUUID().toString();
        g.gameId = str(game, "id");
        g.riderId = r.rider.id;
        g.day = st.today();
        st.gameSessions.put(g.uuid, g);
        return ok("", "data", o("pid", encrypt(str(game, "pid")), "uuid", g.uuid));
    }

    private GameSession session(Req r) {
        GameSession g = st.gameSessions.get(r.s("uuid", ""));
        return g == null || g.riderId != r.rider.id ? null : g;
    }

    private JsonElement score(Req r) {
        GameSession g = session(r);
        if (g == null) return fail("Game session not found");
        if (!g.loaded) return fail("The game was not loaded");
        if (g.scored) return fail("This game's score is already saved");
        JsonElement data = r.raw("gamezopData");
        JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        if (d == null || str(d, "score").isEmpty()) return fail("No score in the result");
        double score;
        try { score = Double.parseDouble(str(d, "score")); } catch (NumberFormatException e) { return fail("No score in the result"); }
        g.scored = true;
        st.scores.computeIfAbsent(g.gameId + "|" + g.day, k -> new HashMap<>()).merge(g.riderId, score, Math::max);
        return ok("Score saved", "score", money(score));
    }

    /** Riders of one game and day, best score first. */
    private static List<Map.Entry<Integer, Double>> ranking(Store st, String gameId, String day) {
        List<Map.Entry<Integer, Double>> out = new ArrayList<>(st.scores.getOrDefault(gameId + "|" + day, Map.of()).entrySet());
        out.sort(Map.Entry.<Integer, Double>comparingByValue().reversed());
        return out;
    }

    private static String prize(JsonObject game, int rank) {
        for (JsonObject p : list(game.getAsJsonArray("prizes"))) if (num(p, "position") == rank) return str(p, "reward");
        return "0";
    }

    private JsonElement rank(Req r) {
        JsonObject game = st.byId("games", r.s("gameId"));
        if (game == null) return fail("Game not found", "data", o("metaData", "", "rankList", List.of(), "thisUserRank", o()));
        List<Map.Entry<Integer, Double>> ranks = ranking(st, str(game, "id"), r.s("fromDate", st.today()));
        List<JsonObject> list = new ArrayList<>();
        JsonObject me = o("rank", 0, "name", st.name(r.rider), "mobile", masked(r.rider.mobile), "score", "0", "reward", "0", "rewardType", "OYE_MONEY");
        for (int i = 0; i < ranks.size(); i++) {
            Rider x = st.riders.get(ranks.get(i).getKey());
            JsonObject e = o("rank", i + 1, "name", st.name(x), "mobile", masked(x.mobile), "score", money(ranks.get(i).getValue()),
                    "reward", prize(game, i + 1), "rewardType", "OYE_MONEY");
            list.add(e);
            if (x == r.rider) me = e;
        }
        return ok(list.isEmpty() ? "No scores for this day yet" : "", "data", o("metaData", st.text("prizeRules"), "rankList", list, "thisUserRank", me));
    }

    static int settle(Store st, String gameId, String day) {
        JsonObject game = st.byId("games", gameId);
        if (game == null) throw new IllegalArgumentException("no game " + gameId);
        if (!st.settledDays.add(gameId + "|" + day)) throw new IllegalStateException("already settled");
        List<Map.Entry<Integer, Double>> ranks = ranking(st, gameId, day);
        st.rewards.clear();
        int winners = 0;
        for (int i = 0; i < ranks.size(); i++) {
            double reward = Double.parseDouble(prize(game, i + 1));
            if (reward <= 0) continue;
            Rider x = st.riders.get(ranks.get(i).getKey());
            st.creditPoints(x, reward, "Prize: " + str(game, "name") + " rank " + (i + 1), gameId + "-" + day);
            st.push(x, "GAME_OYE_MONEY", "You won Rs " + money(reward) + " Oye Money in " + str(game, "name"));
            st.rewards.add(o("rank", i + 1, "name", st.name(x), "mobile", masked(x.mobile), "picUrl", x.picUrl, "reward", money(reward)));
            winners++;
        }
        return winners;
    }
}
