/*
 * Reads the device's Android API level once, when the class loads.
 */
package com.brilatra.onemoment.photo;

import android.os.Build;

public class SdkVersion {

    public static final int sdkInt;

    static {
        sdkInt = Build.VERSION.SDK_INT;
    }

}
