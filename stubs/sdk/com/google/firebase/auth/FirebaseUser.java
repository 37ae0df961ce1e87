// Stand-in for Firebase Auth's FirebaseUser: the user a custom token signs in (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }
}
