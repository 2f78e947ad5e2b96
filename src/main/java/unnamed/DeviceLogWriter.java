/*
 * Writes crash text to a timestamped log file when the app runs in debug mode. initLogUploader
 * registers a CrashReportHelper callback that, on each crash, uses the MediaStore Downloads path
 * on Android Q and later, or a direct file under external storage before that. Both write paths
 * stamp the entry with the current Date and swallow every exception, so a failed write is silent.
 * A single shared instance comes from the nested holder class.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

public class DeviceLogWriter {
    private static final int BUFFER_SIZE = 512 * 1024; // 512 KB

    /**
     * 将日志写到 Downloads 目录下
     *
     * @param log 日志内容
     */
    public static void writeLogDownloads(DeviceLogWriter logWriter, String log) {
        // The target method is marked for API Q and later, so callers on older devices must use
        // writeLogToFile instead, as initLogUploader does.
        logWriter.writeLogViaMediaStore(log);
    }

    private void writeLogToExternalStorage(String log) {
        try {
            // The millisecond timestamp in the name makes each call a new file, so append mode
            // matters only if two calls land in the same millisecond.
            String fileName = Environment.getExternalStorageDirectory() +
                    File.separator + ConfigKeys4.configText41 +
                    File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});

            File devMakerLogFile = new File(fileName);
            // Creates the file, and any missing parent folders, before the stream opens it.
            FileUtils.createOrExistsFile(devMakerLogFile);
            FileOutputStream bos = new FileOutputStream(devMakerLogFile, true);
            // replaceAll treats its first argument as a regular expression, and each match is
            // turned into a newline before writing.
            writeLogEntry(bos, log.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "\n"));
            bos.flush();
            bos.close();
        } catch (Exception ignored) {
        }
    }

    private void writeLogEntry(OutputStream outputStream, String entry) throws IOException {
        // A null entry writes nothing, not even the header line.
        if (entry == null) {
            return;
        }
        String lineSeparator = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Falls back to a newline if the system property is absent.
        if (lineSeparator == null) {
            lineSeparator = "\n";
        }
        OutputStreamWriter writer =
                new OutputStreamWriter(outputStream, StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.write(StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.write(new Date().toString());
        writer.write(lineSeparator);
        writer.write(entry);
        // Flushes the writer but does not close it; the caller owns the underlying stream and
        // closes it.
        writer.flush();
    }

    public static DeviceLogWriter getInstance() {
        // Holder idiom: the instance is created when InstanceHolder is first initialised, and the
        // JVM makes that initialisation happen once across threads.
        return InstanceHolder.getInstance();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void writeLogViaMediaStore(String line) {
        String relativeFolder = Environment.DIRECTORY_DOWNLOADS +
                File.separator + ConfigKeys4.configText41 +
                File.separator + StringDecoder.decode(new byte[]{}, new byte[]{});

        String fileName = StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            // Returns null when no entry could be found or inserted, and then nothing is written.
            Uri fileUri = MediaStoreHelper.findOrInsertDownload(fileName, fileName, relativeFolder, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (fileUri != null) {
                ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
                OutputStreamWriter writer = null;
                try {
                    // The stream from the resolver is buffered, and closing the writer in finally
                    // also closes this stream.
                    OutputStream os = new BufferedOutputStream(resolver.openOutputStream(fileUri));
                    writer =
                            new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    writer.write(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    writer.write(new Date().toString());
                    // Uses a literal newline here, unlike writeLogEntry, which uses the system
                    // line separator.
                    writer.write("\n");
                    writer.write(line);
                    writer.flush();
                } catch (IOException ignored) {
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 写入日志内容到文件中
     *
     * @param log 日志内容
     */
    public static void writeLogToFile(DeviceLogWriter logWriter, String log) {
        // Delegates to the direct-file path, which is used below API Q.
        logWriter.writeLogToExternalStorage(log);
    }

    public void initLogUploader(String logFileName, String appVersion, String appChannel) {
        CrashReportHelper.initCrashReport(AppUtils3.getApplication(),
                logFileName,
                DeviceInfoUtils.getComponentIdentifier(AppUtils3.getApplication()),
                Build.MODEL,
                appVersion,
                appChannel,
                DebugFlags.isDebug(),
                new CrashReportHelper.ExtraInfoProvider() {
                    @Override
                    public Map<String, String> provideExtraInfo(int crashType, String crashName, String crashMessage, String exceptionToString) {
                        // Only debug builds write the crash text locally. Both branches then
                        // return null from the provider.
                        if (DebugFlags.isDebug()) {
                            String content = crashName + "\n" + crashMessage + "\n" + exceptionToString + "\n";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                writeLogDownloads(DeviceLogWriter.this, content);
                            } else {
                                writeLogToFile(DeviceLogWriter.this, content);
                            }
                        }
                        return null;
                    }
                }
        );
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class initialises; the private constructor below keeps the
         * holder itself from being instantiated.
         */
        private static final DeviceLogWriter INSTANCE = new DeviceLogWriter();

        private InstanceHolder() {
        }

        public static DeviceLogWriter getInstance() {
            return INSTANCE;
        }
    }
}
