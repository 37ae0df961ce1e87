// Part of the server stand-in for the app's backends: seats, fares, bookings and their state machine, SOS.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the booking routes and runs each booking through its states. quote turns a request
 * into a Quote (stands or coordinates, region, shared route, fare rule, seats, coupon, Oye Money
 * points and payment-mode balance), and the fare, seat, coupon, vehicle and booking routes build
 * on it. book stores a new Booking, assigning a vehicle at once for instant and QR rides. The
 * static assign, advance, move and complete are the backend's own moves, driven by tests: state 2
 * is assigned, 3 is driver at pickup, 4 is started, and anything above 4 is ended through end.
 * expireAll ends pending state-1 bookings past their timer before most reads.
 */
final class BookingApi {
    private final Store st;

    /** A priced trip, as K2 shows it and K4 books it. */
    private static final class Quote {
        int regionId, transport = 1, rideType = 1, seats = 1;
        Integer startId, endId;
        double sLat, sLon, eLat, eLon, km, fare, access, discount, points, payable;
        String mode, startAddress, endAddress, problem, couponProblem;
        JsonObject coupon;
        List<Integer> routes = new ArrayList<>();
        Pass pass;
        boolean lowBalance;
    }

    BookingApi(StubServer s, Store st) {
        this.st = st;
        s.on("B", "GET", "booking/v2/seats", this::seats);
        s.on("B", "GET", "booking/seat/fare", r -> fareJson(quote(r)));
        s.on("B", "GET", "booking/paymentmode", this::modes);
        s.on("B", "POST", "booking/v3/confirm", r -> book(r, "confirm"));
        s.on("B", "POST", "booking/reserve/seat", r -> book(r, "reserve"));
        s.on("B", "POST", "booking/v2/request", r -> book(r, "request"));
        s.on("B", "POST", "booking/v2/instant", r -> book(r, "instant"));
        s.on("B", "POST", "booking/qr/request", r -> book(r, "qr"));
        s.on("B", "GET", "booking/coupon/show", this::coupons);
        s.on("B", "GET", "booking/ride/active", r -> {
            expireAll(st);
            Booking b = open(r.rider);
            return b == null ? fail("You have no active ride") : ok("", "data", details(b));
        });
        s.on("B", "GET", "booking/{booking_id}", r -> {
            expireAll(st);
            Booking b = st.bookings.get(r.in("booking_id"));
            return b == null || b.riderId != r.rider.id ? fail("Booking not found") : ok("", "data", details(b));
        });
        s.on("B", "GET", "booking/cancel/reason", r -> ok("", "data", st.seed.get("cancelReasons")));
        s.on("B", "PUT", "booking/cancel", this::cancel);
        s.on("B", "GET", "booking/instant/vehicle/active", r -> {
            Vehicle v = st.vehicles.get(r.in("driverId"));
            if (v == null) return fail("Driver not found", "transportTypeId", 0, "lat", 0.0, "lon", 0.0);
            return ok("", "transportTypeId", v.transportTypeId, "lat", v.lat, "lon", v.lon, "vbn", v.vbn);
        });
        s.on("B", "GET", "booking/non/route/vehicles", this::nearbyVehicles);
        s.on("B", "GET", "booking/v2/vehicle/fare", this::estimate);
        s.on("M", "POST", "driver/call", r -> {
            Booking b = open(r.rider);
            if (b == null || b.vehicle == null || !String.valueOf(b.vehicle.driverId).equals(r.s("driver_id")))
                return fail("You can call only the driver of your current ride");
            log("call bridge: rider " + r.rider.mobile + " <-> driver " + b.vehicle.driverId);
            return ok("Connecting your call to " + b.vehicle.driverName);
        });
        s.on("B", "POST", "booking/referral/popup", r -> {
            Booking b = st.bookings.get(r.in("bookingId"));
            if (b == null || b.riderId != r.rider.id) return fail("Booking not found");
            b.referralAnswer = r.b("riderResp");
            return ok("Thanks for your answer");
        });
        s.on("B", "POST", "booking/service/request", r -> {
            if (r.s("address") == null) return fail("Please enter an address");
            st.serviceRequests.add(o("riderId", r.rider.id, "address", r.s("address"), "lat", r.dn("lat"), "lon", r.dn("lon")));
            return ok("Thanks, we have noted your request for this area");
        });
        s.on("B", "POST", "rider/sos", this::sos);
    }

