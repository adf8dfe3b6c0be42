/*
 * Stand-in for Firebase Realtime Database (not served): a small in-memory database. Values live
 * in a tree of maps under keys without '.', '#', '$', '[' or ']'; listeners get the current value
 * at once and again after each write at, below or above their path.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final TreeMap<String, Object> root = new TreeMap<>();
    final List<DatabaseReference.Registration> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        // No initialized FirebaseApp is needed here, unlike Firebase, whose getInstance throws
        // without a default app.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (segment.matches(".*[.#$\\[\\]].*")) {
                // Keys may not hold these characters; the real database throws its DatabaseException.
                throw new IllegalArgumentException("Invalid Firebase Database path: " + path);
            }
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(this, segments);
    }
}
