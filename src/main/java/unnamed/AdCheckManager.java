/*
 * Holds three check items and, only in debug builds, shows a dialog listing them if any is still
 * not enabled, at most once per install. The item list lives in a lazily created singleton, so
 * items changed by disableItem are what isSwitchOn, allItemsEnabled and describeItems read later.
 * checkAndShowDialog must be called twice, more than 20 seconds apart, before the check runs, and
 * a stored boolean stops it from running again.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.talratra.guang.standard.CheckStandardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告联调检测管理（测试时用），需要检测三项
 */
public class AdCheckManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdCheckManager instance;

    /**
     * Elapsed-realtime milliseconds of the first checkAndShowDialog call; -1 until then, so the
     * first call only records it.
     */
    private long lastCheckTime = -1;
    /**
     * Set once the check has run, or once the stored flag shows it ran in an earlier session;
     * after that checkAndShowDialog returns at once.
     */
    private boolean checked = false;
    private List<CheckItem> checkItems = new ArrayList<>();

    /**
     * Every item starts not enabled, with priorities 0, 1 and 2, so allItemsEnabled stays false
     * until disableItem has been called for all three.
     */
    private AdCheckManager() {
        checkItems.add(new CheckItem(1, 0, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), false));
        checkItems.add(new CheckItem(2, 1, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), false));
        checkItems.add(new CheckItem(3, 2, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), false));
    }

    // 首次调用只记录时间，20秒后检查一次，未全部通过时弹窗提示
    public static void checkAndShowDialog(Activity activity) {
        if (!AdSdk.isDebug()) {
            return;
        }
        AdCheckManager checker = getInstance();
        if (checker.checked) {
            return;
        }
        if (checker.lastCheckTime <= 0) {
            checker.lastCheckTime = SystemClock.elapsedRealtime();
        } else {
            // Example: first call at 5000 ms and a later call at 26000 ms gives 21000, which
            // passes; a gap of exactly 20000 does not, because the test is strict.
            if (SystemClock.elapsedRealtime() - checker.lastCheckTime > 20 * 1000) {
                PreferenceStore2 preferenceStore2 = new PreferenceStore2(activity.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                checker.checked = preferenceStore2.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!checker.checked) {
                    checker.checked = true;
                    if (!checker.allItemsEnabled()) {
                        CheckStandardDialog dialog = new CheckStandardDialog(activity);
                        dialog.show(describeItems());
                    }
                    // Stored whether or not the dialog was shown, so in later sessions the read
                    // above returns true and the check is skipped.
                    preferenceStore2.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }
            }
        }
    }

    /**
     * Returns the enabled flag of the first item with this priority, or true when no item has it;
     * priority 5, for example, gives true.
     */
    public static boolean isSwitchOn(int priority) {
        AdCheckManager checker = getInstance();
        for (CheckItem item : checker.checkItems) {
            if (item.priority == priority) {
                return item.enabled;
            }
        }
        return true;
    }

    public static AdCheckManager getInstance() {
        if (instance == null) {
            synchronized (AdCheckManager.class) {
                if (instance == null) {
                    instance = new AdCheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets enabled to true on the first matching item; an unknown priority changes nothing.
     */
    public static void disableItem(int priority) {
        AdCheckManager checker = getInstance();
        for (CheckItem item : checker.checkItems) {
            if (item.priority == priority) {
                item.markEnabled();
                break;
            }
        }
    }

    /**
     * Puts a newline between items and none after the last one, so three items give two
     * separators.
     */
    public static String describeItems() {
        AdCheckManager checker = getInstance();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (CheckItem item : checker.checkItems) {
            if (i != 0) {
                sb.append("\n");
            }
            i++;
            sb.append(item.toString());
        }
        return sb.toString();
    }

    /**
     * Reads the shared instance and returns false at the first item that is not enabled.
     */
    public boolean allItemsEnabled() {
        for (CheckItem item : instance.checkItems) {
            if (!item.enabled) {
                return false;
            }
        }
        return true;
    }

    public class CheckItem {
        private int itemId;
        private String title;
        private String hint;
        private int priority;
        private boolean enabled;

        public CheckItem(int itemId, int priority, String title, String hint, boolean enabled) {
            this.itemId = itemId;
            this.priority = priority;
            this.title = title;
            this.hint = hint;
            this.enabled = enabled;
        }

        public void markEnabled() {
            this.enabled = true;
        }

        @Override
        public String toString() {
            // Id, title and status text with decoded separators between them; an item that is not
            // enabled also gets its hint on a new line that starts with a space.
            StringBuffer sb = new StringBuffer();
            sb.append(itemId);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(title);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(enabled ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!enabled) {
                sb.append("\n ");
                sb.append(hint);
            }
            return sb.toString();
        }
    }

    public interface CheckMode {
        int MODE_NONE = 0;
        int MODE_PARTIAL = 1;
        int MODE_FULL = 2;
    }
}