    static String mode(String m) {
        if (m == null) return "CASH";
        m = m.trim().toUpperCase();
        return m.equals("OYE MONEY +") || m.equals("OYE_MONEY_PLUS") ? "OYE_MONEY_PLUS" : m;
    }

    static String modeLabel(String m) { return "OYE_MONEY_PLUS".equals(m) ? "OYE MONEY +" : m; }

    private static Integer first(Req r, String... keys) {
        for (String k : keys) if (r.in(k) != null) return r.in(k);
        return null;
    }

    private JsonObject rule(int region, int transport, int rideType) {
        JsonObject global = null;
        for (JsonObject f : st.list("fareRules")) {
            if (num(f, "transportTypeId") != transport || num(f, "rideTypeId") != rideType) continue;
            if (optInt(f, "regionId") == null) global = f;
            else if (num(f, "regionId") == region) return f;
        }
        return global;
    }

    private Quote quote(Req r) {
        Rider rider = r.rider;
        Quote q = new Quote();
        q.transport = r.i("transportTypeId", r.i("transportId", 1));
        q.rideType = r.i("rideTypeId", 1);
        q.mode = mode(r.s("paymentMode"));
        q.startId = first(r, "startStandId", "pickupStandId");
        q.endId = first(r, "endStandId", "destinationStandId");
        JsonObject s = st.stand(q.startId), e = st.stand(q.endId);
        q.sLat = s != null ? dbl(s, "lat") : r.d("startLat", 0);
        q.sLon = s != null ? dbl(s, "lon") : r.d("startLon", 0);
        q.eLat = e != null ? dbl(e, "lat") : r.d("endLat", 0);
        q.eLon = e != null ? dbl(e, "lon") : r.d("endLon", 0);
        q.startAddress = r.s("startAddress", s == null ? "" : str(s, "name"));
        q.endAddress = r.s("endAddress", e == null ? "" : str(e, "name"));
        if (s == null) q.startId = null;
        if (e == null) q.endId = null;
        JsonObject region = st.region(r.in("regionId"));
        if (region == null && (s != null || q.sLat != 0)) region = st.regionAt(q.sLat, q.sLon);
        JsonObject t = st.transport(q.transport);
        if (region == null) return problem(q, st.text("noServiceArea"));
        q.regionId = num(region, "id");
        if ((s == null && q.sLat == 0) || (e == null && q.eLat == 0)) return problem(q, "Please choose a pickup and a destination");
        if (st.regionAt(q.sLat, q.sLon) != region || st.regionAt(q.eLat, q.eLon) != region) return problem(q, st.text("noServiceArea"));
        if (s != null && s == e) return problem(q, "Pickup and destination are the same");
        if (q.rideType == 1) {
            if (s == null || e == null) return problem(q, "Shared rides run between Oye stands");
            for (JsonObject a : st.routesOf(q.startId))
                for (JsonObject b : st.routesOf(q.endId)) if (a == b) q.routes.add(num(a, "id"));
            if (q.routes.isEmpty()) return problem(q, "No shared route between these stands; try a private ride");
        } else if (!flag(region, "privateRides")) return problem(q, "Private rides are not available here");
        JsonObject fr = rule(q.regionId, q.transport, q.rideType);
        if (fr == null || t == null) return problem(q, "This ride type is not available here");
        int capacity = num(t, "capacity");
        q.seats = q.rideType == 2 ? capacity : r.i(r.s("noOfSeats") != null ? "noOfSeats" : "seats", 1);
        if (q.seats < 1 || q.seats > capacity) return problem(q, "Please choose between 1 and " + capacity + " seats");
        q.km = km(q.sLat, q.sLon, q.eLat, q.eLon);
        double per = Math.round(Math.max(dbl(fr, "minFare"), dbl(fr, "base") + dbl(fr, "perKm") * q.km));
        q.fare = q.rideType == 2 ? per : per * q.seats;
        q.access = dbl(fr, "accessFee");
        double total = q.fare + q.access;
        if (q.mode.equals("SUBSCRIPTION")) {
            q.pass = q.rideType == 1 ? PassApi.usable(st, rider, q.regionId, q.seats) : null;
            q.lowBalance = q.pass == null;
            q.payable = 0;
            return q;
        }
        Integer couponId = r.in("couponId");
        if (couponId != null) {
            JsonObject c = st.byId("coupons", couponId);
            q.couponProblem = st.couponProblem(c, rider, "RIDE", total, q.regionId, q.rideType, q.transport, q.mode);
            if (q.couponProblem == null) q.coupon = c;
        } else if (r.b("autoApplyCoupon")) {
            for (JsonObject c : st.list("coupons"))
                if (flag(c, "autoApply") && st.couponProblem(c, rider, "RIDE", total, q.regionId, q.rideType, q.transport, q.mode) == null) {
                    q.coupon = c;
                    break;
                }
        }
        q.discount = q.coupon == null ? 0 : couponValue(q.coupon, total);
        q.points = Math.min(st.points(rider), Math.floor((total - q.discount) * dbl(st.config(), "oyeMoneyMaxPercent") / 100));
        q.payable = total - q.discount - q.points;
        q.lowBalance = switch (q.mode) {
            case "OYE_MONEY_PLUS" -> !rider.ompConnected || rider.omp < q.payable;
            case "PAYTM" -> rider.paytmToken == null || st.paytmBalance(rider) < q.payable;
            case "CASH" -> false;
            default -> problem(q, "Unknown payment mode") != null;
        };
        return q;
    }

