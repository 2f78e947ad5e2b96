/*
 * Writes ad log messages as files inside per-day directories on external storage, on background
 * threads, and keeps only the newest directories. logInfo and logError both go through writeAsync.
 * writeAsync builds a file name from the level, the tag and the current time, gets the day
 * directory from createLogDir, and writes the message into that file. logJson and logIfSevere
 * first take a tag out of the code string and drop the entry if the tag is in IGNORED_TAGS, and
 * both log only in debug builds. logIfSevere also requires a duration of at least 500 in the JSON.
 */
package unnamed;

import android.os.Environment;

import com.syvetor.basis.utils.date.DateStyle;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AdLogManager {


    /**
     * Prunes old directories, then returns the path for the given day and creates that directory
     * if needed. It returns null only when the base directory cannot be listed.
     */
    private String createLogDir(String day) {
        String basePath = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.getExternalStorageDirectory());
        File baseDir = new File(basePath);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // 获取所有日志目录
        File[] files = baseDir.listFiles();
        if (files == null) {
            return null;
        }
        // 按修改时间排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {

                long diffTime = file.lastModified() - file2.lastModified();
                if (diffTime > 0) {
                    return 1;
                } else if (diffTime == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

        });

        // 只保留最近的3个日志目录, 多余的删除
        int fileLength = files.length;
        int maxLength = 3;
        // The listing is taken before today's directory is created, so up to 4 entries can exist
        // afterwards. Example: with 5 entries, removeCount is 2, and files[0] and files[1], the
        // two oldest, are deleted.
        if (fileLength > maxLength) {
            int removeCount = fileLength - maxLength;
            for (int i = 0; i < removeCount; i++) {
                FileUtil.deleteFile(files[i].getAbsolutePath());
            }
        }


        // 获取当前目录
        File currentDir = new File(basePath + StringDecoder.decode(new byte[]{}, new byte[]{}) + day);
        if (!currentDir.exists()) {
            // The same path is returned whether or not mkdirs succeeds.
            if (currentDir.mkdirs()) {
                return currentDir.getAbsolutePath();

            }
        }
        return currentDir.getAbsolutePath();
    }

    public static AdLogManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private String sanitize(String input) {
        return input.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void writeAsync(String level, String tag, String message) {
        // Each call creates a new cached thread pool, so concurrent writes run independently with
        // no ordering between them.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String formatMessage = composeLineInternal(level, tag);
                // The day comes from TimeProvider, but the time-of-day suffix below reads
                // System.currentTimeMillis, so the two clocks are read separately.
                String logDate = DateUtils2.format(new Date(TimeProvider.getInstance().currentTimeMillis()), DateStyle.YYYY_MM_DD);
                String logDir = createLogDir(logDate);
                if (logDir == null) {
                    return;
                }
                String logFile = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), formatMessage, DateUtils2.format(new Date(System.currentTimeMillis()), DateStyle.HH_MM_SS_MERGE));
                FileUtil.writeText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), logDir, sanitize(logFile)), message, false);
            }
        });

    }


    /**
     * Returns the text from 6 characters past the start marker up to the end marker, or null if
     * either marker is missing. The end marker must lie at least 6 characters past the start
     * marker's position, or substring throws.
     */
    private String extractTag(String level) {
        int start = level.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (start == -1) {
            return null;
        }
        int end = level.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (end == -1) {
            return null;
        }
        return level.substring(start + 6, level.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * When both markers occur, the tag is cut to the text from 5 characters past the start marker
     * up to the end marker; otherwise the whole tag is kept. The result is the level, a separator
     * and the tag.
     */
    private String composeLineInternal(String level, String text) {
        int start = text.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String cleaned = text;
        if (start != -1) {
            int end = text.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (end != -1) {
                cleaned = text.substring(start + 5, text.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        }
        return level + StringDecoder.decode(new byte[]{}, new byte[]{}) + cleaned;
    }

    public void logInfo(String badge, String command) {
        writeAsync(StringDecoder.decode(new byte[]{}, new byte[]{}), badge, command);
    }

    public void logIfSevere(String code, String detail, JSONObject json) {
        // extractTag can return null; HashSet.contains accepts a null argument.
        if (IGNORED_TAGS.contains(extractTag(code))) {
            return;
        }
        // optInt returns 0 when the key is absent or not numeric, so such entries fail the
        // threshold. Example: 499 returns here, and 500 is logged in a debug build.
        int duration = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (duration < 500 || !DebugFlags.isDebug()) {
            return;
        }
        // Severe entries go through logError, which passes the error level to writeAsync and uses
        // code as the tag.
        logError(code, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), code, detail, duration));
    }

    public void logJson(String code, String detail, JSONObject json) {
        if (IGNORED_TAGS.contains(extractTag(code))) {
            return;
        }
        if (DebugFlags.isDebug()) {
            logInfo(code, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), code, detail, json.toString()));
        }
    }

    public void logError(String source, String command) {
        writeAsync(StringDecoder.decode(new byte[]{}, new byte[]{}),source, command);
    }

    private AdLogManager() {}
    /**
     * Filled once in the static block below. Any tag in this set suppresses logJson and
     * logIfSevere.
     */
    private static final Set<String> IGNORED_TAGS = new HashSet<>();

    static {
        IGNORED_TAGS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        IGNORED_TAGS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        IGNORED_TAGS.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final int THRESHOLD = 500;

    /**
     * INSTANCE is created when SingletonHolder is first loaded, on the first getInstance call. The
     * JVM performs this class initialization lazily and thread-safely.
     */
    public static class SingletonHolder {
        private static final AdLogManager INSTANCE = new AdLogManager();

        private SingletonHolder() {}

        public static AdLogManager getInstance() {
            return INSTANCE;
        }
    }
}
