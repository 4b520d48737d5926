/*
 * Holds the device's API level, read once when the class initializes.
 */
package com.qualetro.lib.prefs;

import android.os.Build;

/**
 * Proxy for android.os.Build.VERSION.SDK_INT.
 */
class ApiLevel {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
