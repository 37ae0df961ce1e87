// Part of the server stand-in for the app's backends: sign-in, sessions, profile, referral and device.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * Registers handlers on StubServer for rider sign-in, session, profile, photo, referral and device
 * routes, keeping their state in the shared Store. OTP login needs sendOtp first, which stores a
 * six-digit code and an expiry per mobile; verifyOtp then checks it and drops it after a match or
 * five misses. A correct code, or a Truecaller payload whose signature verifies against the
 * Store's key pair from keys, leads to session, which opens a token and clears the rider's
 * new-user flag. truecallerProfile signs payloads with that same pair. saveProfile checks
 * camelCase and snake_case fields, contacts and any referral code before it writes anything to the
 * rider.
 */
final class AuthApi {
    private static final String[] FIELDS = {"firstName", "lastName", "email", "gender", "address", "street", "locality",
            "zipCode", "city", "homeMetroId", "officeMetroId", "stateId", "cityId"};
    private static final String[][] SNAKE = {{"first_name", "firstName"}, {"last_name", "lastName"}, {"gender", "gender"},
            {"address", "address"}, {"locality", "locality"}, {"state_id", "stateId"}, {"city_id", "cityId"},
            {"home_metro_id", "homeMetroId"}, {"office_metro_id", "officeMetroId"}, {"email", "email"}};
    private final Store st;

    AuthApi(StubServer s, Store st) {
        this.st = st;
        s.on("B", "POST", "rider/signin/otp", this::sendOtp);
        s.on("B", "PUT", "rider/verify/otp", this::verifyOtp);
        s.on("B", "POST", "rider/signin/truecaller", this::truecaller);
        s.on("M", "GET", "rider", r -> ok("", "rider", o("mobile", r.rider.mobile,
                "paytm_token", r.rider.paytmToken, "firebase_client_token",
                r.rider.firebaseToken, "state", 1, "uuid", r.rider.uuid, "email", r.rider.profile.getOrDefault("email", ""),
                "app_fcm_key", r.rider.fcmToken)));
        s.on("B", "GET", "rider/profile", this::profile);
        s.on("MB", "POST", "rider/profile", this::saveProfile);
        s.on("B", "POST", "rider/profile/image", this::image);
        s.on("B", "GET", "rider/referral", r -> o("status", true, "message", st.seed.get("referralLines"),
                "referralCode", r.rider.referralCode, "referralFaqLink", st.text("referralFaqLink"),
                "referralMessage", String.format(st.text("referralMessage"), r.rider.referralCode),
                "appStoreRiderUrl", st.text("appStoreRiderUrl")));
        s.on("M", "POST", "rider/update", r -> {
            r.rider.fcmToken = r.s("fcm_token", "");
            return ok("Token updated");
        });
        s.on("B", "POST", "rider/device/profile", r -> {
            r.rider.device = r.json.deepCopy();
            return ok("Device profile saved");
        });
        s.on("M", "GET", "rider/auth/generate/ticket", r -> {
            Double lat = r.dn("lat"), lon = r.dn("lon");
            if (lat == null || lon == null) return fail("Location is required");
            r.rider.lat = lat;
            r.rider.lon = lon;
            JsonObject region = st.regionAt(lat, lon);
            return ok("", "data", o("ticket", st.hex(8), "otp", st.digits(4), "validity", num(st.config(), "rideOtpMinutes"),
                    "regionId", region == null ? 0 : num(region, "id"),
                    "serviceable", region != null));
        });
    }

    private JsonElement sendOtp(Req r) {
        String mobile = r.s("mobile");
        if (mobile == null || !mobile.matches("\\d{10}")) return fail("Please enter a valid 10-digit mobile number");
        Otp o = new Otp();
        o.code = st.digits(6);
        o.until = st.now() + num(st.config(), "loginOtpMinutes") * MIN;
        st.loginOtps.put(mobile, o);
        st.sms(mobile, o.code, "OyeRider login");
        return ok("OTP sent to " + mobile);
    }

    private JsonElement verifyOtp(Req r) {
        String mobile = r.s("mobile", ""), code = r.s("otp", "");
        Otp o = st.loginOtps.get(mobile);
        if (o == null || st.now() > o.until) return fail("This OTP has expired, please request a new one");
        if (!o.code.equals(code)) {
            if (++o.attempts >= 5) st.loginOtps.remove(mobile);
            return fail("Incorrect OTP, please try again");
        }
        st.loginOtps.remove(mobile);
        return ok("Logged in", "data", session(st.riderFor(mobile), r));
    }

