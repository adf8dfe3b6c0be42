/*
 * Firebase value holding a single error string. The empty constructor lets Firebase create
 * instances when it reads values back.
 */
package com.belsaren.darkcinema;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class PushError {

    public String error;

    public PushError() {
        // Default constructor required for Firebase deserialization
    }

    public PushError(String error) {
        this.error = error;
    }

}