    private static Quote problem(Quote q, String message) {
        q.problem = message;
        return q;
    }

    private JsonObject fareJson(Quote q) {
        String msg = q.problem != null ? q.problem : q.couponProblem != null ? "Coupon not applied: " + q.couponProblem : "";
        return with(o("status", q.problem == null, "message", msg), "fareAmount", money(q.fare),
                "totalFare", money(q.fare + q.access), "discountedFare", money(q.payable), "discountedAmountInRs", money(q.discount),
                "discount", money(q.discount), "discountedAmount", money(q.discount + q.points), "accessFeeAmount", money(q.access),
                "oyeMoneyAmount", money(q.points), "lowBalance", q.lowBalance, "isCouponApplied", q.coupon != null,
                "coupon", q.coupon == null ? "" : str(q.coupon, "code"), "couponId", q.coupon == null ? null : num(q.coupon, "id"),
                "count", q.seats, "routeIds", q.routes, "fareRule", q.problem == null ? String.format("Rs %s for %.1f km", money(q.fare), q.km) : "");
    }

    private JsonElement seats(Req r) {
        int rideType = r.i("rideTypeId", 1), transport = r.i("transportTypeId", 1);
        JsonObject t = st.transport(transport), region = st.region(r.in("regionId"));
        if (t == null || region == null || rule(num(region, "id"), transport, rideType) == null
                || (rideType == 2 && !flag(region, "privateRides")))
            return fail("This ride type is not available here", "data", new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        if (rideType == 2) out.add(o("rideTypeId", "2", "seatName", "Full " + str(t, "name"), "count", str(t, "capacity")));
        else for (int n = 1; n <= num(t, "capacity"); n++)
            out.add(o("rideTypeId", "1", "seatName", n + (n == 1 ? " seat" : " seats"), "count", String.valueOf(n)));
        return ok("", "data", out);
    }

    private JsonElement modes(Req r) {
        Rider rider = r.rider;
        int region = r.i("regionId", 0), rideType = r.i("rideTypeId", 1), low = num(st.config(), "walletLowBalance");
        Pass pass = rideType == 1 ? PassApi.usable(st, rider, region, 1) : null;
        String last = "CASH";
        for (Booking b : st.bookings.values()) if (b.riderId == rider.id) last = b.paymentMode;
        boolean anyPlan = false;
        for (JsonObject p : st.list("plans")) anyPlan |= optInt(p, "regionId") == null || num(p, "regionId") == region;
        JsonArray data = a(
                o("mode", "SUBSCRIPTION", "default", last.equals("SUBSCRIPTION"), "active", pass != null, "balance", 0,
                        "remainingRides", pass == null ? 0 : pass.remaining, "lowBalance", 0),
                o("mode", "PAYTM", "default", last.equals("PAYTM"), "active", rider.paytmToken != null,
                        "balance", (int) st.paytmBalance(rider), "remainingRides", 0, "lowBalance", low),
                o("mode", "CASH", "default", last.equals("CASH"), "active", true, "balance", 0, "remainingRides", 0, "lowBalance", 0),
                o("mode", "OYE MONEY +", "default", last.equals("OYE_MONEY_PLUS"), "active", rider.ompConnected,
                        "balance", (int) rider.omp, "remainingRides", 0, "lowBalance", low));
        return ok(st.text("paymentTerms"), "data", data,
                "recommendedInfo", pass == null && anyPlan && rideType == 1 ? "Buy a pass and save on every ride" : null);
    }

    private JsonElement coupons(Req r) {
        Rider rider = r.rider;
        Quote q = quote(r);
        List<JsonObject> on = new ArrayList<>(), off = new ArrayList<>();
        for (JsonObject c : st.list("coupons")) {
            if (!str(c, "offerType").equals("RIDE") || !flag(c, "active")) continue;
            String why = q.problem != null ? q.problem
                    : st.couponProblem(c, rider, "RIDE", q.fare + q.access, q.regionId, q.rideType, q.transport, q.mode);
            JsonObject p = o("id", num(c, "id"), "name", str(c, "name"), "code", str(c, "code"),
                    "description", why == null ? str(c, "description") : str(c, "description") + " (" + why + ")",
                    "type", str(c, "offerType"), "active", why == null, "rideMode", r.s("rideMode", ""),
                    "discountType", str(c, "discountType"), "discount", str(c, "discount"), "rideTypeId", optInt(c, "rideTypeId"),
                    "transportTypeId", optInt(c, "transportTypeId"), "regionId", optInt(c, "regionId"),
                    "startDate", str(c, "startDate"), "expiryDate", str(c, "expiryDate"));
            (why == null ? on : off).add(p);
        }
        return ok(on.isEmpty() ? "No offers for this ride right now" : "", "enabled", on, "disabled", off);
    }

    private JsonElement book(Req r, String kind) {
        Rider rider = r.rider;
        expireAll(st);
        if (open(rider) != null) return bookFail("You already have an ongoing ride");
        if (kind.equals("qr") && r.in("startStandId") == null) board(r);
        Quote q = quote(r);
        if (q.problem != null) return bookFail(q.problem);
        if (q.couponProblem != null) return bookFail(q.couponProblem);
        if (q.lowBalance) return bookFail(switch (q.mode) {
            case "SUBSCRIPTION" -> "You have no active pass for this ride";
            case "PAYTM" -> "Insufficient Paytm balance";
            default -> "Insufficient Oye Money + balance";
        });
        Vehicle v = null;
        if (!kind.equals("confirm") && !kind.equals("reserve")) {
            v = kind.equals("qr") ? scanned(r) : st.vehicles.get(r.in("driverId"));
            if (v == null) return bookFail("Vehicle not found");
            if (v.booking != null || v.seats < q.seats) return bookFail("This vehicle has no free seats");
            if (v.regionId != q.regionId || v.transportTypeId != q.transport) return bookFail("This vehicle does not serve this ride");
        }
        Booking b = new Booking();
        b.id = st.id();
        b.riderId = rider.id;
        b.crn = "CRN" + b.id;
        b.otp = st.digits(4);
        b.regionId = q.regionId;
        b.transportTypeId = q.transport;
        b.rideTypeId = q.rideType;
        b.seats = q.seats;
        b.startStandId = q.startId;
        b.endStandId = q.endId;
        b.startLat = q.sLat;
        b.startLon = q.sLon;
        b.endLat = q.eLat;
        b.endLon = q.eLon;
        b.startAddress = q.startAddress;
        b.endAddress = q.endAddress;
        b.km = q.km;
        b.fare = q.fare;
        b.accessFee = q.access;
        b.discount = q.discount;
        b.points = q.points;
        b.payable = q.payable;
        b.paymentMode = q.mode;
        b.pass = q.pass;
        if (q.coupon != null) { b.couponId = num(q.coupon, "id"); b.couponCode = str(q.coupon, "code"); }
        b.pendingTimer = num(st.config(), "pendingBookingTimer");
        b.createdAt = st.now();
        st.bookings.put(b.id, b);
        if (kind.equals("request")) b.requestedDriver = v.driverId;
        if (kind.equals("instant") || kind.equals("qr")) assign(st, b, v);
        st.node(b);
        log("booking " + b.id + " (" + kind + ") by rider " + rider.id + ": " + b.startAddress + " -> " + b.endAddress
                + ", " + b.seats + " seat(s), Rs " + money(b.payable) + " " + b.paymentMode);
        return ok("Booking confirmed", "bookingId", String.valueOf(b.id), "pendingBookingTimer", b.pendingTimer,
                "data", o("bookingId", String.valueOf(b.id), "crn", b.crn, "otp", b.otp, "state", b.state));
    }

    /** The vehicle whose number or id the scanned QR code holds. */
    private Vehicle scanned(Req r) {
        for (Vehicle x : st.vehicles.values())
            if (x.vbn.equalsIgnoreCase(r.s("qrCode", "")) || String.valueOf(x.vehicleId).equals(r.s("qrCode"))) return x;
        return null;
    }

    /** A rider who boards by QR names no stands: the ride runs from the stand of the vehicle's route nearest the rider to the route's far end. */
    private void board(Req r) {
        Vehicle v = scanned(r);
        if (v == null) return;
        List<JsonObject> stands = new ArrayList<>();
        for (JsonElement id : st.route(v.routeId).getAsJsonArray("stands")) stands.add(st.stand(id.getAsInt()));
        JsonObject start = st.nearest(stands, r.d("bookingLat", 0), r.d("bookingLon", 0)).get(0);
        r.json.addProperty("startStandId", num(start, "id"));
        r.json.addProperty("endStandId", num(stands.get(start == stands.get(stands.size() - 1) ? 0 : stands.size() - 1), "id"));
    }

    private static JsonObject bookFail(String message) { return fail(message, "bookingId", "", "pendingBookingTimer", 0); }

    Booking open(Rider rider) {
        for (Booking b : st.bookings.values()) if (b.riderId == rider.id && b.state <= 4 && !b.completed) return b;
        return null;
    }

    static String label(Booking b) { return b.completed ? "Completed" : b.state <= 4 ? "Ongoing" : "Cancelled"; }

    private JsonObject details(Booking b) {
        Vehicle v = b.vehicle;
        JsonObject t = st.transport(b.transportTypeId);
        double total = b.fare + b.accessFee;
        return o("id", String.valueOf(b.id), "bookingId", b.id, "rideId", b.started ? b.id : 0, "crn", b.crn, "otp", b.otp,
                "state", b.state, "stateLabel", label(b), "rideState", b.started, "distance", distText(b.km),
                "travelTime", (int) Math.ceil(b.km / dbl(t, "speedKmph") * 60) + " min",
                "remarkId", b.cancelReason == null ? "" : b.cancelReason, "driverName", v == null ? "" : v.driverName,
                "driverId", v == null ? "" : String.valueOf(v.driverId), "vehicleId", v == null ? null : v.vehicleId,
                "oyeNumber", v == null ? "" : v.vbn, "driverProfilePic", v == null ? "" : v.driverPic, "etaMin", b.eta,
                "startDate", fmt(b.createdAt, "dd MMM yyyy"), "startTime", fmt(b.createdAt, "hh:mm a"),
                "bookedAt", fmt(b.createdAt, "yyyy-MM-dd HH:mm:ss"), "allotedAt", "", "waitTime", 0,
                "transportType", str(t, "name"), "transportTypeId", b.transportTypeId, "rideTypeId", b.rideTypeId, "seat", b.seats,
                "mode", modeLabel(b.paymentMode), "paymentMode", b.paymentMode, "startAddress", b.startAddress, "endAddress", b.endAddress,
                "pickupStandLat", b.startLat, "pickupStandLon", b.startLon, "endStandLat", b.endLat, "endStandLon", b.endLon,
                "pendingBookingTimer", b.pendingTimer, "fare", Math.round(total), "routeFare", money(b.fare),
                "actualFare", money(total), "beforeDiscountFare", money(total), "totalBill", money(b.payable),
                "oyeFee", money(b.accessFee), "accessFee", (int) b.accessFee, "discount", money(b.discount),
                "discountFare", (int) b.discount, "coupon", b.couponCode, "oyeMoneyAmount", money(b.points),
                "oyeMoneyPlusAmount", money(b.paidOmp), "instaFare", null, "sanitizedData", v == null ? null : v.sanitized,
                "sanitizationTitle", v == null ? "" : str(v.sanitized, "imageHeading"), "lifestyleTitle", "",
                "regionId", String.valueOf(b.regionId), "freshDeskTicketId", b.ticketId == null ? "" : b.ticketId,
                "showRating", b.completed && b.rating == null, "referralPopupEnable", b.started && b.referralAnswer == null,
                "referralPopupMsg", v == null ? "" : "Did " + v.driverName + " tell you about Oye?",
                "bannerCategory", null, "bannerType", null);
    }

    private JsonElement cancel(Req r) {
        expireAll(st);
        Booking b = st.bookings.get(r.in("bookingId"));
        if (b == null || b.riderId != r.rider.id) return fail("Booking not found", "data", new JsonArray());
        boolean known = false;
        for (JsonObject c : st.list("cancelReasons")) known |= str(c, "id").equals(r.s("remarkId"));
        if (!known) return fail("Please choose a reason", "data", new JsonArray());
        if (b.state > 3 || b.completed) return fail("This booking can no longer be cancelled", "data", new JsonArray());
        b.cancelReason = r.s("remarkId");
        end(st, b, 5, "Your booking " + b.crn + " has been cancelled");
        return ok("Your booking has been cancelled", "data", new JsonArray());
    }

    private JsonElement nearbyVehicles(Req r) {
        Quote q = quote(r);
        if (q.problem != null) return fail(q.problem, "data", new JsonArray());
        List<Vehicle> free = new ArrayList<>();
        for (Vehicle v : st.vehicles.values())
            if (v.booking == null && v.regionId == q.regionId && v.transportTypeId == q.transport && v.seats >= q.seats
                    && (q.rideType == 2 || q.routes.contains(v.routeId))) free.add(v);
        free.sort(Comparator.comparingInt(v -> st.etaMin(v, q.sLat, q.sLon)));
        List<JsonObject> out = new ArrayList<>();
        for (Vehicle v : free)
            out.add(o("vbn", v.vbn, "availableSeatCount", String.valueOf(v.seats), "routeId", String.valueOf(v.routeId),
                    "driverId", v.driverId, "vehicleId", v.vehicleId, "eta", String.valueOf(st.etaMin(v, q.sLat, q.sLon)),
                    "showSafeBadge", !str(v.sanitized, "sanitizedAt").isEmpty(), "sanitizedData", v.sanitized));
        return ok(out.isEmpty() ? "No vehicles nearby right now" : "", "data", out, "fare", money(q.payable));
    }

    private JsonElement estimate(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.list("transportTypes"))
            for (int rideType = 1; rideType <= 2; rideType++) {
                r.query.put("transportTypeId", str(t, "id"));
                r.query.put("rideTypeId", String.valueOf(rideType));
                Quote q = quote(r);
                if (q.problem == null)
                    out.add(o("transportTypeId", num(t, "id"), "transportType", str(t, "name"), "rideTypeId", rideType,
                            "fare", money(q.payable), "distance", distText(q.km)));
            }
        return out.isEmpty() ? fail("No rides available between these points", "data", out) : ok("", "data", out);
    }

