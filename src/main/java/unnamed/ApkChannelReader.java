/*
 * Finds the app's channel and caches it in a static field. It asks ChannelReader first and, if
 * that gives nothing, uses the name of an entry inside the installed APK. getChannel drives the
 * lookup, while readChannelFromApk scans the archive and stores the matching entry name for
 * parsing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkChannelReader {
    /**
     * The entry name found in the APK, set to an empty string when none matches so that later
     * calls skip the scan.
     */
    private static String channelEntry;
    private static final String channelKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String channel;


    /**
     * A non-empty cached channel is returned at once. An empty result is not kept, so each call
     * retries ChannelReader before falling back to the stored entry name.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = ChannelReader.readChannel(context);

        if (TextUtils.isEmpty(channel)) {
            if (channelEntry == null) {
                readChannelFromApk(context);
            }
            // The second piece of the split entry name is the channel, kept only if it parses as
            // an integer. A piece of 123 is returned, while abc, or a name with no separator,
            // gives an empty string.
            String[] split = channelEntry.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            channel = "";
            if (split.length >= 2) {
                channel = split[1];
            }
            try {
                Integer.parseInt(channel);
            } catch (Exception e) {
                channel = "";
            }
            return channel;
        }

        return channel;
    }


    // 在APK中查找以指定前缀开头的条目名
    private synchronized static void readChannelFromApk(Context context) {
        String applicationPath = context.getApplicationInfo().sourceDir;
        String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(applicationPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Each matching entry overwrites the previous one, so the last match in the
                // archive's enumeration order wins.
                if (name.startsWith(prefix)) {
                    channelEntry = name;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null){
                // 关闭ZipFile以释放资源
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after an IOException, so getChannel always has a non-null string to split.
            if(channelEntry == null){
                channelEntry = "";
            }
        }
    }
}
