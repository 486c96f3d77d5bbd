// Stand-in for the Fabric crash-reporting setup (Fabric.with): it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Returns a new object per call, unlike Fabric's shared singleton.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
