/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (stubs/app), with only the members
 * the app calls. The served Firebase Analytics can't run here: under Robolectric its data
 * collection stops at start-up for want of Google Play services ("Data collection startup failed"),
 * and where it does run it keeps events in its own private store until it uploads them to Google's
 * server, an outside address. This stand-in sends nothing anywhere: it records each event it is
 * given, with its parameters, in the device log under the tag "FirebaseAnalytics", where a reader
 * (or Robolectric's ShadowLog) can find it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records the event as "name {param=value, ...}" (parameters sorted by name). */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        // Logs any name as given; Firebase drops events whose names break its rules.
        Log.i(TAG, name + " " + values);
    }
}
