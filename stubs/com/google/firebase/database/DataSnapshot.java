/*
 * Stand-in for Firebase Realtime Database (not served): a copy of the value at one location.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
            }
        }
        return new DataSnapshot(child);
    }

    /**
     * Numbers come back as written, so an Integer stays an Integer, unlike Firebase, which gives
     * Long or Double.
     */
    public Object getValue() {
        return value;
    }
}
