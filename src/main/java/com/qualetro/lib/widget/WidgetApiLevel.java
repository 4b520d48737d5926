/*
 * Caches the device API level for the widget package's version checks.
 */
package com.qualetro.lib.widget;

import android.os.Build;

/**
 * Proxy for android.os.Build.VERSION.SDK_INT.
 */
class WidgetApiLevel {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
