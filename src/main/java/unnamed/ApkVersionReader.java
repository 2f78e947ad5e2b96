/*
 * Works out a version string for the app and caches it in the static versionName for the rest of
 * the process. ChannelReader is asked first. If it gives nothing, the installed APK is scanned
 * once for an entry name, which is split, and its second piece is taken. A result that does not
 * parse as an int is replaced, in debug builds, by a MediaStoreKeyValue lookup and otherwise by
 * defaultVersion. Separately, an int version can be written to and read from default shared
 * preferences under versionKey.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkVersionReader {
    public static String versionName;
    private static String entryName;
    /**
     * Preference key shared by getStoredVersion and storeVersion, so both touch the same stored
     * int.
     */
    private static final String versionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static int defaultVersion = ConfigKeys4.configFlag03;

    /**
     * Yields defaultVersion when no int has been stored yet.
     */
    private static int getStoredVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(versionKey, defaultVersion);
    }

    // Remembers the last APK entry whose name starts with the prefix; falls back to an empty name.
    private synchronized static void scanApkEntries(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        String apkPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enumeration.nextElement();
                String elementName = element.getName();
                // A matching entry throws into the catch below, which ends the scan early;
                // entryName keeps the last prefix match seen before it, if any.
                if (elementName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (elementName.startsWith(apkPrefix)) {
                    entryName = elementName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even after a failed open or read, so entryName is never null afterwards; the
            // scan then runs at most once and the split in getVersion never sees null.
            if (entryName == null) {
                entryName = "";
            }
        }
    }

    private static void storeVersion(Context context, int version) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(versionKey, version);
        editor.apply();
    }

    public static String getVersion(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            versionName = ChannelReader.readChannel(context);
            if (TextUtils.isEmpty(versionName)) {
                // entryName is static, so only the first call without a channel opens the APK.
                if (entryName == null) {
                    scanApkEntries(context);
                }

                String[] strArr = entryName.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                versionName = "";
                // An entry name with fewer than two pieces, or an empty one, leaves versionName
                // empty and drops to the fallback below.
                if (strArr.length >= 2) {
                    versionName = strArr[1];
                }
            }

            try {
                // Used only as a check; the parsed int is discarded, so "12" is returned as the
                // string "12" while "abc" or "" goes to the fallback.
                Integer.parseInt(versionName);
            } catch (Exception ignored) {
                if (DebugFlags.isDebug()) {
                    versionName = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                }

                if (TextUtils.isEmpty(versionName)) {
                    versionName = String.valueOf(defaultVersion);
                }

            }

            return versionName;
        }
    }

    public static void setVersion(Context context, int num) {
        // -1 means reset: setVersion(ctx, -1) stores defaultVersion, setVersion(ctx, 7) stores 7.
        if (num == -1) {
            storeVersion(context, defaultVersion);
        } else {
            storeVersion(context, num);
        }

    }
}
