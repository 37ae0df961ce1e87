// Part of the server stand-in for the app's backends: HTTP listener, router and the test-facing API.
package com.weldaria.oyerider.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One server for both bases: main (M) at "/" and booking (B) at "/api/", on 127.0.0.1 only. */
public final class StubServer {
    interface Handler { JsonElement handle(Req r) throws Exception; }

    private record Route(String bases, String method, String path, String[] parts, Handler h) {}

    private static final Set<String> OPEN = Set.of("rider/signin/otp", "rider/signin/truecaller",
            "rider/verify/otp", "app/checkupdate", "app/metadata", "gateway/methods");
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        new AuthApi(this, store);
        new PlacesApi(this, store);
        new BookingApi(this, store);
        new RidesApi(this, store);
        new WalletApi(this, store);
        new PassApi(this, store);
        new MetroApi(this, store);
        new GameApi(this, store);
        new HomeApi(this, store);
        routes.sort(Comparator.comparingInt(r -> r.path.split("\\{", -1).length));
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("main (M):    " + s.mainUrl());
        System.out.println("booking (B): " + s.bookingUrl());
        System.out.println("firebase:    " + s.mainUrl() + "db/booking/<id>.json");
    }

    public int port() { return http.getAddress().getPort(); }
    public String mainUrl() { return store.host + "/"; }
    public String bookingUrl() { return store.host + "/api/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP "sent by SMS" to this mobile (login or Paytm link), or null. */
    public String lastOtp(String mobile) { synchronized (store) { return store.lastOtp.get(mobile); } }

    /** Creates the rider if needed and opens a session, as A1 + A2 would; returns the token. */
    public String login(String mobile) { synchronized (store) { return store.openSession(store.riderFor(mobile)); } }

    /** The newest booking id of this rider (from K4/K12-K15), or null. */
    public String lastBookingId(String mobile) { synchronized (store) { return store.lastBookingId(mobile); } }

    /** The newest payment order id of this rider (P7, P8 or P14), or null. */
    public String lastOrderId(String mobile) { synchronized (store) { return store.lastOrderId(mobile); } }

    /** Moves a booking to a state of backend.md section 4 (2 assigns a driver, 4 starts the ride). */
    public void advanceBooking(String bookingId, int state) { synchronized (store) { BookingApi.advance(store, bookingId, state); } }

    /** Reports the assigned driver's position (RTDB node, K10, ETA). */
    public void moveDriver(String bookingId, double lat, double lon) { synchronized (store) { BookingApi.move(store, bookingId, lat, lon); } }

    /** Ends a started ride: ride state 2, fare settled from the chosen wallet or pass. */
    public void completeRide(String bookingId) { synchronized (store) { BookingApi.complete(store, bookingId); } }

    /** The gateway reports the order paid (Paytm add-money is credited at once); returns the payment id. */
    public String completePayment(String orderId) { synchronized (store) { return WalletApi.complete(store, orderId); } }

    /** Links a metro card to the rider, as the metro counter would; returns the card id. */
    public int linkMetroCard(String mobile, String cardIdentifier, String name) {
        synchronized (store) { return MetroApi.link(store, mobile, cardIdentifier, name); }
    }

    /**
     * Sends one request to a path of either base ("api/..." is the booking base) in a session of this rider,
     * as the app would, so a test can set its scene up through the same handlers; returns the reply.
     */
    public String send(String mobile, String method, String path, String json) {
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(java.net.URI.create(store.host + "/" + path))
                .header("Authorization", login(mobile)).header("Content-Type", "application/json")
                .method(method, json == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
                        : java.net.http.HttpRequest.BodyPublishers.ofString(json)).build();
        try {
            return java.net.http.HttpClient.newHttpClient().send(request, java.net.http.HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(method + " " + path + " failed", e);
        }
    }
    /** A new app version is out: riders below latest are offered it, below minimum must update. */
    public void releaseAppVersion(int latest, int minimum) { synchronized (store) { HomeApi.release(store, latest, minimum); } }

    /** A support agent answers a ticket; resolve closes it (status 5). */
    public void replyToTicket(String ticketId, String body, boolean resolve) {
        synchronized (store) { RidesApi.agentReply(store, ticketId, body, resolve); }
    }

    /** Closes a game day (yyyy-MM-dd): prizes by rank credited as Oye Money; returns the winner count. */
    public int settleGameDay(String gameId, String date) { synchronized (store) { return GameApi.settle(store, gameId, date); } }

    /** A signed Truecaller profile for this mobile: {payload, signature, signatureAlgorithm} for A3. */
    public String[] truecallerProfile(String mobile, String firstName, String lastName) {
        synchronized (store) { return AuthApi.truecallerProfile(store, mobile, firstName, lastName); }
    }

    /** Moves the server clock forward (pending-booking timeout, pass and Oye Money expiry, OTP expiry). */
    public void advanceClock(Duration d) { synchronized (store) { store.clockOffset += d.toMillis(); } }

    /** The pushes the backend would have sent to this rider, oldest first, as JSON text. */
    public List<String> pushes(String mobile) { synchronized (store) { return store.pushesTo(mobile); } }

    /** The device profile this rider's app last sent (A11), as JSON text. */
    public String deviceProfile(String mobile) { synchronized (store) { return store.riderFor(mobile).device.toString(); } }

    /** The requests for service at unserved places (K19), oldest first, as JSON text. */
    public List<String> serviceRequests() {
        synchronized (store) { return store.serviceRequests.stream().map(Object::toString).collect(java.util.stream.Collectors.toList()); }
    }

    void on(String bases, String method, String path, Handler h) {
        routes.add(new Route(bases, method, path, path.split("/", -1), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
        int code = 200;
        String out;
        try {
            if (path.startsWith("/db/") && path.endsWith(".json")) {
                synchronized (store) {
                    BookingApi.expireAll(store);
                    JsonElement n = store.rtdb.get(path.substring(4, path.length() - 5));
                    out = Store.GSON.toJson(n == null ? JsonNull.INSTANCE : n);
                }
            } else if (path.startsWith("/static/") || path.startsWith("/media/")) {
                byte[] media;
                synchronized (store) { media = store.media.get(path); }
                boolean html = path.endsWith(".html");
                send(ex, 200, html ? "text/html" : path.endsWith(".jpg") ? "image/jpeg" : "image/png", media != null ? media
                        : html ? "<html><body>OyeRider</body></html>".getBytes(StandardCharsets.UTF_8) : PNG);
                return;
            } else {
                boolean b = path.startsWith("/api/");
                String base = b ? "B" : "M", rel = path.substring(b ? 5 : 1);
                String[] segs = rel.split("/", -1);
                Map<String, String> params = new HashMap<>();
                Route hit = null;
                boolean pathKnown = false;
                for (Route r : routes) {
                    if (!r.bases.contains(base) || !match(r.parts, segs, params)) continue;
                    pathKnown = true;
                    if (r.method.equals(method)) { hit = r; break; }
                }
                if (hit == null) throw new Req.HttpError(pathKnown ? 405 : 404, "no route " + method + " " + path);
                Req req = new Req(ex, base, params);
                synchronized (store) {
                    if (!OPEN.contains(hit.path)) {
                        req.rider = store.riderByToken(req.header("Authorization"));
                        if (req.rider == null) throw new Req.HttpError(401, "unauthorized");
                    }
                    out = Store.GSON.toJson(hit.h.handle(req));
                }
            }
        } catch (Req.HttpError e) {
            code = e.code;
            out = Store.GSON.toJson(Store.o("status", false, "message", e.getMessage()));
        } catch (Exception e) {
            code = 500;
            e.printStackTrace(System.out);
            out = Store.GSON.toJson(Store.o("status", false, "message", "server error: " + e));
        }
        Store.log(method + " " + ex.getRequestURI() + " -> " + code);
        send(ex, code, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean match(String[] parts, String[] segs, Map<String, String> params) {
        if (parts.length != segs.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), Req.decode(segs[i]));
            else if (!parts[i].equals(segs[i])) return false;
        }
        params.clear();
        params.putAll(found);
        return true;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
