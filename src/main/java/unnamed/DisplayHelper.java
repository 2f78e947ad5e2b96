/*
 * Caches screen metrics in static fields and offers unit conversions and bitmap helpers built on
 * them. init reads DisplayMetrics and sets scale factors against an 800x480 reference chosen by
 * orientation. It also reads the touch slop, then calls updateRealSize, which uses reflection to
 * get the full display size and its difference from the usable size, and finally sets orientation.
 * The dp/px and scaleTo* methods read these shared statics, so before init they use the defaults
 * (density 1, scale 1). The bitmap helpers crop sources toward a square, scale them, and clip them
 * through a mask or a circle with Porter-Duff modes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 显示相关的帮助类
 */
public class DisplayHelper {
    /**
     * 手机当前的dpi
     */
    public static int densityDpi             = 0;
    /**
     * 当前手机scaledDensity
     */
    public static float scaledDensity        = 0.0f;
    /**
     * 当前手机屏幕密度
     */
    public static float density              = 1.0f;
    /**
     * 当前屏幕的有效显示尺寸，这个值可能不等于屏幕显示总尺寸，因为虚拟按钮可能占用了一部分的宽度或高度
     */
    public static int screenWidth            = 0;
    public static int screenHeight           = 0;
    public static int spareInt               = 0;
    public static int spareIntB              = 0;
    /**
     * Set by computeOrientation at the end of updateRealSize: 1 when the real width exceeds the
     * usable width, otherwise 2.
     */
    public static int orientation            = 0;
    /**
     * Stays 15 until init replaces it with ViewConfiguration's scaled touch slop.
     */
    public static int touchSlop              = 15;

    //真实的屏幕尺寸，虚拟按钮的尺寸就是realwidth - screenwidth
    private static int realWidth  = 0;
    private static int realHeight = 0;
    /**
     * Real minus usable size; reset to 0 when the reflective lookup fails, but left unchanged by
     * the early return when no window manager is found.
     */
    private static int widthOffset = 0;
    private static int heightOffset = 0;

    /**
     * 总宽度除以此宽度得到宽度缩放系数
     */
    private static final int WIDTH_STAND     = 800;
    /**
     * init swaps these two so the 800 reference always pairs with the longer screen side.
     */
    private static final int HEIGHT_STAND    = 480;
    public static final int MODE_SMALL       = 1;
    public static final int MODE_LARGE       = 2;

    /**
     * 屏幕宽度缩放系数(宽度总和除以标准宽度)
     */
    private static float widthScale          = 1.0f;
    private static float heightScale         = 1.0f;

    //页面状态
    private static int pageIndex = -1;
    /**
     * Both stay -1 until setPageState; this class only stores and returns them.
     */
    private static int pageCount = -1;

    public static void setPageState(int pageIndex, int pageCount) {
        DisplayHelper.pageCount = pageCount;
        DisplayHelper.pageIndex = pageIndex;
    }

    /**
     * 通过反射加载的Display类
     */
    private static Class displayClass = null;
    /**
     * displayClass is looked up once and kept for later calls.
     */
    private static Method displaySizeMethod = null;
    private static Method getRealSizeMethod = null;

    /**
     * When context is null, the real size and offsets keep their old values, but orientation is
     * still recomputed.
     */
    private static void updateRealSize(final Context c) {
        if (c != null) {
            WindowManager wm = (WindowManager) c.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (wm == null) {
                // the service name is hidden (empty) here: no window service, the real size stays the screen size
                realWidth = screenWidth;
                realHeight = screenHeight;
                return;
            }
            Display display = wm.getDefaultDisplay();

            try {
                if(displayClass == null) {
                    displayClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                Point point = new Point();
                // The method is looked up on every call and fills the Point passed in with the
                // display's full size.
                displayClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{Point.class}).invoke(display, point);
                realWidth = point.x;
                realHeight = point.y;
                // Example: usable 1080x2160, real 1080x2280 gives widthOffset 0 and heightOffset
                // 120.
                widthOffset = realWidth - screenWidth;
                heightOffset = realHeight - screenHeight;
            } catch (Exception e) {
                realWidth = screenWidth;
                realHeight = screenHeight;
                widthOffset = 0;
                heightOffset = 0;
            }
        }
        // This runs after the real size is set, so the comparison uses the fresh values.
        orientation = computeOrientation();
    }

    /**
     * 初始化屏幕相关的参数
     */
    public static void init(final Context context) {
        // With a null context or null resources, every field keeps its previous value and
        // initialized stays false.
        if (context != null && context.getResources() != null) {
            // The flag is set before any reads, so if a later step throws, initIfNeeded still
            // treats this run as done.
            initialized = true;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            boolean isLand = screenWidth > screenHeight;
            //按横竖屏选择标准尺寸。
            int heightStand = isLand ? HEIGHT_STAND : WIDTH_STAND;
            int widthStand = isLand ? WIDTH_STAND : HEIGHT_STAND;
            widthScale = (float) screenWidth / widthStand;
            heightScale = (float) screenHeight / heightStand;

            try {
                ViewConfiguration conf = ViewConfiguration.get(context);
                if (conf != null) {
                    touchSlop = conf.getScaledTouchSlop();
                }
            } catch (Error e) {
            }
            // This must follow the screenWidth and screenHeight assignments, because the offsets
            // are computed by subtracting them.
            updateRealSize(context);
        }
    }

