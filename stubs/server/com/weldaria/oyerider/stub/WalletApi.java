// Part of the server stand-in for the app's backends: wallets, transactions, payment orders, Paytm link, wallet coupons.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class WalletApi {
    private final Store st;

    WalletApi(StubServer s, Store st) {
        this.st = st;
        s.on("M", "GET", "wallet", r -> ok("", "wallet", o(
                "oye_money_plus", o("active", true, "label", "Oye Money +", "connected", r.rider.ompConnected, "balance", money(r.rider.omp)),
                "oye_money", o("active", true, "label", "Oye Money", "connected", true, "balance", money(st.points(r.rider))),
                "paytm", o("active", true, "label", "Paytm", "connected", r.rider.paytmToken != null,
                        "balance", money(r.rider.paytmToken == null ? 0 : st.paytmBalance(r.rider))))));
        s.on("B", "POST", "wallet/create", r -> {
            if (r.s("userType") != null && !r.s("userType").equals("RIDER")) return fail("Only riders can have this wallet");
            if (r.rider.ompConnected) return ok("Your Oye Money + wallet is ready");
            r.rider.ompConnected = true;
            return ok("Your Oye Money + wallet has been created");
        });
        s.on("B", "GET", "wallet/oyemoney", r -> ok("", "oyePoints", money(st.points(r.rider))));
        s.on("M", "GET", "wallet/oyemoney/summary/{page}", this::summary);
        s.on("M", "GET", "payment/txn/{page}", this::transactions);
        s.on("B", "GET", "payment/category", this::categories);
        s.on("MB", "POST", "payment/order/create", this::createOrder);
        s.on("MB", "POST", "payment/order/validate", this::validate);
        s.on("M", "POST", "paytm/generate/otp", this::paytmOtp);
        s.on("M", "POST", "paytm/verify/otp", this::paytmLink);
        s.on("M", "POST", "paytm/checkbalance", r -> r.rider.paytmToken == null ? fail("Paytm is not linked", "balance", "0")
                : ok("", "balance", money(st.paytmBalance(r.rider))));
        s.on("M", "POST", "paytm/request/addmoney", this::paytmAddMoney);
        s.on("M", "DELETE", "paytm/delink", r -> {
            if (r.rider.paytmToken == null) return fail("Paytm is not linked");
            r.rider.paytmToken = null;
            return ok("Paytm has been unlinked");
        });
        s.on("M", "GET", "gateway/methods", r -> gatewayMethods());
        s.on("B", "GET", "booking/coupon/offers", this::offers);
        s.on("B", "POST", "booking/coupon/validate", this::validateCoupon);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static int pages(int n, int size) { return Math.max(1, (n + size - 1) / size); }

    private JsonElement summary(Req r) {
        List<Lot> lots = new ArrayList<>(r.rider.lots);
        Collections.reverse(lots);
        int p = Math.max(1, r.i("page", 1));
        List<JsonObject> out = new ArrayList<>();
        for (Lot l : page(lots, p, 10)) {
            int state = st.now() < l.start ? 1 : st.now() >= l.expiry ? 3 : 2;
            out.add(o("start_date", fmt(l.start, "dd MMM yyyy"), "amount", money(l.amount), "state", state,
                    "remaining_amount", money(state == 3 ? 0 : l.amount - l.used), "expiry_date", fmt(l.expiry, "dd MMM yyyy"),
                    "used_amount", money(l.used)));
        }
        return ok(lots.isEmpty() ? "You have no Oye Money yet" : "", "total_pages", pages(lots.size(), 10), "summary", out,
                "oye_money", money(st.points(r.rider)), "oye_money_value", st.text("oyeMoneyValue"));
    }

    private JsonElement transactions(Req r) {
        String type = r.s("money_type");
        List<Txn> all = new ArrayList<>();
        for (Txn t : r.rider.txns) if (type == null || t.moneyType.equals(type)) all.add(t);
        Collections.reverse(all);
        List<JsonObject> out = new ArrayList<>();
        for (Txn t : page(all, Math.max(1, r.i("page", 1)), 10))
            out.add(o("name", t.name, "created_at", fmt(t.at, "dd MMM yyyy, hh:mm a"), "type", t.type, "amount", money(t.amount),
                    "state", t.state, "order_id", t.orderId, "money_type", t.moneyType));
        return ok(all.isEmpty() ? "No transactions yet" : "", "total_pages", pages(all.size(), 10), "transactions", out,
                "rider", o("name", st.name(r.rider), "mobile", r.rider.mobile, "email", r.rider.profile.getOrDefault("email", "")));
    }

    private JsonElement categories(Req r) {
        Integer forWhat = r.in("paymentFor");
        JsonObject cats = st.seed.getAsJsonObject("paymentCategories");
        JsonArray modes = new JsonArray();
        for (JsonObject m : list(cats.getAsJsonArray("payment"))) {
            JsonObject mode = m.deepCopy();
            JsonArray options = new JsonArray();
            for (JsonObject opt : list(m.getAsJsonArray("paymentOptions"))) {
                JsonArray f = opt.getAsJsonArray("paymentFor");
                if (forWhat == null || f == null || f.toString().matches(".*\\b" + forWhat + "\\b.*")) {
                    JsonObject copy = opt.deepCopy();
                    copy.remove("paymentFor");
                    options.add(copy);
                }
            }
            mode.add("paymentOptions", options);
            if (str(m, "paymentType").equals("netbanking")) mode.add("popularBanks", st.seed.get("banks"));
            if (options.size() > 0 || str(m, "componentType").equals("image")) modes.add(mode);
        }
        return ok("", "code", 0, "data", o("baseUrl", str(st.config(), "s3BaseUrl"), "offers", cats.get("offers"), "payment", modes));
    }

    private static JsonObject orderFail(String message, int code) {
        return fail(message, "code", code, "orderId", "", "order_id", "", "amount", "", "currency", "INR");
    }

    /** P7 (main base, form: amount, coupon) adds money; P8 (booking base, JSON: orderType SUBSCRIPTION) buys a pass. */
    private JsonElement createOrder(Req r) {
        Rider rider = r.rider;
        Order order = new Order();
        order.id = "order_" + st.hex(7);
        order.riderId = rider.id;
        order.method = r.s("paymentMethod", "");
        order.subMethod = r.s("paymentSubMethod", "");
        String code = r.s("couponCode", r.s("coupon"));
        JsonObject c = code == null ? null : st.couponByCode(code);
        if (r.s("subscriptionId") != null || "SUBSCRIPTION".equals(r.s("orderType"))) {
            order.plan = st.byId("plans", r.in("subscriptionId"));
            if (order.plan == null) return orderFail("This pass is not available", 2);
            if (PassApi.activeOf(st, rider, order.plan) != null) return orderFail("You already have this pass", 3);
            order.type = "SUBSCRIPTION";
            order.amount = dbl(order.plan, "selling_price");
            if (code != null) {
                String why = st.couponProblem(c, rider, "SUBSCRIPTION", order.amount, optInt(order.plan, "regionId"), null, null, null);
                if (why != null) return orderFail(why, 5);
                order.amount -= couponValue(c, order.amount);
            }
        } else {
            order.type = "ADD_MONEY";
            order.amount = r.d("amount", 0);
            double max = dbl(st.config(), "maxAddMoney");
            if (!rider.ompConnected) return orderFail("Please set up your Oye Money + wallet first", 8);
            if (order.amount < 1 || order.amount > max) return orderFail("Enter an amount between Rs 1 and Rs " + money(max), 4);
            if (code != null) {
                String why = st.couponProblem(c, rider, "ADD_MONEY_CASHBACK", order.amount, null, null, null, null);
                if (why != null) return orderFail(why, 5);
            }
        }
        order.coupon = code == null ? null : c;
        st.orders.put(order.id, order);
        log("order " + order.id + " (" + order.type + ", Rs " + money(order.amount) + ") created for rider " + rider.id + "; awaiting payment");
        String paise = String.valueOf(Math.round(order.amount * 100));
        return ok("Order created", "code", 0, "orderId", order.id, "order_id", order.id, "amount", paise, "currency", "INR");
    }

    /** P9 (snake_case) and P10 (camelCase). Credits only an order whose payment really completed. */
    private JsonElement validate(Req r) {
        boolean snake = r.s("razorpay_order_id") != null || r.raw("payment_success") != null;
        String id = r.s(snake ? "razorpay_order_id" : "razorpayOrderId"), pay = r.s(snake ? "razorpay_payment_id" : "razorpayPaymentId"),
                sig = r.s(snake ? "razorpay_signature" : "razorpaySignature");
        boolean success = r.b(snake ? "payment_success" : "isPaymentSuccess");
        Order order = id == null ? null : st.orders.get(id);
        if (order == null || order.riderId != r.rider.id) return fail("Order not found");
        if (order.status.equals("credited")) return ok("Payment already received");
        if (success && pay != null && sig != null && sig.equalsIgnoreCase(hmac(st, id + "|" + pay))) {
            order.status = "paid";
            order.paymentId = pay;
        }
        if (!order.status.equals("paid")) {
            if (!success) {
                order.status = "failed";
                st.txn(r.rider, order.type.equals("ADD_MONEY") ? "OYE_MONEY_PLUS" : "PAYMENT", title(order), "CR", order.amount, 5, id);
                return fail("Payment failed");
            }
            return fail("We have not received this payment yet");
        }
        credit(st, order);
        return ok(order.type.equals("SUBSCRIPTION") ? "Your pass is active" : "Rs " + money(order.amount) + " added to Oye Money +");
    }

    private static String title(Order o) {
        return o.type.equals("SUBSCRIPTION") ? "Pass: " + str(o.plan, "name") : o.type.equals("PAYTM_ADD") ? "Added to Paytm" : "Added to Oye Money +";
    }

    static String hmac(Store st, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(str(st.config(), "gatewaySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void credit(Store st, Order order) {
        Rider rider = st.riders.get(order.riderId);
        order.status = "credited";
        if (order.coupon != null) rider.couponUses.merge(num(order.coupon, "id"), 1, Integer::sum);
        switch (order.type) {
            case "SUBSCRIPTION" -> PassApi.grant(st, rider, order.plan, order.amount, order.method.isEmpty() ? "ONLINE" : order.method.toUpperCase());
            case "PAYTM_ADD" -> st.paytmAccounts.merge(rider.mobile, order.amount, Double::sum);
            default -> {
                rider.omp += order.amount;
                st.txn(rider, "OYE_MONEY_PLUS", title(order), "CR", order.amount, 4, order.id);
                st.push(rider, "ADD_OYE_MONEY_PLUS", "Rs " + money(order.amount) + " added to your Oye Money +");
                if (order.coupon != null && flag(order.coupon, "cashback")) {
                    double back = couponValue(order.coupon, order.amount);
                    st.creditPoints(rider, back, "Cashback " + str(order.coupon, "code"), order.id);
                    st.push(rider, "RIDER_CASHBACK", "Rs " + money(back) + " cashback added as Oye Money");
                }
            }
        }
        log("order " + order.id + " credited");
    }

    static String complete(Store st, String orderId) {
        Order order = st.orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        if (order.status.equals("credited")) throw new IllegalStateException("order " + orderId + " is already credited");
        order.status = "paid";
        order.paymentId = "pay_" + st.hex(7);
        log("gateway: order " + orderId + " paid (" + order.paymentId + ")");
        if (order.type.equals("PAYTM_ADD")) credit(st, order);
        return order.paymentId;
    }

    private JsonElement paytmOtp(Req r) {
        Rider rider = r.rider;
        if (rider.paytmToken != null) return fail("Paytm is already linked", "state", "", "error_code", 3);
        Otp otp = new Otp();
        otp.code = st.digits(6);
        otp.until = st.now() + num(st.config(), "loginOtpMinutes") * MIN;
        rider.paytmState = st.hex(12);
        st.paytmOtps.put(rider.paytmState, otp);
        if (r.s("paytm_referral_code") != null) rider.profile.put("paytmReferralCode", r.s("paytm_referral_code"));
        st.sms(rider.mobile, otp.code, "Paytm wallet link");
        return ok("OTP sent to " + rider.mobile, "state", rider.paytmState, "error_code", 0);
    }

    private JsonElement paytmLink(Req r) {
        Rider rider = r.rider;
        String state = r.s("state", "");
        Otp otp = state.equals(rider.paytmState) ? st.paytmOtps.get(state) : null;
        if (otp == null || st.now() > otp.until) return fail("This OTP has expired, please request a new one", "paytm_token", "");
        if (!otp.code.equals(r.s("otp"))) {
            if (++otp.attempts >= 5) st.paytmOtps.remove(state);
            return fail("Incorrect OTP", "paytm_token", "");
        }
        st.paytmOtps.remove(state);
        rider.paytmState = null;
        rider.paytmToken = st.hex(16);
        st.paytmAccounts.putIfAbsent(rider.mobile, 0.0);
        return ok("Paytm linked", "paytm_token", rider.paytmToken);
    }

    private JsonElement paytmAddMoney(Req r) {
        Rider rider = r.rider;
        double amount = r.d("amount", 0), max = dbl(st.config(), "maxAddMoney");
        TreeMap<String, String> d = new TreeMap<>();
        for (String k : new String[]{"REQUEST_TYPE", "MID", "ORDER_ID", "CUST_ID", "TXN_AMOUNT", "CHANNEL_ID", "INDUSTRY_TYPE_ID",
                "WEBSITE", "SSO_TOKEN", "CALLBACK_URL", "CHECKSUMHASH"}) d.put(k, "");
        if (rider.paytmToken == null) return fail("Please link Paytm first", "data", d);
        if (amount < 1 || amount > max) return fail("Enter an amount between Rs 1 and Rs " + money(max), "data", d);
        Order order = new Order();
        order.id = "PTM" + st.id() + st.digits(4);
        order.riderId = rider.id;
        order.type = "PAYTM_ADD";
        order.amount = amount;
        order.method = "paytm";
        st.orders.put(order.id, order);
        d.putAll(java.util.Map.of("REQUEST_TYPE", "ADD_MONEY", "MID", str(st.config(), "paytmMid"), "ORDER_ID", order.id,
                "CUST_ID", rider.uuid, "TXN_AMOUNT", money(amount), "CHANNEL_ID", "WAP", "INDUSTRY_TYPE_ID", "Retail",
                "WEBSITE", str(st.config(), "paytmWebsite"), "SSO_TOKEN", rider.paytmToken,
                "CALLBACK_URL", st.host + "/paytm/callback?ORDER_ID=" + order.id));
        d.remove("CHECKSUMHASH");
        d.put("CHECKSUMHASH", hmac(st, String.join("|", d.values())));
        log("order " + order.id + " (Paytm add money, Rs " + money(amount) + ") created for rider " + rider.id + "; awaiting payment");
        return ok("", "data", d);
    }

    /** The payment gateway's methods, for the gateway SDK stand-in: netbanking {bank name: code} and wallets. */
    private JsonElement gatewayMethods() {
        JsonObject banks = new JsonObject(), wallets = new JsonObject();
        for (JsonObject b : st.list("banks")) banks.addProperty(str(b, "bankName"), str(b, "bankCode"));
        for (JsonObject m : list(st.seed.getAsJsonObject("paymentCategories").getAsJsonArray("payment")))
            for (JsonObject opt : list(m.getAsJsonArray("paymentOptions")))
                if (str(opt, "category").equals("wallet") && !str(opt, "name").equals("om+")) wallets.addProperty(str(opt, "name"), true);
        return o("netbanking", banks, "wallet", wallets);
    }

    private JsonElement offers(Req r) {
        String type = r.s("offer_type");
        Integer region = r.in("region_id");
        List<JsonObject> all = new ArrayList<>();
        String today = st.today();
        for (JsonObject c : st.list("coupons")) {
            if (!flag(c, "active") || str(c, "offerType").equals("RIDE") || (type != null && !str(c, "offerType").equals(type))) continue;
            if (today.compareTo(str(c, "expiryDate")) > 0 || (region != null && optInt(c, "regionId") != null && !region.equals(optInt(c, "regionId")))) continue;
            all.add(o("id", num(c, "id"), "name", str(c, "name"), "description", str(c, "description"), "code", str(c, "code"),
                    "region_id", str(c, "regionId")));
        }
        int p = Math.max(1, r.i("page", 1));
        return ok(all.isEmpty() ? "No offers right now" : "", "offers", page(all, p, 10), "page", String.valueOf(p),
                "total_pages", String.valueOf(pages(all.size(), 10)), "total_records", String.valueOf(all.size()));
    }

    private JsonElement validateCoupon(Req r) {
        String offerType = r.s("offerType", ""), orderType = r.s("orderType", "");
        double amount = r.d("amount", 0);
        JsonObject none = o("code", "", "discounted_price", money(amount), "instant_discount", "0");
        if (!(offerType.equals("ADD_MONEY_CASHBACK") && orderType.equals("WALLET"))
                && !(offerType.equals("SUBSCRIPTION") && orderType.equals("SUBSCRIPTION"))) return fail("This code cannot be used here", "data", none);
        JsonObject c = st.couponByCode(r.s("couponCode", ""));
        String why = st.couponProblem(c, r.rider, offerType, amount, null, null, null, null);
        if (why != null) return fail(why, "data", none);
        double value = couponValue(c, amount);
        if (flag(c, "cashback"))
            return ok("Rs " + money(value) + " cashback as Oye Money after payment", "data",
                    o("code", str(c, "code"), "discounted_price", money(amount), "instant_discount", "0"));
        return ok("Rs " + money(value) + " off applied", "data",
                o("code", str(c, "code"), "discounted_price", money(amount - value), "instant_discount", money(value)));
    }
}
