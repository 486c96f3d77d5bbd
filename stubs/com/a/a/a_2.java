// Stand-in for the Crashlytics breadcrumb logger: the message goes to the device log.
package com.a.a;

import android.util.Log;

public class a_2 {
    public static void a(String message) {
        Log.i("CrashlyticsStub", message);
    }
}
