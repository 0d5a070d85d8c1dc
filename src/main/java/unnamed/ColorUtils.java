/*
 * Static helpers for Android views and for colors packed as ints. The color math reads only the
 * low 24 RGB bits. Blending converts both colors to CMYK, mixes each channel linearly and converts
 * back as an opaque color. withAlpha replaces the top byte, and runAfterLayout defers work until a
 * view's next layout pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ColorUtils {

    public static int withAlpha(final float alpha, final int color) {
        // alpha is scaled and clamped to 0..255, then placed in the top byte; alpha 0.5 on
        // 0xFF123456 gives 127, so 0x7F123456.
        return Math.min(0xFF, Math.max(0x00, (int) (alpha * 255))) << 24 | (0x00FFFFFF & color);
    }
    public static void runAfterLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the action, so the action fires once.
                // Below API 16, where removeOnGlobalLayoutListener does not exist, the older
                // method is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                action.run();
            }
        });
    }
    public static int blendColors(int colorStart, final int colorEnd, final float ratio) {
        final float[] cmykStart = rgbToCmyk(colorStart);
        final float[] cmykEnd = rgbToCmyk(colorEnd);
        final float[] cmyk = new float[4];
        for (int i = 0; i < 4; i++) {
            cmyk[i] = Math.min(1, cmykStart[i] * (1 - ratio) + cmykEnd[i] * ratio);
        }
        // Subtracting 0x01000000 from a 24-bit value wraps into the top byte, so 0x123456 becomes
        // 0xFF123456, fully opaque.
        return (0x00FFFFFF & cmykToRgb(cmyk)) - 0x01000000;
    }

    public static float[] rgbToCmyk(final int color) {
        final float r = ((0x00FF0000 & color) >> 16) / 255f;
        final float g = ((0x0000FF00 & color) >> 8) / 255f;
        final float b = ((0x000000FF & color)) / 255f;
        float c = 1 - r;
        float m = 1 - g;
        float y = 1 - b;
        float k = Math.min(c, Math.min(m, y));

        // For pure black k is 1 and the division would be by zero, so c, m and y are set to 1; red
        // 0xFF0000 gives {0, 1, 1, 0}.
        if (k != 1) {
            c = (c - k) / (1 - k);
            m = (m - k) / (1 - k);
            y = (y - k) / (1 - k);
        } else {
            c = 1;
            m = 1;
            y = 1;
        }
        return new float[] { c, m, y, k };
    }
    @SuppressWarnings("NumericCastThatLosesPrecision")
    public static int cmykToRgb(final float[] cmyk) {
        final float c = cmyk[0];
        final float m = cmyk[1];
        final float y = cmyk[2];
        final float k = cmyk[3];

        final float red = (1 - Math.min(1, c * (1 - k) + k)) * 255;
        final float green = (1 - Math.min(1, m * (1 - k) + k)) * 255;
        final float blue = (1 - Math.min(1, y * (1 - k) + k)) * 255;
        // Channels are truncated, not rounded, and no alpha is set; {0, 1, 1, 0} gives 0xFF0000.
        return ((0x000000FF & (int) red) << 16) + ((0x000000FF & (int) green) << 8) + ((0x000000FF & (int) blue));
    }
}
