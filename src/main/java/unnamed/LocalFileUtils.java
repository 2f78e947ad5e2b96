/*
 * Static helpers for local file work on Android: recursive delete and size, reading a text file
 * into one string, appending lines, creating an empty marker file, choosing a cache directory, and
 * writing bitmaps either to a path or to the shared image collection. deleteDir and deleteFile
 * work together to clear a tree bottom-up, getFileSize recurses through its one-argument overload,
 * and appendLog builds on appendFile. The methods share no state. Most catch exceptions and print
 * or log them, so failure shows only as a false, zero, empty or null result, or not at all.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LocalFileUtils {



    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param   sPath 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */

    public static boolean deleteDir(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // java.io.File normalizes a trailing separator away, so the File built below still
            // names the same directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if(!dirFile.exists() || !dirFile.isDirectory()) {
            // A missing path or a plain file returns false without deleting anything, so this
            // method cannot remove a single file.
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error. No children are then removed, and the final
        // delete succeeds only if the directory was already empty.
        if (files != null) {
            // Children are removed depth-first, so the directory is empty before its own delete.
            // The first failure stops the loop: if the second of five children can't be removed,
            // children three to five stay and false is returned.
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                } //删除子目录
                else {
                    flag = deleteDir(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }





    /**
     * 获取文件或文件夹大小, 递归包含子目录, 过滤器只作用于第一层
     *
     * @param folder     文件夹
     * @param fileFilter 过滤器, null代表不过滤
     * @return 文件大小
     */
    public static long getFileSize(final File folder, final FilenameFilter fileFilter) {
        // Null or missing input counts as 0 bytes. A plain file returns its own length, and the
        // filter is not used.
        if (null == folder || !folder.exists()) return 0;
        if (!folder.isDirectory()) return folder.length();
        long size = 0;
        // The filter applies only to direct children. Each child is measured through the
        // one-argument overload, which passes null, so deeper levels are never filtered. With a
        // filter that accepts names ending in ".log", an accepted subdirectory contributes all its
        // nested files whatever their names.
        final File[] subFiles = folder.listFiles(fileFilter);
        if (null != subFiles && subFiles.length > 0) {
            for (final File subFile : subFiles) {
                size += getFileSize(subFile);
            }
        }
        return size;
    }

    /**
     * 获取文件或文件夹大小
     *
     * @param file 文件或目录
     * @return 文件大小
     */
    public static long getFileSize(final File file) {
        return getFileSize(file, null);
    }




    /**
     * 读取文件内容为文本字符串。
     * @param filePath 文件地址
     */
    public static String readTextFile(String filePath) {
        // Returned empty when the path is a directory. If reading fails partway, the lines
        // gathered before the exception are kept.
        String result = "";
        File file = new File(filePath);
        if(!file.isDirectory()){
            //首先判断是不是文件夹
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);   // file 就是你要读取的文件， FileInputStream把文件以数据流的形式读进来

                // No charset is given, so bytes are decoded with the platform default.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream); //把以字节计算的流，转成以字符为计算单位的流

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);	 //把文档写入到缓冲区，再从缓冲区以字符为单位的方式将数据传输给程序

                String lineItem;
                // readLine strips line terminators and "\n" is appended to each line, so the
                // result always ends in "\n" even if the file did not. Concatenating in the loop
                // copies the whole result on every line.
                while ((lineItem = bufferedReader.readLine()) != null) {    //　直到读取的行，内容为空时
                    result = result + lineItem + "\n";
                }
            } catch (Exception e) {
                // Any failure, including a missing file, is logged at debug level and the method
                // goes on to return what it has.
                Log.d(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
            }
            finally {
                // Only the underlying stream is closed, which releases the file handle used by the
                // reader chain.
                if (inputStream != null){
                    try {
                        inputStream.close();   //関連するシステムリソースを解放します
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return result;

    }



    /**
     * The directory is made when missing, then an empty file named by StringFog.decrypt is created
     * inside it unless it already exists. The mkdirs result is unchecked: if it fails,
     * createNewFile throws and the exception is only printed.
     */
    public static void createNoMediaFile(String path) {
        File thumbnailDir = new File(path);
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
        File nomedia = new File(path, StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        // The external cache is tried when the storage state equals the StringFog.decrypt string,
        // or when primary external storage is not removable.
        if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                cachePath = externalCacheDir.getPath();
            }
        }
        // Reached when external storage wasn't chosen, or when getExternalCacheDir gave null or a
        // directory that doesn't exist. Callers must handle null if the internal cache directory
        // is also missing.
        if (cachePath == null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                cachePath = cacheDir.getPath();
            }
        }
        return cachePath;
    }



    /**
     * Writes at quality 100, creating missing parent directories first. Errors are only printed,
     * so the caller cannot tell whether the file was written.
     */
    public static void saveBitmap(Bitmap b, String strFileName, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        try {
            File f = new File(strFileName);
            if (!f.exists()) {
                try {
                    File parentFile = f.getParentFile();
                    if (parentFile != null) {
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                    }
                    f.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // FileOutputStream truncates an existing file, so an earlier image at the same path is
            // replaced.
            fos = new FileOutputStream(strFileName);
            b.compress(format, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public static String getFileName(String path) {
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // pieces. null is returned only when no pieces remain.
        String[] split = path.split(StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (split != null && split.length > 0) {
            return split[split.length - 1];
        }
        return null;
    }



    /**
     * 删除文件
     */
    public static boolean deleteFile(String fileName) {
        // 如果文件路径所对应的文件存在，则直接删除
        boolean result = false;
        // Null or blank names return false, as does a missing path or a failed delete. File.delete
        // also removes an empty directory.
        if(fileName != null && !"".equals(fileName.trim())){
            File file = new File(fileName);
            if (file.exists()) {
                result =  file.delete();
            }
        }
        return result;
    }



    /**
     * 文件追加
     */
    public static void appendFile(String fileName,String text) {

        //　向文件追加信息
        File file = new File(fileName);
        // A creation failure is only logged and the write below still runs. FileOutputStream in
        // append mode creates a missing file itself, or throws if the parent directory is absent.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }

        BufferedWriter out = null;
        try {
            // new FileOutputStream(file, true) :　true 表示之后向文件追加字符串
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
            // newLine adds the platform line separator, so each call appends exactly one line. A
            // null text throws inside the try and is only logged.
            out.write(text, 0, text.length());
            out.newLine();   // ：换行

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}));

        } finally {
            if (out != null) {
                try {
                    // Closing the BufferedWriter flushes its buffer; without it, the appended text
                    // may never reach the file.
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();

                    Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}),
                            StringFog.decrypt(new byte[]{}, new byte[]{}));
                }
            }
        }

    }



    /**
     * 文件追加, 文本前加当前时间
     */
    public static void appendLog(String fileName, String text) {
        // The line is prefixed with DateUtils2.formatNow() and a single space before being
        // appended.
        appendFile(fileName, DateUtils2.formatNow() + " " + text);
    }






    public static void saveImageToGallery(Context cxt, Bitmap bmp, boolean isShowToast, String fileName, Bitmap.CompressFormat format){
        // Returns after a short toast when PermissionUtils reports that the permission named by
        // StringFog.decrypt is not granted.
        if(!PermissionUtils.isGranted(StringFog.decrypt(new byte[]{}, new byte[]{}))){
            ToastUtils.showShort(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        // On Android Q and newer, a MediaStore row is inserted through the application's
        // ContentResolver with names built from fileName, the type string and DIRECTORY_PICTURES.
        // The bitmap is then written to the returned Uri. The second type string is used for every
        // format other than PNG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
            ContentValues values = new ContentValues();
            String type = format == Bitmap.CompressFormat.PNG ? StringFog.decrypt(new byte[]{}, new byte[]{}) : StringFog.decrypt(new byte[]{}, new byte[]{});
            values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), fileName + StringFog.decrypt(new byte[]{}, new byte[]{}) + type);
            values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + type);
            values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), fileName);
            values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), Environment.DIRECTORY_PICTURES);
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                // try-with-resources closes the stream. An IOException is swallowed without a
                // toast. This success toast ignores isShowToast.
                try (OutputStream out = resolver.openOutputStream(insertUri)) {
                    if (out != null) {
                        bmp.compress(format, 100, out);
                        ToastHelper.showToast(cxt, StringFog.decrypt(new byte[]{}, new byte[]{}));
                    }
                } catch (IOException ex) {
                }

            } else {
                ToastHelper.showToast(cxt, StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }else{
            // Below Q, a path is built under the external storage root. Each matching Build.BRAND
            // check replaces it, and the later assignment wins.
            String root = Environment.getExternalStorageDirectory().getPath() + StringFog.decrypt(new byte[]{}, new byte[]{}) + fileName + StringFog.decrypt(new byte[]{}, new byte[]{});

            if (Build.BRAND.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                root = Environment.getExternalStorageDirectory().getPath() + StringFog.decrypt(new byte[]{}, new byte[]{}) + fileName + StringFog.decrypt(new byte[]{}, new byte[]{});
            }

            if (Build.BRAND.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                root = Environment.getExternalStorageDirectory().getPath() + StringFog.decrypt(new byte[]{}, new byte[]{}) + fileName + StringFog.decrypt(new byte[]{}, new byte[]{});
            }

            File storageImageFile = new File(root);

            try {
                // Failures creating the directory or file are only printed. The write below still
                // runs and may throw FileNotFoundException.
                File dir = storageImageFile.getParentFile();
                // 文件夹没有,先创建文件夹
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 文件没有,再创建文件
                if (!storageImageFile.exists()) {
                    storageImageFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                FileOutputStream fos = new FileOutputStream(storageImageFile);
                // The compress result decides only whether the toast appears when isShowToast is
                // true.
                boolean compress = bmp.compress(format, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (compress) {
                    if(isShowToast){
                        ToastHelper.showToast(cxt, StringFog.decrypt(new byte[]{}, new byte[]{}));
                    }
                }

                try {
                    // The MediaStore insert and the broadcast below run even when compress
                    // returned false. Insert errors are only printed.
                    ContentValues values = new ContentValues();
                    values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), storageImageFile.getAbsolutePath());
                    values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                    cxt.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cxt.sendBroadcast(new Intent(StringFog.decrypt(new byte[]{}, new byte[]{}), Uri.fromFile(new File(storageImageFile.getPath()))));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


}