    private JsonElement sos(Req r) {
        Rider rider = r.rider;
        if (rider.contacts.isEmpty()) return fail("Please add an emergency contact first");
        Booking b = open(rider);
        if (b == null || b.state < 2 || b.vehicle == null) return fail("SOS alerts work only during an active ride");
        st.sosAlerts.add(o("riderId", rider.id, "bookingId", b.id, "rideId", r.s("rideId"), "vehicleId", r.s("vehicleId"),
                "driverId", r.s("driverId"), "vbn", r.s("vbn"), "lat", r.dn("lat"), "lon", r.dn("lon"), "at", st.now()));
        for (JsonElement c : rider.contacts)
            log("SMS to " + str(c.getAsJsonObject(), "mobile") + ": SOS from " + st.name(rider) + " (" + rider.mobile + ") in "
                    + b.vehicle.vbn + " near " + r.s("lat") + "," + r.s("lon"));
        return ok("Alert sent to your emergency contacts");
    }

    // ---- the backend's own moves (driven by tests through StubServer)

    static void assign(Store st, Booking b, Vehicle v) {
        b.vehicle = v;
        v.booking = b;
        b.state = 2;
        b.eta = st.etaMin(v, b.startLat, b.startLon) + " min";
        st.push(st.riders.get(b.riderId), "BOOKING", v.driverName + " (" + v.vbn + ") is on the way. Your OTP is " + b.otp);
    }

