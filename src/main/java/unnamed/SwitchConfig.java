/*
 * Keeps a list of keys, persisted in a PreferenceStore2 as one string joined with a separator and
 * split apart again in the constructor. setKeys replaces the list and rewrites the stored string
 * only when the new list differs from the old one. findActiveKey returns the first key that is the
 * name of an installed package. getInstance returns one lazily created shared instance, though the
 * public constructor still allows others.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SwitchConfig {
    private List<String> keys;
    private PreferenceStore2 store = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(
            new byte[]{},
            new byte[]{}));

    /**
     * Stores the given keys; returns true when they differ from the previous ones and were saved.
     */
    public boolean setKeys(List<String> keys) {
        boolean sameValueWithOld;
        // Lists of different sizes differ at once; null and an empty list both count as size 0, so
        // swapping one for the other is treated as no change.
        if ((this.keys != null ? this.keys.size() : 0) == (keys != null ? keys.size() : 0)) {
            int oldKeyCount = this.keys != null ? this.keys.size() : 0;
            if (oldKeyCount > 0) {
                sameValueWithOld = true;
                checkKeys:
                for (String oldKey : this.keys) {
                    boolean isContain = false;
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(oldKey)) {
                            isContain = true;
                        }
                    }
                    sameValueWithOld = isContain;
                    if (!isContain) {
                        break checkKeys;
                    }
                }
            } else {
                sameValueWithOld = true;
            }
        } else {
            sameValueWithOld = false;
        }
        // The new list is kept even when nothing changed, so later lookups use the caller's list
        // and order.
        this.keys = keys;
        if (!sameValueWithOld) {
            StringBuffer sb = new StringBuffer();
            // A null list is stored as an empty string, which the constructor then reads back as
            // no keys.
            if (keys != null) {
                for (String s : keys) {
                    if (sb.length() > 0) {
                        sb.append(StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                    sb.append(s);
                }
            }
            store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    sb.toString());
        }
        // True means the keys changed and were written to the store.
        return !sameValueWithOld;
    }

    public String findActiveKey() {
        if (keys != null && keys.size() > 0) {
            // List order sets priority: the first installed package wins, and null means none is
            // installed or there are no keys.
            for (String key : keys) {
                if (PackageUtils.isPackageInstalled(AdSdk.getApp(), key)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SwitchConfig instance = null;

    public static SwitchConfig getInstance() {
        if (instance == null) {
            synchronized (SwitchConfig.class) {
                if (instance == null) {
                    instance = new SwitchConfig();
                }
            }
        }
        return instance;
    }

    public SwitchConfig() {
        String keysString = store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // With nothing stored, keys stays null; otherwise the split result is a fixed-size list
        // backed by the array.
        if (!TextUtils.isEmpty(keysString)) {
            this.keys = Arrays.asList(keysString.split(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
        }
    }
}
