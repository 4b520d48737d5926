/*
 * Checks how ImageUtils picks swatches on a two-colour bitmap. The dominant swatch is the most
 * populous colour, while the palette swatch matches Palette's vibrant one even though it covers
 * fewer pixels; a null bitmap gives no dominant swatch.
 */
package com.brilatra.onemoment.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void dominantSwatchIsTheMostPopulousWhileThePaletteSwatchPrefersVibrant() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x5C, 0x6B, 0x7A));
        // Clipping to the bottom 30 rows makes the red fill cover 100 × 30 = 3000 pixels, leaving
        // 7000 grey ones above it.
        canvas.clipRect(0, 70, 100, 100);
        canvas.drawColor(Color.rgb(0xE5, 0x39, 0x35));

        Palette.Swatch dominant = ImageUtils.getDominantSwatch(bitmap);
        assertEquals(7000, dominant.getPopulation());
        Palette.Swatch swatch = ImageUtils.getPaletteSwatch(bitmap);
        assertEquals(3000, swatch.getPopulation());
        assertEquals(Palette.from(bitmap).generate().getVibrantSwatch().getRgb(), swatch.getRgb());

        assertNull(ImageUtils.getDominantSwatch(null));
    }
}