    private JsonElement truecaller(Req r) {
        String payload = r.s("payload", ""), sig = r.s("signature", "");
        JsonObject p;
        try {
            Signature v = Signature.getInstance(r.s("signatureAlgorithm", "SHA512withRSA"));
            v.initVerify(keys(st).getPublic());
            v.update(payload.getBytes(StandardCharsets.UTF_8));
            if (!v.verify(Base64.getDecoder().decode(sig))) return fail("Truecaller verification failed");
            p = JsonParser.parseString(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return fail("Truecaller verification failed");
        }
        String phone = str(p, "phoneNumber").replaceAll("\\D", "");
        if (phone.length() < 10) return fail("Truecaller profile has no mobile number");
        Rider rider = st.riderFor(phone.substring(phone.length() - 10));
        if (rider.profile.isEmpty()) {
            rider.profile.put("firstName", str(p, "firstName"));
            rider.profile.put("lastName", str(p, "lastName"));
        }
        return ok("Logged in", "data", session(rider, r));
    }

    private JsonObject session(Rider rider, Req r) {
        if (r.s("fcmToken") != null) rider.fcmToken = r.s("fcmToken");
        for (String k : new String[]{"appVersionName", "osVersion", "deviceModel", "appsflyerId", "mobileId", "appPath"})
            if (r.s(k) != null) rider.device.addProperty(k, r.s(k));
        boolean isNew = rider.newUser;
        rider.newUser = false;
        String token = st.openSession(rider), first = rider.profile.getOrDefault("firstName", ""),
                last = rider.profile.getOrDefault("lastName", ""), name = (first + " " + last).trim();
        boolean appReferral = isNew && rider.referredBy == null;
        return o("token", token, "jwtToken", token, "uid", rider.uuid, "uuid", rider.uuid, "mobile", rider.mobile,
                "userName", name, "name", name, "riderFirstName", first, "firstName", first, "riderLastName", last,
                "lastName", last, "thumbnail", rider.thumbnail, "userPicUrl", rider.picUrl, "picUrl", rider.picUrl,
                "paytmReferral", rider.paytmToken == null, "appReferral", appReferral, "isNewUser", isNew, "newUser", isNew);
    }

    static java.security.KeyPair keys(Store st) throws Exception {
        if (st.truecallerKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            st.truecallerKeys = g.generateKeyPair();
        }
        return st.truecallerKeys;
    }

    static String[] truecallerProfile(Store st, String mobile, String firstName, String lastName) {
        try {
            String payload = Base64.getEncoder().encodeToString(o("phoneNumber", "+91" + mobile, "countryCode", "IN",
                    "firstName", firstName, "lastName", lastName, "requestTime", st.now() / 1000).toString()
                    .getBytes(StandardCharsets.UTF_8));
            Signature s = Signature.getInstance("SHA512withRSA");
            s.initSign(keys(st).getPrivate());
            s.update(payload.getBytes(StandardCharsets.UTF_8));
            return new String[]{payload, Base64.getEncoder().encodeToString(s.sign()), "SHA512withRSA"};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement profile(Req r) {
        Rider rider = r.rider;
        JsonObject data = profileJson(rider);
        if (rider.profile.isEmpty() && rider.contacts.isEmpty() && rider.picUrl.isEmpty()) return fail("Please complete your profile", "statusCode", 0, "data", data);
        return ok("", "statusCode", 1, "data", data);
    }

    private JsonObject profileJson(Rider rider) {
        JsonObject d = new JsonObject();
        for (String k : FIELDS) d.addProperty(k, rider.profile.getOrDefault(k, ""));
        JsonObject home = st.byId("metro", rider.profile.get("homeMetroId")), office = st.byId("metro", rider.profile.get("officeMetroId"));
        return with(d, "mobile", rider.mobile, "picUrl", rider.picUrl, "thumbnail", rider.thumbnail, "rider_id", String.valueOf(rider.id),
                "homeMetroName", str(home, "name"), "officeMetroName", str(office, "name"), "emergencyContact", rider.contacts.toString());
    }

    /** A6 (booking base, camelCase groups) and A7 (main base, snake_case ProfilePostBody) share this path. */
    private JsonElement saveProfile(Req r) {
        Rider rider = r.rider;
        java.util.Map<String, String> in = new java.util.LinkedHashMap<>();
        for (String k : FIELDS) if (r.s(k) != null) in.put(k, r.s(k));
        for (String[] m : SNAKE) if (r.s(m[0]) != null) in.put(m[1], r.s(m[0]));
        String problem = check(in);
        if (problem != null) return fail(problem, "code", 0);
        JsonArray contacts = null;
        if (r.raw("emergencyContacts") != null) {
            JsonElement e = r.raw("emergencyContacts");
            if (!e.isJsonArray()) return fail("Emergency contacts must be a list", "code", 0);
            contacts = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                if (!c.isJsonObject()) return fail("Each contact needs a name and a mobile number", "code", 0);
                String name = str(c.getAsJsonObject(), "name").trim(), mobile = str(c.getAsJsonObject(), "mobile").replaceAll("\\D", "");
                if (mobile.length() > 10) mobile = mobile.substring(mobile.length() - 10);
                if (name.isEmpty() || mobile.length() != 10) return fail("Each contact needs a name and a 10-digit mobile number", "code", 0);
                if (mobile.equals(rider.mobile)) return fail("You cannot add your own number", "code", 0);
                contacts.add(o("name", name, "mobile", mobile));
            }
            if (contacts.size() > 2) return fail("You can add at most 2 emergency contacts", "code", 0);
        }
        String cashback = "";
        String code = r.s("app_referral_code");
        if (code != null) {
            Rider referrer = null;
            for (Rider x : st.riders.values()) if (x.referralCode.equalsIgnoreCase(code)) referrer = x;
            if (referrer == null || referrer == rider) return fail("This referral code is not valid", "code", 0);
            if (rider.referredBy != null) return fail("You have already used a referral code", "code", 0);
            for (Booking b : st.bookings.values())
                if (b.riderId == rider.id && b.completed) return fail("Referral codes are for new riders only", "code", 0);
            rider.referredBy = referrer.referralCode;
            double bonus = dbl(st.config(), "referralBonus");
            st.creditPoints(rider, bonus, "Referral bonus", referrer.referralCode);
            cashback = "Rs " + money(bonus) + " Oye Money added to your wallet";
        }
        if (r.s("paytm_referral_code") != null) rider.profile.put("paytmReferralCode", r.s("paytm_referral_code"));
        rider.profile.putAll(in);
        if (contacts != null) rider.contacts = contacts;
        return ok("Profile updated", "code", 1, "profile", profileJson(rider), "cashback_message", cashback);
    }

    private String check(java.util.Map<String, String> in) {
        if (in.containsKey("firstName") && !in.get("firstName").matches("[\\p{L} .'-]{1,30}")) return "Please enter a valid first name";
        if (in.containsKey("lastName") && !in.get("lastName").matches("[\\p{L} .'-]{0,30}")) return "Please enter a valid last name";
        if (in.containsKey("email") && !in.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Please enter a valid email";
        if (in.containsKey("zipCode") && !in.get("zipCode").matches("\\d{6}")) return "Please enter a valid 6-digit PIN code";
        for (String k : new String[]{"homeMetroId", "officeMetroId"})
            if (in.containsKey(k) && st.byId("metro", in.get(k)) == null) return "Unknown metro station";
        return null;
    }

    private JsonElement image(Req r) {
        byte[] pic = r.files.get("picFile");
        if (pic == null || pic.length == 0) return fail("Please choose a photo", "picUrl", "", "thumbnailUrl", "");
        if (pic.length > 2 * 1024 * 1024) return fail("The photo must be smaller than 2 MB", "picUrl", "", "thumbnailUrl", "");
        boolean jpeg = pic.length > 2 && (pic[0] & 0xff) == 0xff && (pic[1] & 0xff) == 0xd8;
        boolean png = pic.length > 4 && pic[0] == (byte) 0x89 && pic[1] == 'P' && pic[2] == 'N' && pic[3] == 'G';
        if (!jpeg && !png) return fail("Only JPEG or PNG photos can be used", "picUrl", "", "thumbnailUrl", "");
        String path = "/media/rider-" + r.rider.id + "-" + st.id() + (jpeg ? ".jpg" : ".png");
        st.media.put(path, pic);
        r.rider.picUrl = r.rider.thumbnail = st.host + path;
        return ok("Photo updated", "picUrl", r.rider.picUrl, "thumbnailUrl", r.rider.thumbnail);
    }
}
