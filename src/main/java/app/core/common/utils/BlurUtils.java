/*
 * Makes a blurred copy the size of the source. The picture is scaled down by SCALE, blurred in the
 * small copy with a separable box blur, then scaled back up. Working small makes the blur cheaper
 * and widens it.
 */
package app.core.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for a header background: the picture is shrunk, box-blurred three times
 * (close to a gaussian blur) with the given radius and grown back to its size.
 */
public class BlurUtils {
    /**
     * Each side shrinks by 4: an 800×600 picture is blurred at 200×150, so a radius of 5 small
     * pixels spans about 20 source pixels.
     */
    private static final int SCALE = 4;

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Null or empty pictures are returned as is.
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return source;
        }
        // At least one pixel per side, so pictures under 4 px wide or high still get a valid
        // bitmap.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rounded to whole pixels with a floor of 1, so a radius of 0.3 still blurs with r = 1.
        int r = Math.max(1, Math.round(radius));
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Each pass blurs rows into buffer, then columns back into pixels, so after all passes
            // the result is in pixels.
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only pixels inside it: at i = 0
                // with r = 2 it averages 3 pixels, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    // Rows read along w, columns step by w, so one loop serves both directions.
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255; each channel, alpha included, is
                    // averaged on its own.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
