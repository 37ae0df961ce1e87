// Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a value
// listener polls its node in the background and is told, on the main thread, of the first value and of
// every change; without a signed-in user it is cancelled with PERMISSION_DENIED.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Unlike the Firebase client, which keeps one live connection and applies the database's
 * server-side rules, this stub polls each listened node over HTTP every 200 ms and checks only for
 * a signed-in user.
 */
public class DatabaseReference {
    private static final long POLL_MILLIS = 200;
    private static final ScheduledExecutorService POLLER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "database-poller");
        t.setDaemon(true);
        return t;
    });
    private static final Map<ValueEventListener, ScheduledFuture<?>> POLLS = new ConcurrentHashMap<>();

    private final FirebaseDatabase database;
    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The path is joined as given, without the Firebase client's check that throws on characters
     * such as '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (FirebaseAuth.getInstance(database.app).getCurrentUser() == null) {
            main.post(() -> listener.onCancelled(new DatabaseError(DatabaseError.PERMISSION_DENIED,
                    "Permission denied: no signed-in user may read " + path)));
            return listener;
        }
        String[] last = {null};
        POLLS.put(listener, POLLER.scheduleWithFixedDelay(() -> {
            String json;
            try {
                json = read();
            } catch (IOException e) {
                return; // offline: the database retries, as the real client does
            }
            if (json.equals(last[0])) return;
            last[0] = json;
            main.post(() -> {
                if (POLLS.containsKey(listener)) listener.onDataChange(new DataSnapshot(getKey(), json));
            });
        }, 0, POLL_MILLIS, TimeUnit.MILLISECONDS));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        ScheduledFuture<?> poll = POLLS.remove(listener);
        if (poll != null) poll.cancel(false);
    }

    private String read() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(database.root + path + ".json").openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
