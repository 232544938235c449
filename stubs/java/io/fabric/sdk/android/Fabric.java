/*
 * Stand-in for the Fabric SDK, which no registry here serves: crash reporting is not rebuilt, so
 * starting kits does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
