/*
 * Finds and creates entries in MediaStore's external Downloads and Images collections, on Android
 * 10 and later where the Downloads collection exists. Each lookup queries one collection through
 * the application's ContentResolver with decoded query text, builds a content Uri from the first
 * row's id, and closes the cursor. The find-or-insert methods fall back to inserting a new row
 * from the given values when the lookup yields no Uri, and delete removes whatever findDownload
 * returns.
 */
package unnamed;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

/**
 * Android Q (10.0 SDK 29) 以后的 兼容处理
 */
@RequiresApi(Build.VERSION_CODES.Q)
public class MediaStoreHelper {
    /**
     * Base collection Uris; every Uri these methods return is one of these with a row id appended,
     * or comes from inserting into one of them.
     */
    private static final Uri downloadsUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    private static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 删除 MediaStore 下载中对应的文件
     */
    public static void delete(String displayName) {
        Application context = AppUtils3.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStoreHelper.findDownload(displayName);
        // A missing entry is not an error: nothing is deleted and nothing is reported to the
        // caller.
        if (null != uri) {
            resolver.delete(uri, (String) null, (String[]) null);
        }
    }

    /**
     * 查找对应的图片如果 QUERY 为 null  就插入一个新的图片
     *
     * @param relPath     相对路径
     * @return 图片 Uri
     */
    public static Uri findOrInsertImage(String displayName, String mimeType, String relPath) {
        Application context = AppUtils3.getApplication();
        ContentResolver resolver = context.getContentResolver();
        //查询有无对应图片， 如果有则使用，没有则使用新插入的。
        Uri uri = null;
        // ContentResolver.query may return null, so both the row read and the close below check
        // for it before touching the cursor.
        Cursor cursor = resolver.query(imagesUri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{}, null);

        // Only the first row is used, and its column 0 is read as the row id; for example, id 57
        // turns the images collection Uri into that Uri with /57 appended.
        if (cursor != null && cursor.moveToFirst()) {
            //查询有对应图片
            long downloadId = cursor.getLong(0);
            uri = ContentUris.withAppendedId(imagesUri, downloadId);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;

        }
        // The cursor is closed whether or not a row was found, and before any insert is attempted.
        if (cursor != null) {
            cursor.close();
        }

        // Inserts only when the lookup produced no Uri; the values combine the three arguments
        // with one fixed decoded value. insert may itself return null, which is handed on to the
        // caller unchanged.
        if (null == uri) {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), displayName);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), relPath);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            uri = resolver.insert(imagesUri, values);
        }
        return uri;
    }

    /**
     * 在 MediaStore 下载中查找对应的文件
     *
     * @return 下载 Uri，没有则为 null
     */
    public static Uri findDownload(String displayName) {
        Application context = AppUtils3.getApplication();
        ContentResolver resolver = context.getContentResolver();
        //查询有无对应下载
        Uri uri = null;
        // Same lookup shape as the image methods but against Downloads; returns null when the
        // cursor is null or has no rows, and never inserts.
        Cursor cursor = resolver.query(downloadsUri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{}, null);
        if (cursor != null && cursor.moveToFirst()) {
            //查询有对应下载
            long downloadId = cursor.getLong(0);
            uri = ContentUris.withAppendedId(downloadsUri, downloadId);

            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;

        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * 查找对应的 MediaStore 为 null  就插入一个新的
     *
     * @param relPath     相对路径
     * @return 下载 Uri
     */
    public static Uri findOrInsertDownload(String displayName, String mimeType, String relPath, String title) {
        Application context = AppUtils3.getApplication();
        ContentResolver resolver = context.getContentResolver();
        //查询有无对应下载， 如果有则使用，没有则使用新插入的。
        Uri uri = null;
        Cursor cursor = resolver.query(downloadsUri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{}, null);

        if (cursor != null && cursor.moveToFirst()) {
            //查询有对应下载
            long downloadId = cursor.getLong(0);
            uri = ContentUris.withAppendedId(downloadsUri, downloadId);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;
        }
        if (cursor != null) {
            cursor.close();
        }
        // As in findOrInsertImage, except that the fourth value is the caller's title rather than
        // a fixed value.
        if (null == uri) {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), displayName);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), relPath);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), title);
            uri = resolver.insert(downloadsUri, values);
        }
        return uri;
    }

    /**
     * 在 MediaStore中之前有保存的图片 返回Uri 且 Q以后使用
     *
     * @return 有 Uri
     */
    public static Uri findImage(String displayName) {
        Application context = AppUtils3.getApplication();
        ContentResolver resolver = context.getContentResolver();
        //查询有无对应图片
        Uri uri = null;
        // Read-only counterpart of findOrInsertImage: the same query and first-row id, with null
        // returned instead of inserting a new row.
        Cursor cursor = resolver.query(imagesUri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{}, null);

        if (cursor != null && cursor.moveToFirst()) {
            //查询有对应图片
            long downloadId = cursor.getLong(0);
            uri = ContentUris.withAppendedId(imagesUri, downloadId);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

}