    static void end(Store st, Booking b, int state, String message) {
        if (b.vehicle != null) b.vehicle.booking = null;
        b.state = state;
        st.node(b);
        st.push(st.riders.get(b.riderId), "BOOKING", message);
    }

    static void expireAll(Store st) {
        for (Booking b : st.bookings.values())
            if (b.state == 1 && st.now() > b.createdAt + b.pendingTimer * 1000L) end(st, b, 6, "No driver was free for " + b.crn);
    }

    private static Booking booking(Store st, String id) {
        expireAll(st);
        Booking b = id == null || !id.matches("\\d+") ? null : st.bookings.get(Integer.parseInt(id));
        if (b == null) throw new IllegalArgumentException("no booking " + id);
        return b;
    }

    static void advance(Store st, String id, int state) {
        Booking b = booking(st, id);
        int from = b.state;
        boolean okMove = switch (state) {
            case 2 -> from == 1;
            case 3 -> from == 2;
            case 4 -> from == 2 || from == 3;
            case 5, 7, 8, 9, 11 -> from >= 1 && from <= 3;
            case 6, 10, 12 -> from == 1;
            default -> false;
        };
        if (!okMove || b.completed) throw new IllegalStateException("booking " + id + " is in state " + from + "; cannot move to " + state);
        if (state == 2) {
            Vehicle v = b.requestedDriver != null ? st.vehicles.get(b.requestedDriver) : null;
            if (v == null)
                for (Vehicle x : st.vehicles.values())
                    if (x.booking == null && x.regionId == b.regionId && x.transportTypeId == b.transportTypeId && x.seats >= b.seats
                            && (v == null || st.etaMin(x, b.startLat, b.startLon) < st.etaMin(v, b.startLat, b.startLon))) v = x;
            if (v == null || v.booking != null) throw new IllegalStateException("no free vehicle for booking " + id);
            assign(st, b, v);
        } else if (state == 3) {
            b.vehicle.lat = b.startLat;
            b.vehicle.lon = b.startLon;
            b.eta = "0 min";
            b.state = 3;
            st.push(st.riders.get(b.riderId), "BOOKING_DRIVER_REACHED_PICK_UP", b.vehicle.driverName + " has reached " + b.startAddress);
        } else if (state == 4) {
            b.vehicle.lat = b.startLat;
            b.vehicle.lon = b.startLon;
            b.started = true;
            b.startedAt = st.now();
            b.state = 4;
            b.eta = st.etaMin(b.vehicle, b.endLat, b.endLon) + " min";
            st.push(st.riders.get(b.riderId), "CHECK_IN", "Your ride " + b.crn + " has started", "rideId", String.valueOf(b.id));
        } else {
            boolean noDriver = state == 6 || state == 10 || state == 12;
            end(st, b, state, noDriver ? "No driver was free for " + b.crn : "Your booking " + b.crn + " has been cancelled");
            return;
        }
        st.node(b);
    }

