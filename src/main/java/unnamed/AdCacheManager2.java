/*
 * Keeps a list of AdInfo2 entries as one JSON string under a single key in a named MMKV store,
 * with one shared instance. addItem hands the work to TaskExecutor, which reads the stored list,
 * puts the new entry at index 0 and writes the whole list back, so the newest entry comes first. A
 * missing store, empty value or parse failure makes loadList return null, and prependItem then
 * starts a new list.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 将条目列表以 JSON 形式缓存到 MMKV
 */
public class AdCacheManager2 {
    private static final String cacheName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String listKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The holder's INSTANCE is built when getInstance first touches this class, and the JVM runs
     * that once even with concurrent callers.
     */
    public static class InstanceHolder {
        private static final AdCacheManager2 INSTANCE = new AdCacheManager2();

        private InstanceHolder() {}

        public static AdCacheManager2 getInstance() {
            return INSTANCE;
        }
    }

    public static AdCacheManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    private AdCacheManager2() {
        MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static void prependItem(AdInfo2 adItem) {
        List<AdInfo2> advertItemList = loadList();
        if (advertItemList == null) {
            advertItemList = new ArrayList<>();
        }
        // Index 0 keeps entries newest first: adding A and then B stores [B, A].
        advertItemList.add(0, adItem);
        saveList(advertItemList);
    }

    public void addItem(AdInfo2 adItem) {
        TaskExecutor.execute(() -> {
            prependItem(adItem);
        });
    }

    private static void saveList(List<AdInfo2> adItemList) {
        MMKV mmkv = MmkvProvider.getMmkv(cacheName);
        // With no store the list is dropped and nothing is written.
        if (mmkv == null) {
            return;
        }
        mmkv.encode(listKey, JSON.toJSONString(adItemList));
    }

    private static List<AdInfo2> loadList() {
        MMKV mmkv = MmkvProvider.getMmkv(cacheName);
        if (mmkv != null) {
            try {
                String json = mmkv.decodeString(listKey, "");
                // A missing key returns the empty default, so an empty store gives null rather
                // than an empty list.
                if (!TextUtils.isEmpty(json)) {
                    return JSON.parseArray(json, AdInfo2.class);
                }
            } catch (Exception e) {}
        }
        return null;
    }
}
