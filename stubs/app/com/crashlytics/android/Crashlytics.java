/*
 * Stand-in for com.crashlytics.android.Crashlytics (the old Fabric crash reporter, not served on
 * Maven Central): a small working replacement written from the app's calls, with only the members
 * the app uses. Nothing is sent anywhere: each exception it is given is recorded in the device log
 * under the tag "Crashlytics", where a reader (or Robolectric's ShadowLog) can find it.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Records a caught, non-fatal exception with its stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
