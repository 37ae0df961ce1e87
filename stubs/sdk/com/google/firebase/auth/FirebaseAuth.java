// Stand-in for Firebase Auth (not served here): a plain sign-in that accepts the custom token the
// backend issued (GET rider's firebase_client_token) and keeps the signed-in user per Firebase app.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app.getName(), name -> new FirebaseAuth());
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        currentUser = new FirebaseUser(token);
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }
}
