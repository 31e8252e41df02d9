// Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): the data at a location
// when a listener is called.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String childKey : path.split("/")) {
            Object node = snapshot.value instanceof Map ? ((Map<?, ?>) snapshot.value).get(childKey) : null;
            snapshot = new DataSnapshot(childKey, node);
        }
        return snapshot;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : FirebaseDatabase.castMap(value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    /** A new instance whose public fields are filled from the children of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // Only public fields are filled in this stub, and any non-null value becomes a String
            // for a String field; the Firebase SDK also uses setters and fails when a number or
            // Boolean meets a String field.
            for (Field field : valueType.getFields()) {
                Object fieldValue = child(field.getName()).value;
                if (fieldValue != null) {
                    field.set(object, field.getType() == String.class ? String.valueOf(fieldValue) : fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert " + key + " to " + valueType.getName(), e);
        }
    }
}
