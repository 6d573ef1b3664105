/*
 * Stand-in for the crash reporter's start-up call: a plain placeholder that reports nothing.
 * The real service is not rebuilt here.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * The kits are ignored here, whereas Fabric.with starts each one.
     */
    public static void with(Context context, Object... kits) {
    }
}
