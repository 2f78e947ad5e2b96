/*
 * Caches one ReportData in two layers: a soft-referenced object in memoryCache and an MMKV store
 * that keeps each Section as JSON under its own path, plus an index of those paths and a
 * last-update time. setCache puts the object in memory and queues persistItems, which rewrites
 * only the index and deletes stored entries whose paths dropped out of it. Section JSON itself is
 * written by saveItem, through addItem and updateItem. getCache serves the memory copy while the
 * soft reference lives, else rebuilds from the store with loadFromStore and caches that result.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存
 */
public class RecordCache {

    public static final String storeName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String legacyKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String updateTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String itemsKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /***
     * 内存缓存，以软引用持有
     */
    private static final Map<String, SoftReference<Object>> memoryCache = new ConcurrentHashMap<>();

    @WorkerThread
    private static void persistItems(ReportData response){
        //写入缓存
        if (response == null) {
            return;
        }
        MMKV mmkv = MmkvProvider.getMmkv(storeName);
        // The legacyKey entry is dropped on every persist, before the new index is written.
        mmkv.remove(legacyKey);
        StringBuilder itemsMap = new StringBuilder();
        // Primary sections come first, then secondary, so the index lists primary paths first.
        List<ReportData.Section> allItems = new ArrayList<>();
        if(response.getPrimaryItems() != null){
            allItems.addAll(response.getPrimaryItems());
        }
        if(response.getSecondaryItems() != null){
            allItems.addAll(response.getSecondaryItems());
        }
        try {
            for (int i = 0; i < allItems.size(); i++) {
                itemsMap.append(allItems.get(i).getPath());
                // The separator goes only between entries, so paths a, b, c give a, sep, b, sep, c
                // with none trailing.
                if(i != allItems.size() - 1){
                    itemsMap.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            String newItems = itemsMap.toString();
            // The previous index is read before it is overwritten, so removeStaleKeys can compare
            // old paths with new ones.
            String oldItems = mmkv.decodeString(itemsKey);
            mmkv.encode(itemsKey, newItems);
            mmkv.encode(updateTimeKey, System.currentTimeMillis());
            removeStaleKeys(mmkv, oldItems, newItems);
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + newItems);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
        }
    }

    /***
     * 删除不使用的key对应的数据
     */
    private static void removeStaleKeys(MMKV mmkv, String oldItems, String newItems) throws Exception{
        if(TextUtils.isEmpty(oldItems)){
            return;
        }
        // If newItems is empty, the split yields one empty string, so every old path counts as
        // stale and is removed.
        String[] oldKeys = oldItems.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] newKeys = newItems.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Each old path is checked against all new paths; any old path not found has its MMKV
        // entry and its AdStrategyCache readable file deleted.
        for (String oldKey : oldKeys) {
            boolean needDelete = true;
            for (String newKey : newKeys) {
                if (oldKey.equals(newKey)) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                mmkv.remove(oldKey);
                final AdStrategyCache cache = AdStrategyCache.getInstance();
                cache.deleteFile(cache.getReadableCacheFile(oldKey));
            }
        }
    }


    @WorkerThread
    private static void saveItem(MMKV mmkv, ReportData.Section item){
        // The JSON is stored under the section's path, which is the same key the index holds and
        // loadFromStore reads back.
        String data = JSON.toJSONString(item);
        mmkv.encode(item.getPath(), data);
    }

    public static ReportData getCache() {
        //读取缓存
        ReportData data;
        SoftReference<Object> softReference = memoryCache.get(cacheKey);
        Object memoryData = softReference != null ? softReference.get() : null;
        if (memoryData instanceof  ReportData) {
            data = (ReportData)memoryData;
        } else {
            // When the store has no index either, null is returned and nothing is cached, so the
            // next call reads the store again.
            data = loadFromStore();
            if(data != null){
                memoryCache.put(cacheKey, new SoftReference<>(data));
            }
        }
        return data;
    }

