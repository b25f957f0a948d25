/* Stand-in for the Realtime Database's error (see FirebaseDatabase), handed to onCancelled. */
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    public DatabaseError(String message) {
        mMessage = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(mMessage);
    }
}
