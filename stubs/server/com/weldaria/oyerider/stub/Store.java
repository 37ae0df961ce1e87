// Part of the server stand-in for the app's backends: in-memory state, seed data and shared rules.
package com.weldaria.oyerider.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long MIN = 60_000L, DAY = 24 * 60 * MIN;
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");

    static final class Rider {
        int id;
        String uuid, mobile, referralCode, firebaseToken, fcmToken = "", picUrl = "", thumbnail = "", referredBy;
        boolean newUser = true, ompConnected;
        final Map<String, String> profile = new HashMap<>();
        JsonArray contacts = new JsonArray();
        JsonObject device = new JsonObject();
        double omp;
        String paytmToken, paytmState;
        String rideOtp;
        long rideOtpUntil;
        double lat, lon;
        final List<Lot> lots = new ArrayList<>();
        final List<Txn> txns = new ArrayList<>();
        final List<Pass> passes = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final Map<Integer, Integer> couponUses = new HashMap<>();
    }

    static final class Otp { String code; long until; int attempts; }

    static final class Vehicle {
        int driverId, vehicleId, routeId, regionId, transportTypeId, seats;
        String vbn, driverName, driverPic;
        double lat, lon;
        JsonObject sanitized;
        Booking booking;
    }

    static final class Booking {
        int id, riderId, regionId, transportTypeId, rideTypeId, seats, state = 1, pendingTimer;
        Integer startStandId, endStandId, couponId, requestedDriver;
        String crn, otp, paymentMode, startAddress, endAddress, couponCode, cancelReason, ticketId, rating, eta = "";
        double startLat, startLon, endLat, endLon, km, fare, accessFee, discount, payable, points;
        double paidCash, paidOmp, paidPaytm;
        long createdAt, startedAt, endedAt;
        boolean started, completed;
        Boolean referralAnswer;
        Vehicle vehicle;
        Pass pass;
    }

    static final class Order {
        String id, type, method, subMethod, paymentId, status = "created";
        int riderId;
        double amount;
        JsonObject coupon, plan;
    }

    static final class Ticket {
        int id, riderId, rideId, status = 2;
        String crn, category, agent = "";
        long updatedAt;
        final List<JsonObject> chat = new ArrayList<>();
    }

    static final class Pass {
        int id, remaining;
        JsonObject plan;
        String paymentMode;
        long start, expiry;
        double paid, saved;
    }

    static final class Lot { long start, expiry; double amount, used; }

    static final class Txn { String orderId, moneyType, name, type; double amount; int state; long at; }

    static final class Card { int id, typeId; String name, identifier; }

    static final class GameSession { String uuid, gameId, day; int riderId; boolean loaded, scored; }

    final String host;
    final JsonObject seed;
    final SecureRandom rnd = new SecureRandom();
    long clockOffset;
    private int seq = 1000;
    final Map<Integer, Rider> riders = new LinkedHashMap<>();
    final Map<String, Rider> sessions = new HashMap<>();
    final Map<String, Otp> loginOtps = new HashMap<>(), paytmOtps = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, JsonElement> rtdb = new LinkedHashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final Map<String, Double> paytmAccounts = new HashMap<>();
    final Map<String, GameSession> gameSessions = new HashMap<>();
    final Map<String, Map<Integer, Double>> scores = new HashMap<>();
    final List<JsonObject> rewards = new ArrayList<>(), serviceRequests = new ArrayList<>(), sosAlerts = new ArrayList<>();
    private final List<String[]> pushes = new ArrayList<>();
    final Set<String> settledDays = new java.util.HashSet<>();
    java.security.KeyPair truecallerKeys;

    Store(String host) {
        this.host = host;
        this.seed = loadSeed(host);
        for (JsonObject v : list("vehicles")) {
            Vehicle x = new Vehicle();
            x.driverId = num(v, "driverId");
            x.vehicleId = num(v, "vehicleId");
            x.routeId = num(v, "routeId");
            x.regionId = num(v, "regionId");
            x.transportTypeId = num(v, "transportTypeId");
            x.seats = num(v, "seats");
            x.vbn = str(v, "vbn");
            x.driverName = str(v, "driverName");
            x.driverPic = str(v, "driverPic");
            x.lat = dbl(v, "lat");
            x.lon = dbl(v, "lon");
            x.sanitized = o("driverTemperature", "", "sanitizedAt", "", "imageHeading", "", "sanitizedImages", new JsonArray());
            if (v.has("sanitizedData")) v.getAsJsonObject("sanitizedData").entrySet().forEach(e -> x.sanitized.add(e.getKey(), e.getValue()));
            vehicles.put(x.driverId, x);
        }
    }

    private static JsonObject loadSeed(String host) {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/seed.json"));
            return JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed.json not found on the class path or in stubs/server", e);
        }
    }

    static void log(String s) { System.out.println("[stub] " + s); }

    // ---- JSON helpers

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Iterable<?> it) {
            JsonArray a = new JsonArray();
            for (Object x : it) a.add(j(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonArray a(Object... items) { return (JsonArray) j(List.of(items)); }

    static JsonObject ok(String message, Object... kv) { return with(o("status", true, "message", message), kv); }

    static JsonObject fail(String message, Object... kv) { return with(o("status", false, "message", message), kv); }

    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) { return (int) Math.round(dbl(o, k)); }

    static double dbl(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static boolean flag(JsonObject o, String k) { return "true".equals(str(o, k)); }

    static Integer optInt(JsonObject o, String k) { return str(o, k).isEmpty() ? null : num(o, k); }

    List<JsonObject> list(String key) { return list(seed.getAsJsonArray(key)); }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject byId(String key, Object id) {
        if (id == null) return null;
        for (JsonObject o : list(key)) if (str(o, "id").equals(String.valueOf(id))) return o;
        return null;
    }

    JsonObject text() { return seed.getAsJsonObject("texts"); }

    String text(String key) { return str(text(), key); }

    // ---- time, money, ids

    long now() { return System.currentTimeMillis() + clockOffset; }

    static String fmt(long t, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(Instant.ofEpochMilli(t).atZone(ZONE));
    }

    String today() { return fmt(now(), "yyyy-MM-dd"); }

    static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.US, "%.2f", r);
    }

    int id() { return ++seq; }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    // ---- riders and sessions

    Rider riderFor(String mobile) {
        for (Rider r : riders.values()) if (r.mobile.equals(mobile)) return r;
        Rider r = new Rider();
        r.id = id();
        r.mobile = mobile;
        r.uuid = java.util.UUID.randomUUID().toString();
        r.referralCode = "OYE" + hex(3).toUpperCase();
        riders.put(r.id, r);
        log("new rider " + r.id + " for " + mobile);
        return r;
    }

    Rider riderByMobile(String mobile) {
        for (Rider r : riders.values()) if (r.mobile.equals(mobile)) return r;
        throw new IllegalArgumentException("no rider with mobile " + mobile);
    }

    String openSession(Rider r) {
        String token = hex(24);
        sessions.put(token, r);
        r.firebaseToken = "fb-" + hex(16);
        return token;
    }

    Rider riderByToken(String header) {
        String t = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        return t.isEmpty() ? null : sessions.get(t);
    }

    String name(Rider r) {
        String n = (r.profile.getOrDefault("firstName", "") + " " + r.profile.getOrDefault("lastName", "")).trim();
        return n.isEmpty() ? "Rider" : n;
    }

    static String masked(String mobile) { return mobile.length() < 4 ? mobile : "XXXXXX" + mobile.substring(mobile.length() - 4); }

    /**
     * No text message is sent: the code is only stored in lastOtp, where StubServer.lastOtp hands
     * it to a test, and printed to the console, whereas the backend would deliver it to the mobile
     * by SMS.
     */
    String sms(String mobile, String code, String what) {
        lastOtp.put(mobile, code);
        log("SMS to " + mobile + ": " + code + " is your " + what + " OTP");
        return code;
    }

    String lastBookingId(String mobile) {
        Rider r = riderByMobile(mobile);
        String last = null;
        for (Booking b : bookings.values()) if (b.riderId == r.id) last = String.valueOf(b.id);
        return last;
    }

    String lastOrderId(String mobile) {
        Rider r = riderByMobile(mobile);
        String last = null;
        for (Order o : orders.values()) if (o.riderId == r.id) last = o.id;
        return last;
    }

    // ---- places

    JsonObject region(Integer id) { return byId("regions", id); }

    JsonObject stand(Integer id) { return byId("stands", id); }

    List<JsonObject> standsIn(Integer regionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list("stands")) if (regionId == null || num(s, "regionId") == regionId) out.add(s);
        return out;
    }

    JsonObject regionAt(double lat, double lon) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject r : list("regions")) {
            double d = km(lat, lon, dbl(r, "lat"), dbl(r, "lon"));
            if (flag(r, "active") && d <= dbl(r, "radiusKm") && d < bestKm) { best = r; bestKm = d; }
        }
        return best;
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static String distText(double km) {
        return km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km);
    }

    List<JsonObject> routesOf(int standId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("regions"))
            for (JsonObject route : list(r.getAsJsonArray("routes")))
                for (JsonElement s : route.getAsJsonArray("stands")) if (s.getAsInt() == standId) out.add(route);
        return out;
    }

    JsonObject route(int routeId) {
        for (JsonObject r : list("regions"))
            for (JsonObject route : list(r.getAsJsonArray("routes"))) if (num(route, "id") == routeId) return route;
        return null;
    }

    List<JsonObject> reachable(int standId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject route : routesOf(standId))
            for (JsonElement s : route.getAsJsonArray("stands")) if (s.getAsInt() != standId) ids.add(s.getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) out.add(stand(id));
        return out;
    }

    List<JsonObject> nearest(List<JsonObject> stands, double lat, double lon) {
        List<JsonObject> out = new ArrayList<>(stands);
        out.sort(Comparator.comparingDouble(s -> km(lat, lon, dbl(s, "lat"), dbl(s, "lon"))));
        return out;
    }

    JsonObject transport(int id) { return byId("transportTypes", id); }

    int etaMin(Vehicle v, double lat, double lon) {
        return (int) Math.max(1, Math.ceil(km(v.lat, v.lon, lat, lon) / dbl(transport(v.transportTypeId), "speedKmph") * 60));
    }

    JsonObject config() { return seed.getAsJsonObject("config"); }

    // ---- coupons

    String couponProblem(JsonObject c, Rider r, String offerType, double amount, Integer region, Integer rideType,
                         Integer transport, String mode) {
        String today = today();
        if (c == null || !flag(c, "active") || !str(c, "offerType").equals(offerType)) return "This code is not valid here";
        if (today.compareTo(str(c, "startDate")) < 0 || today.compareTo(str(c, "expiryDate")) > 0) return "This code has expired";
        if (amount < dbl(c, "minAmount")) return "Valid on amounts of Rs " + money(dbl(c, "minAmount")) + " or more";
        if (!same(c, "regionId", region) || !same(c, "rideTypeId", rideType) || !same(c, "transportTypeId", transport))
            return "Not valid for this ride";
        JsonArray modes = c.getAsJsonArray("paymentModes");
        if (mode != null && modes != null && modes.size() > 0 && !modes.contains(new JsonPrimitive(mode)))
            return "Not valid with this payment mode";
        int limit = num(c, "usageLimit");
        if (limit > 0 && r.couponUses.getOrDefault(num(c, "id"), 0) >= limit) return "You have already used this code";
        return null;
    }

    private static boolean same(JsonObject c, String key, Integer value) {
        Integer want = optInt(c, key);
        return want == null || want.equals(value);
    }

    static double couponValue(JsonObject c, double amount) {
        double v = "PERCENT".equals(str(c, "discountType")) ? amount * dbl(c, "discount") / 100 : dbl(c, "discount");
        if (dbl(c, "maxDiscount") > 0) v = Math.min(v, dbl(c, "maxDiscount"));
        return Math.min(Math.round(v), amount);
    }

    JsonObject couponByCode(String code) {
        for (JsonObject c : list("coupons")) if (str(c, "code").equalsIgnoreCase(code)) return c;
        return null;
    }

    // ---- money: transactions and Oye Money points

    void txn(Rider r, String moneyType, String name, String type, double amount, int state, String orderId) {
        Txn t = new Txn();
        t.moneyType = moneyType;
        t.name = name;
        t.type = type;
        t.amount = amount;
        t.state = state;
        t.orderId = orderId;
        t.at = now();
        r.txns.add(t);
    }

    boolean lotActive(Lot l) { return l.start <= now() && now() < l.expiry && l.used < l.amount; }

    double points(Rider r) {
        double sum = 0;
        for (Lot l : r.lots) if (lotActive(l)) sum += l.amount - l.used;
        return sum;
    }

    void creditPoints(Rider r, double amount, String name, String ref) {
        Lot l = new Lot();
        l.start = now();
        l.expiry = now() + num(config(), "oyeMoneyValidityDays") * DAY;
        l.amount = amount;
        r.lots.add(l);
        txn(r, "OYE_MONEY", name, "CR", amount, 4, ref);
    }

    double spendPoints(Rider r, double amount, String name, String ref) {
        List<Lot> live = new ArrayList<>();
        for (Lot l : r.lots) if (lotActive(l)) live.add(l);
        live.sort(Comparator.comparingLong(l -> l.expiry));
        double left = amount;
        for (Lot l : live) {
            double take = Math.min(left, l.amount - l.used);
            l.used += take;
            left -= take;
        }
        if (amount - left > 0) txn(r, "OYE_MONEY", name, "DR", amount - left, 4, ref);
        return amount - left;
    }

    double paytmBalance(Rider r) { return paytmAccounts.getOrDefault(r.mobile, 0.0); }

    // ---- pushes and the Firebase node

    void push(Rider r, String type, String message, Object... extra) {
        JsonObject p = with(o("type", type, "message", message, "notification_id", String.valueOf(id())), extra);
        pushes.add(new String[]{r.mobile, p.toString()});
        log("push to " + r.mobile + " (fcm token " + (r.fcmToken.isEmpty() ? "none" : r.fcmToken) + "): " + p);
    }

    List<String> pushesTo(String mobile) {
        List<String> out = new ArrayList<>();
        for (String[] p : pushes) if (p[0].equals(mobile)) out.add(p[1]);
        return out;
    }

    /**
     * The Firebase Realtime Database is imitated by the rtdb map, which StubServer serves as JSON
     * under /db/<key>.json; no real database is written. A client reads the node again each time
     * rather than being sent changes as they happen.
     */
    void node(Booking b) {
        Vehicle v = b.vehicle;
        rtdb.put("booking/" + b.id, o("driverId", v == null ? 0 : v.driverId, "state", b.state, "eta", b.eta,
                "driverLat", v == null ? 0.0 : v.lat, "driverLon", v == null ? 0.0 : v.lon));
    }
}