    public static boolean hasCache(){
        String data = null;
        try {
            data = MmkvProvider.getMmkv(storeName).decodeString(cacheKey, null);
            return !TextUtils.isEmpty(data);
        }catch (Exception e){
            ErrorReport report = new ErrorReport();
            report.message = data;
            report.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter8.reportObject(report);
            return false;
        }
    }

    private static ReportData loadFromStore(){
        MMKV mmkv = MmkvProvider.getMmkv(storeName);
        long startTime = System.currentTimeMillis();
        ReportData data = null;
        try {
            String keys = mmkv.decodeString(itemsKey);
            // An absent or empty index gives null here, so data stays null rather than an empty
            // ReportData.
            String[] itemKeys = !TextUtils.isEmpty(keys) ? keys.split(StringDecoder.decode(new byte[]{}, new byte[]{})) : null;
            if (itemKeys != null && itemKeys.length != 0) {
                data = new ReportData();
                ArrayList<ReportData.Section> items = new ArrayList<>();
                // Every restored section goes into secondary items; which list a section first
                // came from is not kept.
                data.setSecondaryItems(items);
                for (String itemKey : itemKeys) {
                    String item = mmkv.decodeString(itemKey);
                    // Index paths with no stored JSON are skipped, so the list may hold fewer
                    // sections than the index names.
                    if(!TextUtils.isEmpty(item)){
                        items.add(JSON.parseObject(item, ReportData.Section.class));
                    }
                }
            }
        }catch (Exception e){
            // A parse failure keeps the sections parsed so far, because data was already created
            // and is still returned.
            ErrorReport report = new ErrorReport();
            report.message = e.getMessage();
            report.tag = StringDecoder.decode(new byte[]{-59, -74, -125, -41, -73, -95, -47, -75, -104, -45, -89, -112, -47, -66, -82, -48, -108, -92, -43, -93, -120}, new byte[]{});
            EventReporter8.reportObject(report);
        } finally {
            // Runs on success and failure alike, logging the elapsed load time in milliseconds.
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTime));
        }
        return data;
    }

    public static void updateItem(ReportData.Section item) {
        ReportData data = getCache();
        Set<ReportData.Section> items = new HashSet<>();
        if(data != null){
            if(data.getPrimaryItems() != null){
                items.addAll(data.getPrimaryItems());
            }
            if(data.getSecondaryItems() != null){
                items.addAll(data.getSecondaryItems());
            }
        }
        // Only sections already cached are updated; an item whose path matches none is neither
        // added nor saved.
        if(items.size() > 0){
            for (ReportData.Section item1 : items) {
                if (item.getPath().equals(item1.getPath())) {
                    // This changes the cached object itself, so later getCache calls see the new
                    // batches before the store is read again.
                    item1.setBatches(item.getBatches());
                    HandlerUtil.cancelTask(() -> saveItem(MmkvProvider.getMmkv(storeName), item1));
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item1.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getBatches().size());
                }
            }
        }
    }

    public static void addItem(ReportData.Section item) {
        // Only the store entry is written; the memory copy and the index are unchanged, so a
        // reload shows it only if its path is already indexed.
        HandlerUtil.cancelTask(() -> saveItem(MmkvProvider.getMmkv(storeName), item));
        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getBatches().size());
    }

    public static void setCache(ReportData dataResponse){
        // Input with no secondary items is ignored and leaves the previous cache in place, even if
        // it has primary items.
        if (dataResponse == null || dataResponse.getSecondaryItems() == null || dataResponse.getSecondaryItems().isEmpty()) {
            return;
        }
        // The memory copy is set before the persist task is queued, so getCache returns the new
        // data right away.
        memoryCache.put(cacheKey, new SoftReference<>(dataResponse));
        HandlerUtil.cancelTask(() -> persistItems(dataResponse));
    }
}
