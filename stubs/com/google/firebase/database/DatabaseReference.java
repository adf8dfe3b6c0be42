/*
 * Stand-in for Firebase Realtime Database (not served): a location in the in-memory tree of
 * FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private static long lastPushTime;
    private static int pushCount;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(database.getReference(pathString).path);
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            if (now <= lastPushTime) {
                now = lastPushTime;
                pushCount++;
            } else {
                lastPushTime = now;
                pushCount = 0;
            }
        }
        // Keys here are a dash and 19 digits, unlike Firebase push IDs, which also use letters.
        return child(String.format("-%013d%06d", now, pushCount));
    }

    public void setValue(Object value) {
        Object converted = convert(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(path.get(i), next);
                }
                node = asMap(next);
            }
            if (converted == null) {
                // Emptied parent maps stay behind and read back as empty maps, unlike Firebase,
                // where empty nodes vanish and read as null.
                node.remove(path.get(path.size() - 1));
            } else {
                node.put(path.get(path.size() - 1), converted);
            }
        }
        for (Registration registration : new ArrayList<>(database.listeners)) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                registration.listener.onDataChange(snapshot(registration.path));
            }
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.add(new Registration(path, listener));
        // Listeners are called at once on the calling thread, unlike Firebase, which delivers
        // values later on the main thread.
        listener.onDataChange(snapshot(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(snapshot(path));
    }

    private DataSnapshot snapshot(List<String> at) {
        synchronized (database) {
            Object value = database.root;
            for (String segment : at) {
                value = value instanceof Map ? asMap(value).get(segment) : null;
            }
            return new DataSnapshot(copy(value));
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> of) {
        return prefix.size() <= of.size() && prefix.equals(of.subList(0, prefix.size()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Strings, numbers and booleans stay; maps and an object's public fields become trees. */
    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = convert(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map;
        }
        try {
            // Only public fields are read, unlike Firebase, which also maps public getters.
            for (Field field : value.getClass().getFields()) {
                Object child = Modifier.isStatic(field.getModifiers()) ? null : convert(field.get(value));
                if (child != null) {
                    map.put(field.getName(), child);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }
}
