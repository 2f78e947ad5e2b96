/*
 * Two static helpers: one loads a drawable resource with bounds set to its intrinsic size, and the
 * other appends a suffix to a string depending on which markers it contains.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * 获取一个以固有尺寸设置边界的 Drawable。
     */
    public static Drawable getScaledDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // A drawable draws nothing until its bounds are set; using the intrinsic size keeps the
        // resource's natural dimensions.
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    public static String ensureSuffix(String value) {
        // The suffix is added only when the first marker is present and neither of the other two
        // is; a null value throws NullPointerException.
        if (value.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) && !value.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) && !value.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))
            return value + StringDecoder.decode(new byte[]{}, new byte[]{});
        return value;
    }
}
