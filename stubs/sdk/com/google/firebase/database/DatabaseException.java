// Stand-in for the Firebase Realtime Database's DatabaseException: a node that does not map onto a class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
