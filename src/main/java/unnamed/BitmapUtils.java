/*
 * Provides static helpers that draw a bitmap into a canvas rectangle by tiling, stretching,
 * center-crop or center-inside, and that build new bitmaps with rounded corners, scaled crops or a
 * second drawable drawn on top. Other helpers decode image files at a reduced sample size with
 * EXIF rotation, and resolve content, document or file Uris to filesystem paths. No fields hold
 * state, so calls share nothing but their arguments. drawDrawableWithMode picks a drawer by the
 * MODE constants, and decodeRotatedBitmap chains readExifRotation, decodeSampledBitmap and
 * rotateBitmap. getFilePathFromUri and getPathFromUri choose a branch by API level, Uri authority
 * and scheme, then fall back to queryDataColumn for a content-resolver lookup.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Mode values read by drawDrawableWithMode; any other value draws nothing for a
     * BitmapDrawable.
     */
    public static final int MODE_TILE = 0;
    public static final int MODE_STRETCH = 1;
    public static final int MODE_CENTER = 2;


    /**
     * The translate is set first and the scale is pre-concatenated, so source points are scaled
     * before they move to (l, t). The 1.01 factor enlarges the mapping by 1%: a 100-wide source
     * mapped into a 200-wide rect gets scale 2.02 and spans 202 px, slightly overrunning r.
     */
    public static void setTransformToRect(Matrix matrix, int width, int height, int l, int t, int r, int b) {
        matrix.setTranslate(l, t);
        matrix.preScale((float) ((r - l) * 1.01 / width), (float) ((b - t) * 1.01 / height));
    }
    /**
     * Draws actual at its intrinsic size into a new ARGB bitmap, then draws watermark at its own
     * intrinsic size near the top-right corner. Both drawables need positive intrinsic sizes,
     * since Bitmap.createBitmap throws for a non-positive width or height.
     */
    public static Drawable watermarkDrawable(Context context, Drawable actual, Drawable watermark) {
        int height = actual.getIntrinsicHeight();
        int width = actual.getIntrinsicWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int waterMarkHeight = watermark.getIntrinsicHeight();
        int waterMarkWidth = watermark.getIntrinsicWidth();

        // setBounds changes the caller's drawables, and the new bounds stay in place after return.
        actual.setBounds(0, 0, width, height);
        actual.draw(canvas);

        // save/restore limits the translate to the watermark draw.
        canvas.save();
        // Inset 5 dp from the right and top edges. Example: width 200, watermark 40 wide, 5 dp =
        // 10 px gives a left edge at x 150 and a top at y 10.
        canvas.translate(width - waterMarkWidth - DisplayHelper.dpToPxRounded(5.0F), DisplayHelper.dpToPxRounded(5.0F));

        watermark.setBounds(0, 0, waterMarkWidth, waterMarkHeight);
        watermark.draw(canvas);
        canvas.restore();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        // Sets the target density to the display's, so the drawable's reported size matches the
        // bitmap's pixel size on this screen.
        bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());

        return bitmapDrawable;
    }

    /**
     * Tiles only when the bitmap fits on both axes. A bitmap wider or taller than the rect is
     * stretched to fit instead of being clipped.
     */
    public static void tileBitmap(Canvas canvas, Bitmap bitmap, final int l, final int t, final int r, final int b, Paint mRadialPaint) {
        final int bitmapWidth = bitmap.getWidth();
        final int dstWidth = r - l;

        if (bitmapWidth > dstWidth) {
            stretchBitmap(canvas, bitmap, l, t, r, b, mRadialPaint);
            return;
        }
        final int bitmapHeight = bitmap.getHeight();
        final int dstHeight = b - t;

        if (bitmapHeight > dstHeight) {
            stretchBitmap(canvas, bitmap, l, t, r, b, mRadialPaint);
            return;
        }

        // The rect sits at the origin because the canvas is translated to (l, t). The shader tiles
        // in those translated coordinates, so the first tile starts at the rect's top-left corner.
        final Rect locBounds = new Rect(0, 0, dstWidth, dstHeight);

        final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // The paint belongs to the caller, so its previous shader is put back after drawing.
        final Shader defaultPaintShader = mRadialPaint.getShader();
        mRadialPaint.setShader(bitmapShader);

        canvas.save();
        canvas.translate(l, t);
        canvas.drawRect(locBounds, mRadialPaint);
        mRadialPaint.setShader(defaultPaintShader);
        canvas.restore();
    }

    public static void stretchBitmap(Canvas canvas, Bitmap bitmap, int l, int t, int r,
                                     int b, Paint mRadialPaint) {
        // Each axis is scaled independently, so the aspect ratio is not kept. Example: a 50x100
        // bitmap into a 200x200 rect scales by 4 horizontally and 2 vertically.
        float scaleX = (r - l) / (float) bitmap.getWidth();
        float scaleY = (b - t) / (float) bitmap.getHeight();
        canvas.save();
        canvas.translate(l, t);
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, 0, 0, mRadialPaint);
        canvas.restore();
    }

    /**
     * Returns a width x height bitmap with rounded corners, filled with a centered crop of bitmap
     * scaled to cover it. A null bitmap is returned as null.
     */
    public static Bitmap cropRoundedBitmap(Bitmap bitmap, float radius, int width, int height) {
        if (bitmap == null) return bitmap;

        int originWidth = bitmap.getWidth(), originHeight = bitmap.getHeight();
        Rect originRect = new Rect(0, 0, originWidth, originHeight);

        if (originWidth != width || originHeight != height) {

            // Uses the height ratio unless the scaled width would fall short of width, in which
            // case it uses the width ratio, so the scaled source covers both axes. Example:
            // 400x300 into 100x100 gives scale 0.333 with a scaled width of 133.
            float minSimpleRatio = height / (float) originHeight;
            float fitRatio = originWidth * minSimpleRatio;
            float scale = fitRatio < width ? (width / (float) originWidth) : minSimpleRatio;
            float diffRatio = (originWidth * scale - width);
            if (diffRatio > 0 || (originHeight * scale - height) > 0) {
                int sx = 0;
                // The cast binds before the division, so the halving is integer division of the
                // truncated excess. Example: 400 - 100/0.333 = 100 gives sx 50, and the height
                // excess of 0 gives sy 0, so the source rect becomes the 300x300 square
                // (50,0,350,300).
                float diffScale = originWidth - width / scale;
                if (diffScale > 0) {
                    sx = (int) diffScale / 2;
                }
                int sy = 0;
                diffScale = originHeight - height / scale;
                if (diffScale > 0) {
                    sy = (int) diffScale / 2;
                }
                originRect.set(sx, sy, originWidth - sx, originHeight - sy);
            }
        }

        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The opaque rounded rect serves as an alpha mask. With SRC_IN, the bitmap is kept only
        // where that rect was drawn, so the corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, originRect, rect, paint);

        return output;
    }

    /**
     * Works like watermarkDrawable, but the second drawable goes at the top-left with no inset and
     * no save/restore.
     */
    public static Drawable overlayDrawables(Context getCtx, Drawable actual, Drawable watermark) {
        int height = actual.getIntrinsicHeight();
        int width = actual.getIntrinsicWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int waterMarkHeight = watermark.getIntrinsicHeight();
        int waterMarkWidth = watermark.getIntrinsicWidth();

        actual.setBounds(0, 0, width, height);
        actual.draw(canvas);

        watermark.setBounds(0, 0, waterMarkWidth, waterMarkHeight);
        watermark.draw(canvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setTargetDensity(getCtx.getResources().getDisplayMetrics());

        return bitmapDrawable;
    }

    /**
     * The first pass uses inJustDecodeBounds to read only the dimensions. The loop then doubles
     * inSampleSize while another halving still leaves both sides at or above the request. Example:
     * 4000x3000 with a request of 1000x1000 stops at 2, because 3000/2/2 = 750 < 1000, so the
     * decode is about 2000x1500.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        try {
            final File file = new File(imagePath);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens its own stream, because the bounds pass consumes the first one.
            try (FileInputStream boundsStream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            int inSampleSize = 1;
            while ((options.outWidth / inSampleSize / 2) >= reqWidth
                    && (options.outHeight / inSampleSize / 2) >= reqHeight) {
                inSampleSize *= 2;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;

            try (FileInputStream stream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream, null, decodeOptions);
            }
        } catch (IOException e) {
            // Returns null on IOException. A file BitmapFactory cannot decode also gives null from
            // decodeStream.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the string in the first row of the column named by a decoded constant, or null when
     * the query yields no cursor or no rows. getColumnIndexOrThrow throws if that column is
     * absent.
     */
    public static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        final String[] projection = {};

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Scales uniformly so the bitmap covers width x height, then cuts out the centered region.
     * Null input, or input already at the target size, is returned as is.
     */
    public static Bitmap scaleCropBitmap(Bitmap bitmap, int width, int height) {//Your layout width (pix ) //Your layout height (pix)
        if (bitmap == null) return bitmap;
        int originWidth = bitmap.getWidth(), originHeight = bitmap.getHeight();

        if (originWidth == width && originHeight == height) return bitmap;

        Matrix m = new Matrix();
        float minSimpleRatio = height / (float) originHeight;
        float fitRatio = originWidth * minSimpleRatio;
        float scale = fitRatio < width ? (width / (float) originWidth) : minSimpleRatio;

        m.postScale(scale, scale);
        // Example: 400x300 into 100x100 has scale 1/3 and scaled size 133x100. diffRatio 33.3
        // truncates to 33, and 33/2 gives x = 16, so the crop is (16,0) at 100x100.
        float diffRatio = (originWidth * scale - width);
        if (diffRatio > 0 || (originHeight * scale - height) > 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, m, true);
            int x = 0, y = 0;
            float diffScale = diffRatio;
            if (diffScale > 0) {
                x = (int) diffScale / 2;
            }
            diffScale = (originHeight * scale - height);
            if (diffScale > 0) {
                y = (int) diffScale / 2;
            }
            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);

        } else {
            // Reached when the scaled size does not exceed the target on either axis, so scaling
            // alone is returned without a crop.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, m, true);
        }
        return bitmap;
    }


    public static boolean isLastSegmentPathUri(Uri uri) {
        // Compared against the authority. In getPathFromUri, a match returns the last path segment
        // instead of running a query.
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotates about the origin. createBitmap moves the result to non-negative coordinates, and
        // for 90 or 270 degrees the width and height swap.
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Center-crop: the bitmap is scaled uniformly to cover the rect, centered, and clipped to it.
     * A null mask draws nothing.
     */
    public static void drawBitmapCenterCrop(Canvas canvas, Bitmap mask, int l, int t, int r, int b, Paint paint) {
        if (mask == null)
            return;

        final int bitmapWidth = mask.getWidth(), bitmapHeight = mask.getHeight();
        final int dstWidth = r - l, dstHeight = b - t;

        canvas.save();
        canvas.clipRect(l, t, r, b);

        // Cross-multiplied aspect-ratio test avoiding division. True means the bitmap is
        // relatively wider, so the heights are matched. Example: 200x100 into 100x100 gives ratio
        // 1 and an x offset of (100-200)/2 = -50, and the clip trims the overflow.
        if (dstWidth * bitmapHeight < dstHeight * bitmapWidth) {
            final float ratio = dstHeight / (float) bitmapHeight;
            canvas.translate(l + (dstWidth - (int) (bitmapWidth * ratio)) / 2, t + (dstHeight - (int) (bitmapHeight * ratio)) / 2);
            canvas.scale(ratio, ratio);
        } else {
            final float ratio = dstWidth / (float) bitmapWidth;
            canvas.translate(l + (dstWidth - (int) (bitmapWidth * ratio)) / 2, t + (dstHeight - (int) (bitmapHeight * ratio)) / 2);
            canvas.scale(ratio, ratio);
        }

        canvas.drawBitmap(mask, 0, 0, paint);

        canvas.restore();
    }


    /**
     * Center-inside: a bitmap that fits is centered at its natural size and never enlarged;
     * otherwise it is scaled down uniformly to fit. mask must be non-null. drawDrawableWithMode
     * checks for null and recycled bitmaps before calling.
     */
    public static void drawBitmapCenterInside(Canvas canvas, Bitmap mask, int l, int t, int r, int b, Paint paint) {

        final int bitmapWidth = mask.getWidth(), bitmapHeight = mask.getHeight();
        final int dstWidth = r - l, dstHeight = b - t;

        canvas.save();
        if (bitmapWidth <= dstWidth && bitmapHeight <= dstHeight) {
            canvas.translate(l + (dstWidth - bitmapWidth) / 2, t + (dstHeight - bitmapHeight) / 2);
        } else {
            // Example: 300x100 into 100x100 takes the else branch with ratio 1/3, giving 100x33
            // with y offset (100-33)/2 = 33.
            if (dstWidth * bitmapHeight > dstHeight * bitmapWidth) {
                final float ratio = dstHeight / (float) bitmapHeight;
                canvas.translate(l + (dstWidth - (int) (bitmapWidth * ratio)) / 2, t + (dstHeight - (int) (bitmapHeight * ratio)) / 2);
                canvas.scale(ratio, ratio);
            } else {
                final float ratio = dstWidth / (float) bitmapWidth;
                canvas.translate(l + (dstWidth - (int) (bitmapWidth * ratio)) / 2, t + (dstHeight - (int) (bitmapHeight * ratio)) / 2);
                canvas.scale(ratio, ratio);
            }
        }

        canvas.drawBitmap(mask, 0, 0, paint);

        canvas.restore();
    }

    /**
     * Maps the three pure-rotation orientation values to degrees. Any other value, including the
     * ORIENTATION_NORMAL default for a missing tag, yields 0, and an IOException also yields 0.
     */
    public static int readExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs the result at error level on every call.
        Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + rotate);
        return rotate;
    }

    /**
     * Reads the rotation before decoding. w and h act as sampling hints and are compared with the
     * unrotated file dimensions. Any exception is caught and gives null, including the case where
     * decoding yields null and a non-zero rotation is then applied.
     */
    public static Bitmap decodeRotatedBitmap(final String imgPath, int w, int h) {
        try {
            int or = readExifRotation(imgPath);
            final Bitmap b = decodeSampledBitmap(imgPath, w, h);
            return or == 0 ? b : rotateBitmap(or, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the one of external storage documents.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // A Uri with no authority gives false, since equals(null) is false. The same holds for the
        // two checks below.
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the one of documents addressed by a numeric id.
     */
    public static boolean isNumericIdDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the one of media documents.
     */
    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * Resolves a Uri to a file path.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final Context context, final Uri uri) {

        // Document Uris are handled only from KitKat on, where DocumentsContract exists. Other
        // Uris go to the scheme checks.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {

            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split on a decoded separator. The first part selects the
                // storage type, and the second part is appended to the external storage directory.
                // An unmatched type falls through to the final null.
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];

                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + split[1];
                }
            }
            else if (isNumericIdDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // The document id is parsed with Long.valueOf, so a non-numeric id throws
                // NumberFormatException, which is not caught here.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), Long.valueOf(id));

                return queryDataColumn(context, contentUri, null, null);
            }
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The first part of the id chooses the images, video or audio collection. The
                // second part becomes the single selection argument, and an unmatched type returns
                // null.
                final String type = split[0];

                Uri contentUri = null;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) return null;

                StringDecoder.decode(new byte[]{}, new byte[]{});
                final String selection = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {

            if (isLastSegmentPathUri(uri))
                return uri.getLastPathSegment();

            return queryDataColumn(context, uri, null, null);
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    /**
     * Gives the same rounded-corner mask as cropRoundedBitmap, but the output keeps the input's
     * size and the source is drawn unscaled.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) {

        if (bitmap == null) return null;

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    public static String getFilePathFromUri(Context context, Uri uri) {

        // From KitKat on, the work is handed entirely to getPathFromUri.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat) {
            return getPathFromUri(context, uri);
        }

        String fp = null;

        if (uri != null) {
            final String sUri = uri.toString();

            // Skips the first ten characters of the Uri string. If the rest starts with a decoded
            // prefix, the method returns null without querying.
            String str = sUri.substring(10, sUri.length());
            if (str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return null;
            }
        }

        final String[] projection = {};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            fp = cursor.getString(columnIndex);
            cursor.close();
        }
        return fp;
    }
    /**
     * Only BitmapDrawable and NinePatchDrawable draw anything. A nine-patch ignores mode and is
     * stretched through its bounds, which stay changed after the call.
     */
    public static void drawDrawableWithMode(Canvas c, Drawable drawable, int mode, int left, int top, int right, int bottom, Paint mPaint) {

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A missing or recycled bitmap is skipped, since Canvas throws when asked to draw a
            // recycled bitmap.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            switch (mode) {
                case MODE_TILE:
                    tileBitmap(c, bitmap, left, top, right, bottom, mPaint);
                    break;
                case MODE_STRETCH:
                    stretchBitmap(c, bitmap, left, top, right, bottom, mPaint);
                    break;
                case MODE_CENTER:
                    drawBitmapCenterInside(c, bitmap, left, top, right, bottom, mPaint);
                    break;
            }

        } else if (drawable instanceof NinePatchDrawable) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }
}
