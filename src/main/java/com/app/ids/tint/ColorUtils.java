package com.app.ids.tint;

import android.graphics.Color;

/**
 * Colour arithmetic for SwitchTinter; alpha is kept unless a method says otherwise.
 */
public final class ColorUtils {

    /**
     * Multiplies the HSV value (brightness) by factor, capped at full brightness.
     */
    public static int brighten(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2] * factor, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Replaces the alpha with the given fraction of full opacity, e.g. 0.5f gives 0x80.
     */
    public static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }

    /**
     * The grey of the same brightness.
     */
    public static int desaturate(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = 0f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
