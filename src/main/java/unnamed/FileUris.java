package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * <p/>
 * FileProvider工具类
 */
public class FileUris {

    private FileUris() {

    }

    /**
     * 获取文件，无则新建
     */
    public static File ensureFile(String fileDir, String fileName) {
        // Path parts are joined with the platform separator; errors from mkdirs or createNewFile
        // are only printed, so the returned File may still not exist.
        File file = new File(fileDir + File.separator + fileName);
        if (!file.exists()) {
            try {
                // 目录不存在，则创建
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * 给 Intent 添加文件访问权限
     */
    public static void addReadFlags(Intent intent, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    public static Uri getFileUri(Context context, File file) {
        String applicationId = context.getPackageName();
        String authority = StringDecoder.decode(new byte[]{}, new byte[]{});
        // The authority must match a provider authority declared for this package, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, applicationId + authority, file);
    }

    public static void setFileDataAndType(Context context, Intent intent, String type, File file, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = getFileUri(context, file);
            intent.setDataAndType(uri, type);
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            // Below N the receiving app reads the file by path, so no grant flags are added.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static Uri toUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFileUri(context, file) : Uri.fromFile(file);
    }

    /**
     * Takes a Uri the caller already has and, on N and above, adds grant flags whatever its
     * scheme.
     */
    public static void setUriDataAndType(Intent intent, String type, Uri uri, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.setDataAndType(uri, type);
    }

}
