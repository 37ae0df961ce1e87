// Part of the server stand-in for the app's backends: home feed, banners, app metadata and the update check.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeApi {
    private static final String[] SECTIONS = {"home_top", "home_subscription", "home_offer", "home_book_ride", "home_map"};
    private final Store st;

    HomeApi(StubServer s, Store st) {
        this.st = st;
        s.on("M", "GET", "home/v2/banner/{region_id}", this::feed);
        s.on("B", "GET", "home/banner", this::banners);
        s.on("B", "GET", "app/metadata", r -> {
            JsonObject c = st.config(), out = ok("");
            for (String k : new String[]{"tncUrl", "paytmProd", "websiteUrl", "supportNumber", "faqUrl", "placeSearchDelay",
                    "locationAccuracy", "locationTimeOut", "gamezone", "rideViaOtp"}) out.add(k, c.get(k));
            return out;
        });
        s.on("M", "POST", "app/checkupdate", r -> {
            JsonObject v = st.seed.getAsJsonObject("appVersion");
            int code = r.i("app_version_code", 0);
            boolean force = code < num(v, "minimum"), soft = !force && code < num(v, "latest");
            return ok(force ? "Please update the app to continue" : soft ? "A new version is available" : "",
                    "force_update", force, "soft_update", soft, "url", str(v, "url"));
        });
    }

    static void release(Store st, int latest, int minimum) {
        JsonObject v = st.seed.getAsJsonObject("appVersion");
        v.addProperty("latest", latest);
        v.addProperty("minimum", minimum);
    }

    private static boolean inRegion(JsonObject banner, Integer regionId) {
        Integer r = optInt(banner, "regionId");
        return r == null || regionId == null || r.equals(regionId);
    }

    private JsonElement feed(Req r) {
        JsonObject region = st.region(r.in("region_id"));
        if (region == null)
            for (JsonObject x : st.list("regions")) if (region == null && flag(x, "active")) region = x;
        int id = num(region, "id");
        JsonObject banners = new JsonObject();
        for (String section : SECTIONS) banners.add(section, new JsonArray());
        for (JsonObject b : st.list("banners"))
            if (str(b, "category").equals("HOME") && inRegion(b, id))
                banners.getAsJsonArray(str(b, "section")).add(o("id", num(b, "id"), "name", str(b, "name"), "type", str(b, "type"),
                        "url", str(b, "url"), "attribute", b.get("attribute")));
        return ok("", "region_id", id, "banners", banners);
    }

    private JsonElement banners(Req r) {
        String category = r.s("category"), type = r.s("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.list("banners")) {
            if (str(b, "category").equals("HOME") || (category != null && !str(b, "category").equalsIgnoreCase(category))) continue;
            if ((type != null && !str(b, "type").equalsIgnoreCase(type)) || !inRegion(b, r.in("regionId"))) continue;
            JsonElement attr = b.get("attribute");
            out.add(o("id", num(b, "id"), "name", str(b, "name"), "category", str(b, "category"), "type", str(b, "type"),
                    "url", str(b, "url"), "state", 1, "regionId", str(b, "regionId"), "baseUrl", str(st.config(), "s3BaseUrl"),
                    "attribute", attr == null ? null : attr.toString(), "attributes", b.get("attributes")));
        }
        return ok(out.isEmpty() ? "No banners" : "", "code", 0, "data", out);
    }
}