    static void move(Store st, String id, double lat, double lon) {
        Booking b = booking(st, id);
        if (b.vehicle == null || b.vehicle.booking != b) throw new IllegalStateException("booking " + id + " has no driver on the way");
        b.vehicle.lat = lat;
        b.vehicle.lon = lon;
        b.eta = (b.started ? st.etaMin(b.vehicle, b.endLat, b.endLon) : st.etaMin(b.vehicle, b.startLat, b.startLon)) + " min";
        st.node(b);
    }

    static void complete(Store st, String id) {
        Booking b = booking(st, id);
        if (b.state != 4 || b.completed) throw new IllegalStateException("booking " + id + " is not a started ride");
        Rider rider = st.riders.get(b.riderId);
        b.completed = true;
        b.endedAt = st.now();
        b.vehicle.lat = b.endLat;
        b.vehicle.lon = b.endLon;
        b.vehicle.booking = null;
        b.eta = "";
        double due = b.payable, total = b.fare + b.accessFee;
        if (b.points > 0) {
            double spent = st.spendPoints(rider, b.points, "Ride " + b.crn, b.crn);
            due += b.points - spent;
            b.points = spent;
        }
        if (b.paymentMode.equals("SUBSCRIPTION")) {
            if (b.pass != null && PassApi.state(st, b.pass) == 2 && b.pass.remaining >= b.seats) {
                b.pass.remaining -= b.seats;
                b.pass.saved += total;
            } else {
                b.pass = null;
                due = total;
            }
        } else if (b.paymentMode.equals("OYE_MONEY_PLUS") && rider.ompConnected) {
            b.paidOmp = Math.min(rider.omp, due);
            rider.omp -= b.paidOmp;
            due -= b.paidOmp;
            st.txn(rider, "OYE_MONEY_PLUS", "Ride " + b.crn, "DR", b.paidOmp, 4, b.crn);
            st.push(rider, "PAID_BY_OYE_MONEY_PLUS", "Rs " + money(b.paidOmp) + " paid from Oye Money + for " + b.crn);
        } else if (b.paymentMode.equals("PAYTM") && rider.paytmToken != null) {
            b.paidPaytm = Math.min(st.paytmBalance(rider), due);
            st.paytmAccounts.put(rider.mobile, st.paytmBalance(rider) - b.paidPaytm);
            due -= b.paidPaytm;
        }
        b.paidCash = due;
        if (b.couponId != null) rider.couponUses.merge(b.couponId, 1, Integer::sum);
        st.node(b);
        st.push(rider, "CHECK_OUT", "Thanks for riding. Fare Rs " + money(b.payable) + " for " + b.crn, "rideId", String.valueOf(b.id));
        int rides = 0;
        for (Booking x : st.bookings.values()) if (x.riderId == rider.id && x.completed) rides++;
        if (rides == 1 && rider.referredBy != null)
            for (Rider ref : st.riders.values())
                if (ref.referralCode.equals(rider.referredBy)) {
                    st.creditPoints(ref, dbl(st.config(), "referralBonus"), "Referral: " + st.name(rider), rider.referralCode);
                    st.push(ref, "RIDER_CASHBACK", "Your friend took their first ride. Rs " + money(dbl(st.config(), "referralBonus")) + " Oye Money added");
                }
    }
}
