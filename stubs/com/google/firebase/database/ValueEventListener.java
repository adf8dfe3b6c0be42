/*
 * Stand-in for Firebase Realtime Database (not served): receives the value at a location.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
