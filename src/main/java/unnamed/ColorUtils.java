/*
 * Static helpers for packed ARGB color ints: hex formatting, alpha replacement or scaling, and
 * channel-wise linear blending.
 */
package unnamed;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {

    /**
     * 将一个 @ColorInt 色值格式化为字符串
     */
    public static String toHexString(@ColorInt int color) {
        // The pattern comes from a decoded string, and the whole int, alpha included, is its only
        // argument.
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), color);
    }

    /**
     * 为给定颜色应用透明度，新的 Alpha 值为 255 乘以 {@code alphaMultiplier}。
     *
     * @param color 给定的颜色
     * @param alphaMultiplier alpha 倍率
     * @return 应用透明度倍率后的新颜色
     */
    public static int withAlpha(@ColorInt int color, float alphaMultiplier) {
        return applyAlpha(color, alphaMultiplier, true);
    }

    /**
     * 混合两个颜色色值
     *
     * @param fromColor 待混合的颜色色值
     * @param toColor 终止颜色色值
     * @param transition 过渡值，即终止颜色色值的占比，取值范围 [0, 1f]
     * @return 混合颜色
     */
    public static int blendColors(@ColorInt int fromColor, @ColorInt int toColor, float transition) {
        // Clamping keeps the result between the two colors; for example, blending 0xFF000000 to
        // 0xFFFFFFFF at 0.5 gives each color channel (255-0)*0.5 = 127.5, truncated to 127, so the
        // result is 0xFF7F7F7F.
        transition = ValueUtils.clampFloat(transition, 0f, 1f);

        int startA = Color.alpha(fromColor);
        int startR = Color.red(fromColor);
        int startG = Color.green(fromColor);
        int startB = Color.blue(fromColor);

        int endA = Color.alpha(toColor);
        int endR = Color.red(toColor);
        int endG = Color.green(toColor);
        int endB = Color.blue(toColor);

        return Color.argb((int) ((endA - startA) * transition) + startA,
                (int) ((endR - startR) * transition) + startR,
                (int) ((endG - startG) * transition) + startG,
                (int) ((endB - startB) * transition) + startB);
    }

    public static int applyAlpha(@ColorInt int color, float alphaMultiplier, boolean multiply) {
        int alpha;
        // With multiply true the existing alpha is ignored and 255 is scaled, which is what
        // withAlpha uses; with false the color's own alpha is scaled, so alpha 128 with multiplier
        // 0.5 becomes 64.
        if (multiply) {
            alpha = 255;
        } else {
            alpha = 0xff & (color >> 24);
        }
        // The mask keeps RGB and drops the old alpha; the new alpha stays within 0..255 only when
        // the multiplier lies in [0, 1].
        return (color & 0x00ffffff) | (((int) (alpha * alphaMultiplier)) << 24);
    }
}
