// Stand-in for Firebase Instance ID: on a device, Google Play services and Google's installation
// servers issue the app instance's id and FCM token, and neither is on this host. The id and token
// are made here once per app install and kept in the app's preferences until its data is cleared.
package com.google.firebase.iid;

import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_instance_id", 0);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (!prefs.contains("token")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).putString("token", id + ":" + UUID.randomUUID()).commit();
        }
        String id = prefs.getString("id", null), token = prefs.getString("token", null);
        return Tasks.forResult(new InstanceIdResult() {
            @Override public String getId() { return id; }
            @Override public String getToken() { return token; }
        });
    }
}
