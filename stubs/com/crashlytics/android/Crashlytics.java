// Stand-in for the Crashlytics kit handed to the Fabric setup; its breadcrumb log goes to the
// device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public Crashlytics() {
    }

    /**
     * Only logcat here; the real kit keeps it for crash reports.
     */
    public static void log(String message) {
        Log.i("CrashlyticsStub", message);
    }
}
