// Part of the server stand-in for the app's backends: ride history, invoices, ratings and support tickets.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class RidesApi {
    private final Store st;

    RidesApi(StubServer s, Store st) {
        this.st = st;
        s.on("M", "POST", "ride/v2", this::rides);
        s.on("M", "GET", "ride/v2/{id}", r -> {
            Booking b = st.bookings.get(r.in("id"));
            return b == null || b.riderId != r.rider.id ? fail("Ride not found") : ok("", "ride", ride(b));
        });
        s.on("B", "GET", "ride/rating/remarks", r -> ok("", "ratingStars", st.seed.get("ratingStars"),
                "ratingRemarks", st.seed.get("ratingRemarks")));
        s.on("B", "POST", "ride/rating", this::rate);
        s.on("B", "GET", "freshdesk/category", r -> ok("", "data", st.seed.get("ticketCategories")));
        s.on("B", "POST", "freshdesk/ticket", this::raise);
        s.on("B", "GET", "freshdesk/{ticketId}", this::ticket);
        s.on("B", "POST", "freshdesk/{ticketId}/note", this::note);
    }

    private JsonElement rides(Req r) {
        BookingApi.expireAll(st);
        List<Booking> mine = new ArrayList<>();
        for (Booking b : st.bookings.values()) if (b.riderId == r.rider.id) mine.add(b);
        Collections.reverse(mine);
        int size = 10, page = Math.max(1, r.i("page", 1)), pages = Math.max(1, (mine.size() + size - 1) / size);
        List<JsonObject> out = new ArrayList<>();
        for (Booking b : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) out.add(ride(b));
        return ok(mine.isEmpty() ? "You have not taken any rides yet" : "", "rides", out, "ride", null, "page", page,
                "total_pages", pages, "total_rides", mine.size());
    }

    private JsonObject ride(Booking b) {
        boolean done = b.completed;
        String na = "NA";
        Vehicle v = b.vehicle;
        long start = b.started ? b.startedAt : b.createdAt;
        return o("id", b.id, "type", b.started ? "RIDE" : "BOOKING", "state", b.started ? (done ? 2 : 1) : b.state,
                "state_label", BookingApi.label(b), "crn", b.crn, "start_date", fmt(b.createdAt, "dd MMM yyyy"),
                "start_time", fmt(start, "hh:mm a"), "end_time", done ? fmt(b.endedAt, "hh:mm a") : "",
                "start_address", b.startAddress, "end_address", b.endAddress,
                "start_location", b.startLat + "," + b.startLon, "end_location", b.endLat + "," + b.endLon,
                "transport_type", str(st.transport(b.transportTypeId), "name"), "ride_type_id", b.rideTypeId,
                "seat", String.valueOf(b.seats), "booked_by", "App", "distance", distText(b.km),
                "travel_time", done ? Math.max(1, (b.endedAt - b.startedAt) / MIN) + " min" : na,
                "fare", done ? money(b.fare) : na, "access_fee", done ? money(b.accessFee) : na,
                "actual_fare", done ? money(b.fare + b.accessFee) : null, "discount", done ? money(b.discount) : na,
                "total_bill", done ? money(b.payable) : na, "cash", done ? money(b.paidCash) : na,
                "wallet", done ? money(b.paidPaytm) : na, "oye_money", done ? money(b.points) : na,
                "oye_money_plus", done ? money(b.paidOmp) : na, "payment_mode", BookingApi.modeLabel(b.paymentMode),
                "coupon", b.couponCode == null ? na : b.couponCode, "rating", b.rating, "driver_pic", v == null ? "" : v.driverPic,
                "freshdesk_ticket", b.ticketId, "card_name", "", "card_identifier", "",
                "subscription_used", done && b.pass != null, "subscription_code", b.pass == null ? na : str(b.pass.plan, "code"),
                "subscription_id", b.pass == null ? null : String.valueOf(b.pass.id));
    }

    private static JsonArray appInfo(String title, String description) {
        return a(o("attribute", o("title", title, "description", description, "action_label", a("View response", "Done")).toString()));
    }

    private JsonElement rate(Req r) {
        Booking b = st.bookings.get(r.in("rideId"));
        JsonArray none = new JsonArray();
        if (b == null || b.riderId != r.rider.id || !b.completed) return fail("You can rate only a completed ride", "fdTicketId", "0", "appInfo", none);
        if (b.rating != null) return fail("You have already rated this ride", "fdTicketId", "0", "appInfo", none);
        int rating = r.i("rating", 0);
        if (rating < 1 || rating > 5) return fail("Please choose 1 to 5 stars", "fdTicketId", "0", "appInfo", none);
        StringBuilder remarks = new StringBuilder();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.s("remarks", "{}")).getAsJsonObject().entrySet()) {
                if (st.byId("ratingRemarks", e.getKey()) == null) return fail("Unknown remark", "fdTicketId", "0", "appInfo", none);
                remarks.append(remarks.length() == 0 ? "" : ", ").append(str(st.byId("ratingRemarks", e.getKey()), "remarks"));
            }
        } catch (RuntimeException e) {
            return fail("Remarks must be a JSON object", "fdTicketId", "0", "appInfo", none);
        }
        b.rating = String.valueOf(rating);
        String ticket = "0";
        if (rating <= 2 && b.ticketId == null) {
            String comment = (remarks + (r.s("riderComment") == null ? "" : ". " + r.s("riderComment"))).trim();
            ticket = String.valueOf(newTicket(b, "Low rating (" + rating + " stars)", comment.isEmpty() ? "Low rating" : comment).id);
        }
        return ok("Thanks for rating your ride", "fdTicketId", ticket, "appInfo", appInfo("Thanks for your feedback",
                ticket.equals("0") ? "It helps us make every ride better" : "Our support team will look into it (ticket " + ticket + ")"));
    }

    private Ticket newTicket(Booking b, String category, String comment) {
        Ticket t = new Ticket();
        t.id = st.id();
        t.riderId = b.riderId;
        t.rideId = b.id;
        t.crn = b.crn;
        t.category = category;
        t.updatedAt = st.now();
        t.chat.add(o("body_text", comment, "userMsg", true, "incoming", true, "source", 2));
        st.tickets.put(t.id, t);
        b.ticketId = String.valueOf(t.id);
        log("ticket " + t.id + " on " + b.crn + ": " + category);
        return t;
    }

    private JsonElement raise(Req r) {
        Booking b = st.bookings.get(r.in("ticketTypeId"));
        JsonArray none = new JsonArray();
        if (b == null || b.riderId != r.rider.id) return fail("Ride not found", "fdTicketId", "0", "appInfo", none);
        if (b.ticketId != null) return fail("A ticket is already open for this ride", "fdTicketId", b.ticketId, "appInfo", none);
        if (r.s("category") == null) return fail("Please choose what went wrong", "fdTicketId", "0", "appInfo", none);
        Ticket t = newTicket(b, r.s("category"), r.s("comment", r.s("category")));
        return ok("Ticket raised", "fdTicketId", String.valueOf(t.id),
                "appInfo", appInfo("Ticket raised", "Our support team will reply within 24 hours"));
    }

    private Ticket mine(Req r) {
        Ticket t = st.tickets.get(r.in("ticketId"));
        return t == null || t.riderId != r.rider.id ? null : t;
    }

    private JsonElement ticket(Req r) {
        Ticket t = mine(r);
        if (t == null) return fail("Ticket not found");
        boolean chat = r.s("includeChat") == null || r.b("includeChat");
        return ok("", "data", o("statusLabel", t.status == 5 ? "Resolved" : t.status == 3 ? "Replied" : "Open", "status", t.status,
                "updatedAt", fmt(t.updatedAt, "dd MMM yyyy, hh:mm a"), "subject", t.category + " (" + t.crn + ")",
                "requesterId", String.valueOf(t.riderId), "agent", t.agent, "includeChat", chat,
                "conversations", chat ? t.chat : List.of()));
    }

    private JsonElement note(Req r) {
        Ticket t = mine(r);
        if (t == null) return fail("Ticket not found");
        if (r.s("body") == null) return fail("Please type a message");
        if (r.s("user_id") != null && !r.s("user_id").equals(String.valueOf(t.riderId))) return fail("This ticket belongs to someone else");
        JsonObject msg = o("body_text", r.s("body"), "userMsg", true, "incoming", true, "source", 2);
        t.chat.add(msg);
        t.status = 2;
        t.updatedAt = st.now();
        return ok("Message sent", "data", msg);
    }

    static void agentReply(Store st, String ticketId, String body, boolean resolve) {
        Ticket t = ticketId != null && ticketId.matches("\\d+") ? st.tickets.get(Integer.parseInt(ticketId)) : null;
        if (t == null) throw new IllegalArgumentException("no ticket " + ticketId);
        t.chat.add(o("body_text", body, "userMsg", false, "incoming", false, "source", 0));
        t.agent = "Oye Support";
        t.status = resolve ? 5 : 3;
        t.updatedAt = st.now();
        st.push(st.riders.get(t.riderId), "GENERAL", "Support replied to your ticket " + t.id);
    }
}
