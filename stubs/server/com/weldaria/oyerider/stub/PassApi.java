// Part of the server stand-in for the app's backends: pass catalogue, rider passes and buying from a wallet.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PassApi {
    private final Store st;

    PassApi(StubServer s, Store st) {
        this.st = st;
        s.on("M", "POST", "subscription", this::catalogue);
        s.on("M", "GET", "subscription/mysubscription", this::mine);
        s.on("M", "GET", "subscription/state/{id}", r -> {
            JsonObject plan = st.byId("plans", r.in("id"));
            if (plan == null) return fail("Pass not found", "state", "", "state_label", "", "active", false, "selling_price", "");
            boolean has = activeOf(st, r.rider, plan) != null;
            return ok("", "state", has ? "2" : "0", "state_label", has ? "Active" : "Buy now", "active", !has,
                    "selling_price", str(plan, "selling_price"));
        });
        s.on("M", "POST", "subscription/buy", this::buy);
    }

    static int state(Store st, Pass p) { return st.now() < p.expiry && p.remaining > 0 ? 2 : 3; }

    static Pass activeOf(Store st, Rider rider, JsonObject plan) {
        for (Pass p : rider.passes) if (p.plan == plan && state(st, p) == 2) return p;
        return null;
    }

    static Pass usable(Store st, Rider rider, int regionId, int seats) {
        for (Pass p : rider.passes) {
            Integer region = optInt(p.plan, "regionId");
            if (state(st, p) == 2 && p.remaining >= seats && (region == null || region == regionId)) return p;
        }
        return null;
    }

    static void grant(Store st, Rider rider, JsonObject plan, double paid, String mode) {
        Pass p = new Pass();
        p.id = st.id();
        p.plan = plan;
        p.start = st.now();
        p.expiry = st.now() + num(plan, "duration") * DAY;
        p.remaining = num(plan, "max_rides");
        p.paid = paid;
        p.paymentMode = mode;
        rider.passes.add(p);
        st.push(rider, "BUY_SUBSCRIPTION", "Your " + str(plan, "name") + " is active", "id", String.valueOf(p.id));
    }

    private static JsonObject planJson(JsonObject plan) {
        return o("id", num(plan, "id"), "subscription_id", num(plan, "id"), "name", str(plan, "name"), "code", str(plan, "code"),
                "type", str(plan, "type"), "description", str(plan, "description"), "detail", plan.get("detail"),
                "price", str(plan, "price"), "selling_price", str(plan, "selling_price"),
                "money_saved", money(dbl(plan, "price") - dbl(plan, "selling_price")), "max_rides", num(plan, "max_rides"),
                "remaining_rides", str(plan, "max_rides"), "duration", num(plan, "duration"), "region_id", optInt(plan, "regionId"),
                "subscription_type_label", str(plan, "label"), "expiry_label", "Valid for " + num(plan, "duration") + " days",
                "state", 0, "payment_mode", "");
    }

    private JsonObject passJson(Rider rider, Pass p) {
        int state = state(st, p);
        return with(planJson(p.plan), "id", p.id, "rider_id", rider.id, "state", state,
                "subscription_status", state == 2 ? "ACTIVE" : "EXPIRED", "remaining_rides", String.valueOf(p.remaining),
                "expiry_label", state == 2 ? "Expires on" : "Expired on", "expiry", fmt(p.expiry, "dd MMM yyyy"),
                "start_date", fmt(p.start, "dd MMM yyyy"), "end_date", fmt(p.expiry, "dd MMM yyyy"),
                "selling_price", money(p.paid), "money_saved", money(p.saved), "payment_mode", p.paymentMode,
                "created_at", fmt(p.start, "yyyy-MM-dd HH:mm:ss"));
    }

    /** V1 (JSON: region_id, show_global) lists the catalogue; V2 (form: subscription_id) returns one plan. */
    private JsonElement catalogue(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.s("subscription_id") != null) {
            JsonObject plan = st.byId("plans", r.in("subscription_id"));
            if (plan == null) return fail("This pass is not available", "subscriptions", out);
            out.add(planJson(plan));
            return ok("", "subscriptions", out);
        }
        Integer region = r.in("region_id");
        boolean global = r.raw("show_global") == null || r.b("show_global");
        for (JsonObject plan : st.list("plans")) {
            Integer pr = optInt(plan, "regionId");
            if (region == null || (pr == null ? global : pr.equals(region))) out.add(planJson(plan));
        }
        return ok(out.isEmpty() ? "No passes in this city yet" : "", "subscriptions", out);
    }

    private JsonElement mine(Req r) {
        List<JsonObject> out = new ArrayList<>();
        Integer id = r.in("subscription_id");
        for (int i = r.rider.passes.size() - 1; i >= 0; i--) {
            Pass p = r.rider.passes.get(i);
            if (id == null || p.id == id) out.add(passJson(r.rider, p));
        }
        if (id != null && out.isEmpty()) return fail("Pass not found", "subscriptions", out);
        return ok(out.isEmpty() ? "You have no passes yet" : "", "subscriptions", out);
    }

    private static JsonObject buyFail(String message, String code, double available, double deficit) {
        return fail(message, "code", code, "add_money", deficit > 0, "available_bal", money(available), "deficit_amount", money(deficit));
    }

    private JsonElement buy(Req r) {
        Rider rider = r.rider;
        String mode = BookingApi.mode(r.s("payment_mode"));
        JsonObject plan = st.byId("plans", r.in("subscription_id"));
        if (plan == null) return buyFail("This pass is not available", "2", 0, 0);
        if (activeOf(st, rider, plan) != null) return buyFail("You already have this pass", "3", 0, 0);
        double due = dbl(plan, "selling_price");
        JsonObject c = r.s("referral_code") == null ? null : st.couponByCode(r.s("referral_code"));
        if (r.s("referral_code") != null) {
            String why = st.couponProblem(c, rider, "SUBSCRIPTION", due, optInt(plan, "regionId"), null, null, null);
            if (why != null) return buyFail(why, "5", 0, 0);
            due -= couponValue(c, due);
        }
        double left;
        if (mode.equals("OYE_MONEY_PLUS")) {
            if (!rider.ompConnected) return buyFail("Your Oye Money + wallet is not set up yet", "8", 0, 0);
            if (rider.omp < due) return buyFail("Insufficient Oye Money + balance", "4", rider.omp, due - rider.omp);
            rider.omp -= due;
            left = rider.omp;
            st.txn(rider, "OYE_MONEY_PLUS", "Pass: " + str(plan, "name"), "DR", due, 4, "PASS" + st.id());
        } else if (mode.equals("PAYTM")) {
            if (rider.paytmToken == null) return buyFail("Please link Paytm again", "1", 0, 0);
            double bal = st.paytmBalance(rider);
            if (bal < due) return buyFail("Insufficient Paytm balance", "9", bal, due - bal);
            left = bal - due;
            st.paytmAccounts.put(rider.mobile, left);
        } else return buyFail("Please pay with Oye Money + or Paytm", "6", 0, 0);
        if (c != null) rider.couponUses.merge(num(c, "id"), 1, Integer::sum);
        grant(st, rider, plan, due, mode);
        return ok("Your pass is active", "code", "0", "add_money", false, "available_bal", money(left), "deficit_amount", "0");
    }
}