    /**
     * 未初始化时才初始化
     */
    public static void initIfNeeded(final Context context) {
        if (initialized) {
            return;
        }
        init(context);
    }

    private static boolean initialized = false;

    /**
     * A square screen counts as not portrait.
     */
    public static boolean isPortrait() {
        return screenWidth < screenHeight;
    }

    /**
     * The added 0.5 rounds non-negative results to nearest. Example: density 2.75 and px 100 give
     * 36.36 + 0.5, which truncates to 36.
     */
    public static int pxToDp(float px) {
        return (int) (px / density + 0.5f);
    }

    /**
     * Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, while dpToPxInt truncates the same
     * input to 27.
     */
    public static int dpToPxRounded(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPxInt(float dp) {
        return (int) (dp * density);
    }

    public static float dpToPxFloat(float dp) {
        return dp * density;
    }

    /**
     * Truncates toward zero instead of rounding.
     */
    public static int pxToDpFloor(float px) {
        return (int) (px / density);
    }

    /**
     * Returns 2 whenever realWidth is still 0 or equals the usable width.
     */
    public static int computeOrientation() {
        //真实宽度大于有效宽度时返回1，否则返回2。
        if(realWidth > screenWidth ) {
            return 1;
        }
        return 2;
    }

    /**
     * 按宽度缩放系数缩放
     */
    public static int scaleToWidth(int ps) {
        // A scale of 0 (zero screen width) or 1 leaves the value untouched. Example: widthScale
        // 2.4 and ps 100 give 240.
        if (widthScale != 0 && widthScale != 1) {
            ps = (int) (ps * widthScale);
        }
        return ps;
    }

    /**
     * 按高度缩放系数缩放
     */
    public static int scaleToHeight(int ps) {
        if (heightScale != 0 && heightScale != 1) {
            ps = (int) (ps * heightScale);
        }
        return ps;
    }

    /**
     * 以某一条边为基准，来缩放
     */
    public static int scaleByRatio(float ps,float baseDim , float targetScale) {
        // Multiplies ps by targetScale/baseDim and truncates. Example: ps 50, base 800, target
        // 1920 gives 120. A baseDim of 0 yields infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        return (int) (ps * (targetScale / baseDim));
    }

    /**
     * 转换BASE64为图片
     */
    public static Bitmap decodeBase64Bitmap(final String value) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bitmapArray = Base64.decode(value, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /***
     * 图片编码成Base64
     */
    public static String encodeJpegBase64(final Bitmap img) {
        // A null bitmap returns null. The image is compressed as JPEG at quality 100, and
        // Base64.DEFAULT inserts line breaks into the encoded text.
        if (null != img) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect.
                byte[] bitmapBytes = baos.toByteArray();
                return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Negative widths are clamped to 0. FILL_AND_STROKE thickens the glyphs by the stroke width,
     * and the change persists on the view's paint.
     */
    public static void applyStroke(final TextView txtView, final int width) {
        int strokeWidth = width < 0 ? 0 : width;
        txtView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        txtView.getPaint().setStrokeWidth(strokeWidth);
    }

    public static void setStrokeWidth1(final TextView txtView) {
        applyStroke(txtView, 1);
    }

    public static void setStrokeWidth2(final TextView txtView) {
        applyStroke(txtView, 2);
    }

    public static void setStrokeWidth3(final TextView txtView) {
        applyStroke(txtView, 3);
    }

    public static void setStrokeWidth4(final TextView txtView) {
        applyStroke(txtView, 4);
    }

    /**
     * 拿到遮罩图片
     */
    public static BitmapDrawable maskDrawable(Context context, Bitmap srcBitmap, Drawable mask) {
        // BitmapDrawable masks reuse their own bitmap, while other drawables are rendered at their
        // intrinsic size. Any exception yields null.
        try {

            Bitmap maskBitmap = null;
            if (mask != null) {
                if (mask instanceof BitmapDrawable) {
                    maskBitmap = ((BitmapDrawable) mask).getBitmap();
                } else {
                    maskBitmap = drawableToBitmap(mask);
                }
            }
            return blendWithMask(context, srcBitmap, maskBitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both drawables go through the same conversion as in maskDrawable before blending.
     */
    public static BitmapDrawable blendDrawables(Context context, Drawable src, Drawable mask) {
        try {

            Bitmap srcBitmap = null;
            if (src != null) {
                if (src instanceof BitmapDrawable) {
                    srcBitmap = ((BitmapDrawable) src).getBitmap();
                } else {
                    srcBitmap = drawableToBitmap(src);
                }
            }
            Bitmap maskBitmap = null;
            if (mask != null) {
                if (mask instanceof BitmapDrawable) {
                    maskBitmap = ((BitmapDrawable) mask).getBitmap();
                } else {
                    maskBitmap = drawableToBitmap(mask);
                }
            }
            return blendWithMask(context, srcBitmap, maskBitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The output always has the mask's size. A null mask or a zero-sized source returns null. A
     * null source leaves the canvas transparent, so the result is empty.
     */
    public static BitmapDrawable blendWithMask(Context context, Bitmap srcBitmap, Bitmap maskBitmap) {
        try {
            if (maskBitmap == null) {
                return null;
            }
            int targetW = maskBitmap.getWidth();
            int targetH = maskBitmap.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bitmap);
            if (srcBitmap != null) {
                Bitmap outputBitmap;
                int srcW = srcBitmap.getWidth();
                int srcH = srcBitmap.getHeight();
                if (srcW == 0 || srcH == 0) {
                    return null;
                }
                //按DST的大小来作为缩放的尺寸。

                Matrix matrix = new Matrix();
                float scale;
                int y =0, x = 0, cropW , cropH;
                // A wider source trims x from each side and scales to the target height; a taller
                // one trims y and scales to the target width. Example: a 400x300 source with a
                // 150x150 mask gives x 50, a 300x300 crop, scale 0.5, and a 150x150 result.
                if(srcW > srcH) {
                    x = (srcW - srcH) / 2;
                    scale =  (float) targetH / srcH;
                } else {
                    y = (srcH - srcW )/2;
                    scale =  (float) targetW / srcW;
                }
                cropW = srcW - x * 2;
                cropH = srcH - y * 2;
                matrix.postScale(scale, scale);
                outputBitmap = Bitmap.createBitmap(srcBitmap, x, y, cropW, cropH, matrix, true);

                // Vertically the image is bottom-aligned, horizontally it is centred. Example: a
                // 150x150 image in a 150x200 mask gives top 50 and left 0.
                int top = Math.max(targetH - outputBitmap.getHeight(), 0);
                int left = Math.max(targetW - outputBitmap.getWidth(), 0) / 2;

                if (!outputBitmap.isRecycled()) {
                    cv.drawBitmap(outputBitmap, left, top, null);
                }
            }

            Paint paint = new Paint();
            // DST_IN keeps the drawn image only where the mask has alpha, scaled by that alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (!maskBitmap.isRecycled()) {
                cv.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
            }
            // A null context throws here and is caught, so the method returns null.
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For a BitmapDrawable, its own bitmap is returned rather than a copy. Other drawables use
     * ARGB_8888 unless opaque, then RGB_565. A negative intrinsic size makes createBitmap throw
     * IllegalArgumentException, which is not caught here.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
        } catch (java.lang.OutOfMemoryError e) {
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds stay changed after this call.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Wide images are cropped to a centred square, while tall images keep the top minEdge rows.
     * Example: 300x200 gives minEdge 200 and source columns 50 to 250.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap)
    {

        int tw = bitmap.getWidth();
        int th = bitmap.getHeight();
        int minEdge, cropX = 0, cropRight;
        if (tw <= th) {
            minEdge = tw;
            cropRight = tw;
        } else {
            minEdge = th;
            cropX = (tw - minEdge) / 2;
            cropRight = tw - cropX;
        }
        Bitmap bgBmp = Bitmap.createBitmap(minEdge, minEdge, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgBmp);
        Paint paint = new Paint();
        Rect src = new Rect(cropX, 0, cropRight, minEdge);
        Rect dst = new Rect(0,0,minEdge,minEdge);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        // 画圆形遮罩
        paint.setColor(0xff424242);
        int mR = minEdge / 2;
        canvas.drawCircle(mR, mR, mR, paint);
        // 设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把图片画到圆形区域
        canvas.drawBitmap(bitmap, src, dst, paint);
        return bgBmp;
    }


    /**
     * Both stay -1 until setDimensions, so scaleBySmallDim(2) returns -2 before then.
     */
    private static int smallDim = -1;
    private static int largeDim = -1;

    public static void setDimensions(int small, int large) {
        smallDim = small;
        largeDim = large;
    }

    /**
     * Multiplies and truncates. Example: smallDim 1080 and value 0.25 give 270.
     */
    public static int scaleBySmallDim(float value) {
        return (int) (smallDim * value);
    }

    public static int scaleByLargeDim(float value) {
        return (int) (largeDim * value);
    }

    public static int getLargeDim() {
        return largeDim;
    }

    public static int getSmallDim() {
        return smallDim;
    }

    public static int getPageCount() {
        return pageCount;
    }

    public static int getPageIndex() {
        return pageIndex;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * realWidth and realHeight stay 0 until updateRealSize has run with a non-null context.
     */
    public static int getRealWidth() {
        return realWidth;
    }

    public static int getRealHeight() {
        return realHeight;
    }

    public static int getWidthOffset() {
        return widthOffset;
    }

    public static int getHeightOffset() {
        return heightOffset;
    }

    /**
     * Maps progress p to 1-(1-p)^3 without clamping. Example: start 0, end 100, p 0.5 gives 1 -
     * 0.125 = 0.875, which returns 87.5.
     */
    public static float easeOutCubic(float start, float end, float progress)
    {
        progress = 1f-(1f-progress)*(1f-progress)*(1f-progress);
        return start+(end-start) * progress;
    }
}
