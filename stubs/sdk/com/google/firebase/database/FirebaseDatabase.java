// Stand-in for the Firebase Realtime Database (not served here): a small working replacement that reads
// the nodes the backend keeps (the server stand-in serves them at <server>/db/<path>.json, the server
// being the host of BuildConfig.BOOKING_URL) and delivers each change to its listeners on the main
// thread. Reads need a signed-in user of the same app, as the database's rules do.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.weldaria.oyerider.BuildConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final FirebaseApp app;
    final String root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        URI booking = URI.create(BuildConfig.BOOKING_URL);
        this.root = booking.getScheme() + "://" + booking.getRawAuthority() + "/db/";
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app.getName(), name -> new FirebaseDatabase(app));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
