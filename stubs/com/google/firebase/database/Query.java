// Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): a path with the ordering,
// filter and limit the app asks for.
package com.google.firebase.database;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    /** Firebase's key order: integer keys first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, limit);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderBy, equalTo, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Calls back now with the current data, and again after each write that touches it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** Stops the listener's callbacks, those already posted included. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        Object node = database.read(path);
        if (node instanceof Map) {
            Map<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> child : FirebaseDatabase.castMap(node).entrySet()) {
                if (children.size() == limit) {
                    break;
                }
                if (orderBy == null || equalTo == null || child.getValue() instanceof Map
                        && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                    children.put(child.getKey(), child.getValue());
                }
            }
            node = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
