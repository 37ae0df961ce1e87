// Part of the server stand-in for the app's backends: regions, stands, search, geocoding and metro stations.
package com.weldaria.oyerider.stub;

import static com.weldaria.oyerider.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PlacesApi {
    private final Store st;

    PlacesApi(StubServer s, Store st) {
        this.st = st;
        s.on("B", "GET", "booking/v3/location/history", this::preSearch);
        s.on("B", "GET", "booking/v2/location/history", this::preSearch);
        s.on("B", "GET", "booking/pickup/drop/search", this::search);
        s.on("B", "GET", "booking/nearby/stands", this::nearby);
        s.on("B", "GET", "google/reverse/geocoding", this::reverse);
        s.on("B", "GET", "google/geocode/placeid", r -> {
            for (JsonObject p : st.list("places"))
                if (str(p, "placeId").equals(r.s("placeId"))) return ok("", "data", o("lat", dbl(p, "lat"), "lon", dbl(p, "lon")));
            return fail("Unknown place", "data", o("lat", 0.0, "lon", 0.0));
        });
        s.on("B", "GET", "booking/v2/destination/stands", this::destinations);
        s.on("B", "GET", "booking/v3/region", this::regionDetails);
        s.on("M", "GET", "region/stand/{region_id}", r -> {
            JsonObject region = st.region(r.in("region_id"));
            if (region == null) return fail("Unknown region", "stands", new JsonArray(), "book_ride_number", "");
            List<JsonObject> stands = new ArrayList<>();
            for (JsonObject x : st.standsIn(num(region, "id"))) stands.add(o("id", num(x, "id"), "name", str(x, "name")));
            return ok("", "stands", stands, "book_ride_number", str(region, "bookRideNumber"));
        });
        s.on("B", "GET", "booking/route/stands", r -> {
            JsonObject route = r.in("routeId") == null ? null : st.route(r.in("routeId"));
            if (route == null) return fail("Unknown route", "data", new JsonArray());
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : route.getAsJsonArray("stands"))
                out.add(o("id", id.getAsInt(), "name", str(st.stand(id.getAsInt()), "name")));
            return ok(str(route, "name"), "data", out);
        });
        s.on("B", "GET", "booking/vehicles/active", this::vehicles);
        s.on("M", "GET", "region", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject region : st.list("regions")) {
                List<JsonObject> routes = new ArrayList<>();
                for (JsonObject route : list(region.getAsJsonArray("routes")))
                    routes.add(o("id", num(route, "id"), "name", str(route, "name"), "region_id", num(region, "id")));
                out.add(o("id", num(region, "id"), "name", str(region, "name"), "active", flag(region, "active"),
                        "region_types", str(region, "region_types"), "routes", routes));
            }
            return ok("", "regions", out);
        });
        s.on("M", "GET", "metro", r -> ok("", "metro", st.seed.get("metro")));
    }

    private JsonObject row(JsonObject stand, Double refLat, Double refLon, int freq, String title) {
        return o("id", num(stand, "id"), "name", str(stand, "name"), "subName", str(stand, "subName"),
                "lat", dbl(stand, "lat"), "lon", dbl(stand, "lon"), "icon", "icons/stand.png", "frequency", freq,
                "frequencyText", freq > 0 ? "Booked " + freq + (freq == 1 ? " time" : " times") : "",
                "distanceText", refLat == null ? "" : distText(km(refLat, refLon, dbl(stand, "lat"), dbl(stand, "lon"))),
                "placeId", "", "backgroundColor", "#FFFFFF", "title", title);
    }

    private static JsonObject cat(String title, String icon, List<JsonObject> rows) {
        return o("title", title, "icon", icon, "backgroundColor", "#F5F5F5", "data", rows);
    }

    /** Stands of past bookings (pickups or destinations), most recent first, with their counts. */
    private Map<JsonObject, Integer> history(Rider rider, boolean pickups, Integer regionId, Integer fromStand) {
        Map<Integer, Integer> count = new LinkedHashMap<>();
        List<Booking> all = new ArrayList<>(st.bookings.values());
        java.util.Collections.reverse(all);
        for (Booking b : all) {
            Integer id = pickups ? b.startStandId : b.endStandId;
            if (b.riderId != rider.id || id == null || (regionId != null && b.regionId != regionId)) continue;
            if (fromStand != null && !fromStand.equals(b.startStandId)) continue;
            count.merge(id, 1, Integer::sum);
        }
        Map<JsonObject, Integer> out = new LinkedHashMap<>();
        count.forEach((id, n) -> out.put(st.stand(id), n));
        return out;
    }

    private JsonObject standAt(Double lat, Double lon) {
        if (lat == null || lon == null) return null;
        for (JsonObject s : st.list("stands")) if (km(lat, lon, dbl(s, "lat"), dbl(s, "lon")) < 0.05) return s;
        return null;
    }

    private Integer regionOf(Req r, Double lat, Double lon) {
        if (r.in("regionId") != null && st.region(r.in("regionId")) != null) return r.in("regionId");
        JsonObject region = lat == null ? null : st.regionAt(lat, lon);
        return region == null ? null : num(region, "id");
    }

    private JsonObject preSearchData(List<JsonObject> recent, List<JsonObject> nearby, boolean destination,
                                     List<JsonObject> places, List<JsonObject> stands, boolean standTab) {
        return o("locateOnMap", true, "mapOnTop", false, "tabsEnable", true, "standTabEnabled", standTab,
                "infoGraphicTextEnable", false, "infoGraphic", o("fileName", "", "text", ""), "categoryTitleEnable", true,
                "charSearchLimit", 2, "S3BaseUrl", str(st.config(), "s3BaseUrl"), "tabDisabledDetails", a("recent", "nearby"),
                "tabEnabledDetails", a(
                        o("title", "Oye Stands", "defaultTab", true, "tabType", "oyeStands", "categoryKeys", a("recent", "nearby")),
                        o("title", "Search address", "defaultTab", false, "tabType", "googleAddress", "categoryKeys", a("recent"))),
                "categoryWiseInfo", o("recent", cat("Recent", "icons/recent.png", recent),
                        "nearby", cat(destination ? "Stands on your routes" : "Stands near you", "icons/stand.png", nearby)),
                "searchSuggestionResponse", o("googleAddress", cat("Places", "icons/place.png", places),
                        "oyeStands", cat("Oye Stands", "icons/stand.png", stands)),
                "searchListOrder", a("oyeStands", "googleAddress"));
    }

    private JsonElement preSearch(Req r) {
        Double cLat = r.dn("currentLat"), cLon = r.dn("currentLon"), pLat = r.dn("pickupLat"), pLon = r.dn("pickupLon");
        if (cLat != null) { r.rider.lat = cLat; r.rider.lon = cLon; }
        boolean destination = r.i("locationType", 1) == 2;
        Integer regionId = regionOf(r, cLat != null ? cLat : pLat, cLat != null ? cLon : pLon);
        List<JsonObject> recent = new ArrayList<>(), nearby = new ArrayList<>();
        if (regionId == null)
            return fail(st.text("noServiceArea"), "data", preSearchData(recent, nearby, destination, recent, recent, true));
        JsonObject pickup = destination ? standAt(pLat, pLon) : null;
        Double refLat = destination && pLat != null ? pLat : cLat, refLon = destination && pLat != null ? pLon : cLon;
        history(r.rider, !destination, regionId, null).forEach((s, n) -> {
            if (s != pickup) recent.add(row(s, refLat, refLon, n, "Recent"));
        });
        List<JsonObject> pool = pickup != null ? st.reachable(num(pickup, "id")) : st.standsIn(regionId);
        if (refLat != null) pool = st.nearest(pool, refLat, refLon);
        for (JsonObject s : pool.subList(0, Math.min(10, pool.size()))) nearby.add(row(s, refLat, refLon, 0, "Nearby"));
        return ok("", "data", preSearchData(recent, nearby, destination, new ArrayList<>(), new ArrayList<>(), true));
    }

    private JsonElement search(Req r) {
        Double cLat = r.dn("currentLat"), cLon = r.dn("currentLon");
        Integer regionId = regionOf(r, cLat, cLon);
        String key = r.s("searchKey", "").toLowerCase();
        List<JsonObject> stands = new ArrayList<>(), places = new ArrayList<>();
        List<JsonObject> pool = st.standsIn(regionId);
        if (cLat != null) pool = st.nearest(pool, cLat, cLon);
        for (JsonObject s : pool)
            if ((str(s, "name") + " " + str(s, "subName")).toLowerCase().contains(key)) stands.add(row(s, cLat, cLon, 0, "Oye Stands"));
        for (JsonObject p : st.list("places")) {
            JsonObject pr = st.regionAt(dbl(p, "lat"), dbl(p, "lon"));
            if (!(str(p, "name") + " " + str(p, "subName")).toLowerCase().contains(key) || key.isEmpty()) continue;
            if (regionId != null && (pr == null || num(pr, "id") != regionId)) continue;
            JsonObject x = row(p, cLat, cLon, 0, "Places");
            x.addProperty("id", 0);
            x.addProperty("placeId", str(p, "placeId"));
            x.addProperty("icon", "icons/place.png");
            places.add(x);
        }
        boolean standTab = r.s("standTabEnabled") == null || r.b("standTabEnabled");
        if (r.b("tabUiEnabled")) (standTab ? places : stands).clear(); // with tabs, each tab gets its own category
        String message = stands.isEmpty() && places.isEmpty() ? "No results for \"" + r.s("searchKey", "") + "\"" : "";
        return with(o("status", true, "message", message), "data",
                preSearchData(new ArrayList<>(), new ArrayList<>(), false, places, stands, standTab));
    }

    private JsonElement nearby(Req r) {
        Double cLat = r.dn("currentLat"), cLon = r.dn("currentLon");
        double mLat = r.d("markerLat", cLat == null ? 0 : cLat), mLon = r.d("markerLon", cLon == null ? 0 : cLon);
        boolean destination = r.i("locationType", 1) == 2;
        Integer pickupId = r.in("pickupId");
        JsonObject region = st.regionAt(mLat, mLon);
        List<JsonObject> stands = new ArrayList<>(), dest = new ArrayList<>();
        if (pickupId != null && st.stand(pickupId) != null) {
            JsonObject p = st.stand(pickupId);
            for (JsonObject x : st.nearest(st.reachable(pickupId), dbl(p, "lat"), dbl(p, "lon")))
                dest.add(row(x, dbl(p, "lat"), dbl(p, "lon"), 0, "Destinations"));
        } else if (r.b("includeRideHistory")) {
            history(r.rider, !destination, region == null ? null : num(region, "id"), null)
                    .forEach((x, n) -> dest.add(row(x, cLat, cLon, n, "Recent")));
        }
        JsonObject data = o("s3BaseUrl", str(st.config(), "s3BaseUrl"), "oyeStands", stands,
                "riderFilteredOyeStands", cat(pickupId != null ? "Destinations" : "Recent", "icons/stand.png", dest),
                "pickUpHeaderInfo", o("visibility", true, "timer", 5, "title", st.text("pickupTitle")),
                "dropHeaderInfo", o("visibility", true, "timer", 5, "title", st.text("dropTitle")),
                "dragMarkerMsg", st.text("dragMarkerMsg"), "rideTypeVisibility", region != null && flag(region, "privateRides"),
                "confirmPickupInfo", st.text("confirmPickupInfo"), "pickupAwayWarning", st.text("pickupAwayWarning"),
                "noStandInfo", st.text("noStandInfo"), "noServiceArea", st.text("noServiceArea"));
        String stamp = Instant.ofEpochMilli(st.now()).toString();
        if (region == null) return fail(st.text("noServiceArea"), "code", 1, "data", data, "timestamp", stamp);
        List<JsonObject> pool = destination && pickupId != null ? st.reachable(pickupId) : st.standsIn(num(region, "id"));
        for (JsonObject x : st.nearest(pool, mLat, mLon)) {
            if (km(mLat, mLon, dbl(x, "lat"), dbl(x, "lon")) > dbl(st.config(), "standRadiusKm")) break;
            double from = cLat != null ? km(cLat, cLon, dbl(x, "lat"), dbl(x, "lon")) : km(mLat, mLon, dbl(x, "lat"), dbl(x, "lon"));
            stands.add(o("id", num(x, "id"), "name", str(x, "name"), "subName", str(x, "subName"), "distanceText", distText(from),
                    "oyeStandId", str(x, "id"), "regionId", num(x, "regionId"), "lat", dbl(x, "lat"), "lon", dbl(x, "lon")));
        }
        data.add("oyeStands", j(stands));
        if (stands.isEmpty()) return fail(st.text("noStandInfo"), "code", 2, "data", data, "timestamp", stamp);
        return ok("", "code", 0, "data", data, "timestamp", stamp);
    }

    private JsonElement reverse(Req r) {
        String[] ll = r.s("latlng", "").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lon = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return fail("Invalid location", "data", "");
        }
        TreeMap<Double, String> near = new TreeMap<>();
        for (String key : new String[]{"places", "stands"})
            for (JsonObject p : st.list(key)) near.put(km(lat, lon, dbl(p, "lat"), dbl(p, "lon")), str(p, "name") + ", " + str(p, "subName"));
        JsonObject region = st.regionAt(lat, lon);
        String where = String.format(java.util.Locale.US, "%.5f, %.5f", lat, lon);
        if (near.firstKey() < 0.3) return ok("", "data", near.firstEntry().getValue());
        if (near.firstKey() < 1.5) return ok("", "data", "Near " + near.firstEntry().getValue());
        return ok("", "data", region == null ? where : where + ", " + str(region, "name"));
    }

    private JsonObject pickupStand(JsonObject s, Double refLat, Double refLon) {
        return o("id", num(s, "id"), "name", str(s, "name"), "lat", dbl(s, "lat"), "lon", dbl(s, "lon"), "regionId", num(s, "regionId"),
                "placeId", "", "secondaryName", str(s, "subName"), "isGoogleAddress", false,
                "distanceText", refLat == null ? "" : distText(km(refLat, refLon, dbl(s, "lat"), dbl(s, "lon"))));
    }

    private JsonElement destinations(Req r) {
        JsonObject pickup = st.stand(r.in("pickupStandId"));
        if (pickup == null) return fail("Please choose a pickup stand", "statusCode", 1, "data", new JsonArray(), "frequentStands", new JsonArray());
        double lat = dbl(pickup, "lat"), lon = dbl(pickup, "lon");
        List<JsonObject> data = new ArrayList<>(), frequent = new ArrayList<>();
        for (JsonObject s : st.nearest(st.reachable(num(pickup, "id")), lat, lon)) data.add(pickupStand(s, lat, lon));
        history(r.rider, false, null, num(pickup, "id")).forEach((s, n) -> frequent.add(pickupStand(s, lat, lon)));
        return ok(data.isEmpty() ? "No destinations from this stand" : "", "statusCode", 0, "data", data, "frequentStands", frequent);
    }

    private JsonElement regionDetails(Req r) {
        Double lat = r.dn("lat"), lon = r.dn("lon");
        JsonObject region = lat == null || lon == null ? null : st.regionAt(lat, lon);
        List<JsonObject> insta = new ArrayList<>(), pickups = new ArrayList<>(), all = new ArrayList<>(), metro = new ArrayList<>();
        if (region == null)
            return fail(st.text("noServiceArea"), "statusCode", 1, "id", null, "name", "", "vbnPrefix", "", "instaStands", insta,
                    "pickupStands", pickups, "standList", all, "metroStands", metro, "transportTypeIds", "", "bookingType", new JsonArray());
        r.rider.lat = lat;
        r.rider.lon = lon;
        int id = num(region, "id");
        List<JsonObject> near = st.nearest(st.standsIn(id), lat, lon);
        for (JsonObject s : near) {
            JsonObject ps = pickupStand(s, lat, lon);
            all.add(ps);
            if (pickups.size() < 5) pickups.add(ps);
            if (km(lat, lon, dbl(s, "lat"), dbl(s, "lon")) <= dbl(st.config(), "standRadiusKm")) insta.add(ps);
            if (str(s, "name").contains("Metro")) metro.add(ps);
        }
        java.util.Set<Integer> types = new java.util.TreeSet<>();
        for (Vehicle v : st.vehicles.values()) if (v.regionId == id) types.add(v.transportTypeId);
        List<JsonObject> typeNames = new ArrayList<>();
        for (int t : types) typeNames.add(o("id", t, "name", str(st.transport(t), "name")));
        boolean priv = flag(region, "privateRides");
        return ok("", "statusCode", 0, "id", id, "name", str(region, "name"), "vbnPrefix", str(region, "vbnPrefix"),
                "instaStands", insta, "pickupStands", pickups, "standList", all, "metroStands", metro,
                "bookingType", a(o("active", 1, "name", "Book a seat"), o("active", insta.isEmpty() ? 0 : 1, "name", "Find nearby")),
                "instaMode", o("instantBooking", !insta.isEmpty(), "message", insta.isEmpty() ? "No stand near you" : ""),
                "shareMode", o("id", 1, "status", true, "message", ""),
                "privateMode", o("id", 2, "status", priv, "message", priv ? "" : "Private rides are not available here"),
                "locateOnMap", true, "instantBooking", insta.isEmpty() ? 0 : 1,
                "transportTypeIds", String.join(",", types.stream().map(String::valueOf).toList()),
                "paymentMode", o("mode", "CASH", "default", true, "active", true, "balance", 0, "remainingRides", 0, "lowBalance", 0),
                "transportTypeName", typeNames,
                "metaData", o("rideViaOtp", flag(st.config(), "rideViaOtp") ? 1 : 0, "rideViaOtpAlert", "Share this OTP with your driver", "rideViaQr", 1));
    }

    private JsonElement vehicles(Req r) {
        Double lat = r.dn("lat"), lon = r.dn("lon");
        Integer regionId = regionOf(r, lat, lon);
        if (regionId == null) return fail(st.text("noServiceArea"), "data", new JsonArray());
        Map<Integer, Vehicle> best = new TreeMap<>();
        Map<Integer, Integer> eta = new TreeMap<>();
        for (Vehicle v : st.vehicles.values()) {
            if (v.regionId != regionId || v.booking != null) continue;
            int e = lat == null ? 0 : st.etaMin(v, lat, lon);
            if (!eta.containsKey(v.transportTypeId) || e < eta.get(v.transportTypeId)) { eta.put(v.transportTypeId, e); best.put(v.transportTypeId, v); }
        }
        List<JsonObject> out = new ArrayList<>();
        best.forEach((t, v) -> out.add(o("transportTypeId", String.valueOf(t), "minEta", String.valueOf(eta.get(t)),
                "lat", String.valueOf(v.lat), "lon", String.valueOf(v.lon))));
        return ok(out.isEmpty() ? "No vehicles nearby right now" : "", "data", out);
    }
}
