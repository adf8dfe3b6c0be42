/*
 * Carries one clicked string for Firebase Realtime Database, ignoring extra stored properties when
 * read.
 */
package com.belsaren.darkcinema.Adapter;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class PushClickCount {

    public String clicked;

    public PushClickCount(){}

    public PushClickCount(String clicked) {
        this.clicked = clicked;
    }
}
