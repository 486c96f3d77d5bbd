// Stand-in for the Google Mobile Ads listener (AdListener); a() is "loaded", a(int) "failed to load".
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
