// Stand-in for the Google Mobile Ads entry point (MobileAds): there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    public static void a(Context context, String appId) {
    }
}
