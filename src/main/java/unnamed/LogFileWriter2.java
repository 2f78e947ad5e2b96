/*
 * Appends lines to a log file under the app's external files directory, on the utility library's
 * IO thread pool. Each appendLine call submits a task that gets the Application through AdConfig
 * and builds the file from the decoded subdirectory and the name fixed in the constructor. The
 * task deletes the file once it grows past the size limit, then appends the line with a newline.
 * Failure and cancellation callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

public class LogFileWriter2 {
    /**
     * 268435456 bytes is 2^28, that is 256 MiB.
     */
    private static final long MAX_FILE_SIZE = 268435456L;
    private static final String DEFAULT_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String fileName;

    public LogFileWriter2(@Nullable String str) {
        // A null or empty name falls back to the decoded default.
        if (TextUtils.isEmpty(str)) {
            this.fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            this.fileName = str;
        }
    }

    public static String getFileName(LogFileWriter2 writer) {
        return writer.fileName;
    }

    public void appendLine(String s) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
                Context app = adConfig.getApplication();
                // Without an Application the line is dropped.
                if (app == null) {
                    return null;
                }

                File dir = app.getExternalFilesDir(StringDecoder.decode(new byte[]{}, new byte[]{}));
                File file = new File(dir, LogFileWriter2.getFileName(LogFileWriter2.this));
                long size = FileUtil.getFileOrDirSize(file);
                // The size is checked before writing, so the file can exceed the limit by the last
                // line before it is deleted on the next call.
                if (file.exists() && size > LogFileWriter2.MAX_FILE_SIZE) {
                    FileUtil.deleteFile(file.getPath());
                }

                FileIOUtils.writeFileFromString(file, s + '\n', true);
                return null;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
            }

            @Override
            public void onSuccess(Object object) {
            }
        });
    }
}
