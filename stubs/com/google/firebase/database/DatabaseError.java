// Replacement for the Firebase Realtime Database's DatabaseError; the in-memory tree never fails a read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
