/*
 * Stand-in for the Firebase Realtime Database (firebase-database is not served here): a small working
 * replacement of the server, in memory, with only the members that the app calls. Its starting content
 * is read from the JSON file that the system property firebase.database.json names (empty without one).
 * Listeners get the data under their path at once and again after every change there, on the main thread,
 * until they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    public static final String JSON_PROPERTY = "firebase.database.json";

    // The database's key order: keys that are integers first, in numeric order, then the others as strings
    private static final String INTEGER_KEY = "0|-?[1-9]\\d{0,8}";
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean integerA = a.matches(INTEGER_KEY);
            boolean integerB = b.matches(INTEGER_KEY);
            if (integerA && integerB) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            } else if (integerA != integerB) {
                return integerA ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase sInstance;

    // The whole tree: null, a String, Long, Double, Boolean, or a map ordered by KEY_ORDER. Never changed
    // in place, so that an old root still holds the data as it was.
    private Object mRoot;
    private final List<Object[]> mListeners = new ArrayList<>();
    private long mLastPushKey;

    private FirebaseDatabase(Object root) {
        mRoot = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            String file = System.getProperty(JSON_PROPERTY);
            try {
                sInstance = new FirebaseDatabase(file == null ? null
                        : normalize(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new DatabaseException("Can't read " + file + ": " + e.getMessage());
            }
        }
        return sInstance;
    }

    /**
     * @param path Keys joined by '/'; "/" is the root
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.<String>emptyList()).child(path);
    }

    synchronized String newPushKey() {
        mLastPushKey = Math.max(mLastPushKey + 1, System.currentTimeMillis() * 1000);
        // Keys here are '-' and 19 digits, not Firebase's mix of letters and digits.
        return String.format("-%019d", mLastPushKey);
    }

    synchronized void setValue(List<String> path, Object value) {
        Object oldRoot = mRoot;
        mRoot = put(oldRoot, path, 0, normalize(value));
        for (Object[] listener : mListeners) {
            @SuppressWarnings("unchecked")
            List<String> listenerPath = (List<String>) listener[0];
            Object before = get(oldRoot, listenerPath);
            Object after = get(mRoot, listenerPath);
            if (!Objects.equals(before, after)) {
                deliver(listenerPath, listener[1], before, after);
            }
        }
    }

    synchronized void addListener(List<String> path, Object listener) {
        mListeners.add(new Object[]{path, listener});
        deliver(path, listener, null, get(mRoot, path));
    }

    synchronized void removeListener(Object listener) {
        for (Iterator<Object[]> it = mListeners.iterator(); it.hasNext(); ) {
            if (it.next()[1] == listener) {
                it.remove();
            }
        }
    }

    private synchronized boolean isListening(Object listener) {
        for (Object[] registered : mListeners) {
            if (registered[1] == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Post to the main thread what a listener at the path hears of a change from before to after, unless
     * it is removed by then.
     */
    private void deliver(List<String> path, final Object listener, final Object before, final Object after) {
        final String key = path.isEmpty() ? null : path.get(path.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isListening(listener)) {
                    return;
                }
                if (listener instanceof ValueEventListener) {
                    ((ValueEventListener) listener).onDataChange(new DataSnapshot(key, after));
                    return;
                }
                ChildEventListener childListener = (ChildEventListener) listener;
                Map<String, Object> oldChildren = children(before);
                Map<String, Object> newChildren = children(after);
                for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
                    if (!newChildren.containsKey(child.getKey())) {
                        childListener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                    }
                }
                String previousKey = null;
                for (Map.Entry<String, Object> child : newChildren.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    if (!oldChildren.containsKey(child.getKey())) {
                        childListener.onChildAdded(snapshot, previousKey);
                    } else if (!oldChildren.get(child.getKey()).equals(child.getValue())) {
                        childListener.onChildChanged(snapshot, previousKey);
                    }
                    previousKey = child.getKey();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
        }
        return node;
    }

    /**
     * @return A copy of the node with the value at the path from index i on; null where it is empty
     */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * @return The value as the database keeps it: maps ordered by key, whole numbers as Long
     */
    private static Object normalize(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putNormalized(map, key, json.opt(key));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putNormalized(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Lists and plain objects throw here; Firebase stores a list as children keyed by
            // index and an object by its getters and public fields.
            throw new DatabaseException("Failed to parse node with class " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNormalized(Map<String, Object> map, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            map.put(key, child);
        }
    }
}
