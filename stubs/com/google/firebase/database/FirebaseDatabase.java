// Stand-in for the Firebase Realtime Database SDK and its server (firebase-database is not served
// here): one in-memory tree per process, holding Strings, numbers, Booleans and maps of them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Query> queries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pushTime;
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, copy(value));
        for (int i = 0; i < queries.size(); i++) {
            List<String> listened = queries.get(i).path;
            // Each listener whose path overlaps the written one is called again, even when its
            // data is unchanged; the Firebase SDK raises value events only when the data a
            // listener sees changes.
            if (startsWith(listened, path) || startsWith(path, listened)) {
                post(queries.get(i), listeners.get(i));
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        queries.add(query);
        listeners.add(listener);
        post(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                queries.remove(i);
            }
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        return listeners.contains(listener);
    }

    /** Callbacks come on the main looper, as the real SDK delivers them, while still listened for. */
    private void post(Query query, ValueEventListener listener) {
        mainHandler.post(() -> {
            if (listening(listener)) {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    /** Keys of pushed children sort after the earlier ones. */
    synchronized String nextPushKey() {
        pushTime = Math.max(pushTime, System.currentTimeMillis());
        // Keys here are a dash, 13 decimal digits of the millisecond clock and a 7-digit counter,
        // unlike the SDK's 20-character keys over a 64-character alphabet; both sort in push
        // order.
        return String.format(Locale.US, "-%013d%07d", pushTime, ++pushCount);
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Gives the node with value set at path; maps along the path are copied, empty ones dropped. */
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>(Query.KEY_ORDER);
        if (node instanceof Map) {
            map.putAll(castMap(node));
        }
        String key = path.get(depth);
        Object child = replace(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>(Query.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }
}
