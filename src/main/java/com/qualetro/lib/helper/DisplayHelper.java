package com.qualetro.lib.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Size of the default display in pixels, read once; with realSize the area under the system bars
 * is counted too, as a full-screen window sees it.
 */
public class DisplayHelper {
    private final int width;
    private final int height;

    public DisplayHelper(Context context, boolean realSize) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (realSize) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
