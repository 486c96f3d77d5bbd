// Stand-in for the Crashlytics kit handed to the Fabric setup; it does nothing.
package com.crashlytics.android;

public class a_2 {
    public a_2() {
    }
}
