// Stand-in for the Google Mobile Ads interstitial (InterstitialAd). No ad network here: a load
// never fills, and the listener is told so on the main looper, as a real load reports later.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private static final int NO_FILL = 3;

    private a_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(NO_FILL);
                }
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void a() {
    }
}
