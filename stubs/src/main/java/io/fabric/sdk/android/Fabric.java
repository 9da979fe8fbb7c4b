// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starts nothing and reports nothing; with() hands back the
// one instance.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
