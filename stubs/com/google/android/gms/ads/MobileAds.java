// Stand-in for the Google Mobile Ads entry point (MobileAds): there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
