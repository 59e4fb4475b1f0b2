// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves.
// It reports nothing anywhere: exceptions and keys are written to the Android log, tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + "=" + value);
    }
}
