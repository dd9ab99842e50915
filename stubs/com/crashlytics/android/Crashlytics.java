// Stand-in for Crashlytics, the crash reporting service: it is not available here, so each
// exception is only written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
