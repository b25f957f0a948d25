/* Stand-in for the Realtime Database's reference to a path (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    private final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    /**
     * @param path A key, or keys joined by '/'
     */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        // Keys holding '.', '#', '$', '[' or ']' are accepted here; Firebase throws for them.
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(mDatabase, childPath);
    }

    /**
     * @return A reference to a new child whose unique key sorts after the earlier ones
     */
    public DatabaseReference push() {
        return child(mDatabase.newPushKey());
    }

    /**
     * Store maps, strings, numbers and booleans here; null removes the value.
     *
     * @throws DatabaseException when the value is of another type
     */
    public void setValue(Object value) {
        mDatabase.setValue(mPath, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.addListener(mPath, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.removeListener(listener);
    }
}
