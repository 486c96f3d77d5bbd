// Stand-in for the Fabric crash-reporting setup (Fabric.with): it starts nothing.
package a.a.a.a;

import android.content.Context;

public class c {
    public static c a(Context context, Object... kits) {
        return new c();
    }
}
