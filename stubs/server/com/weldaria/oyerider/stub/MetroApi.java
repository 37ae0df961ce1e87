// Part of the server stand-in for the app's backends: linked metro cards and the short-lived ride OTP.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MetroApi {
    MetroApi(StubServer s, Store st) {
        s.on("M", "GET", "rider/metrocard", r -> {
            List<JsonObject> cards = new ArrayList<>();
            for (Card c : r.rider.cards)
                cards.add(o("id", c.id, "name", c.name, "card_identifier", c.identifier, "card_type_id", c.typeId, "active", "1"));
            return ok(cards.isEmpty() ? "No metro card is linked yet" : "", "cards", cards);
        });
        s.on("M", "POST", "rider/metrocard", r -> {
            Card card = null;
            for (Card c : r.rider.cards) if (Integer.valueOf(c.id).equals(r.in("card_id"))) card = c;
            if (card == null) return fail("Card not found");
            if (r.b("deactivate")) {
                r.rider.cards.remove(card);
                return ok("Card unlinked");
            }
            String name = r.s("name");
            if (name == null || name.length() > 30) return fail("Please enter a name of up to 30 characters");
            card.name = name;
            return ok("Card renamed");
        });
        s.on("M", "GET", "rider/auth/otp", r -> {
            Rider rider = r.rider;
            if (rider.cards.isEmpty()) return fail("Link a metro card first", "otp", "");
            int minutes = num(st.config(), "rideOtpMinutes");
            if (rider.rideOtp == null || st.now() > rider.rideOtpUntil) {
                rider.rideOtp = st.digits(4);
                rider.rideOtpUntil = st.now() + minutes * MIN;
            }
            return ok("Share this OTP with your driver. It is valid for " + minutes + " minutes", "otp", rider.rideOtp);
        });
    }

    static int link(Store st, String mobile, String identifier, String name) {
        Rider rider = st.riderByMobile(mobile);
        for (Card c : rider.cards) if (c.identifier.equals(identifier)) throw new IllegalStateException("card already linked");
        Card c = new Card();
        c.id = st.id();
        c.identifier = identifier;
        c.name = name;
        c.typeId = 1;
        rider.cards.add(c);
        return c.id;
    }
}
