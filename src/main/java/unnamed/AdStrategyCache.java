/*
 * Keeps per-path ad strategy files in a folder under the app's external files directory and merges
 * cached batches into section lists. Sections arrive either as objects or as a JSON array, and
 * each section's path is looked up in the loaded config, where batches that are found get
 * attached. The callback receives the full list at once. Sections still without batches are then
 * fetched through the listener set by setListener, which must be set before any fetch happens. A
 * successful fetch leads to loadAndApply, which parses the stored protobuf file and saves the
 * converted section into the config cache.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class AdStrategyCache {
    private static final String cacheDirName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String dirType = null;
    /**
     * Lazily created on the first getInstance call with the application context from AdSdk, then
     * shared by every caller.
     */
    private static AdStrategyCache instance;
    private final Context context;
    /**
     * Performs the remote setting requests and saves; preloadAndReport and loadAndApply call it
     * with no null check, so setListener must run first.
     */
    private ApiStrategyManager listener;

    public static AdStrategyCache getInstance() {
        if (instance == null) {
            instance = new AdStrategyCache(AdSdk.getApp());
        }
        return instance;
    }

    private AdStrategyCache(Context context2) {
        this.context = context2;
    }

    public File getCacheFile(String key) {
        // A null type asks Android for the root of the app-specific external files directory
        // rather than a typed subfolder.
        File referenceCacheFolder = this.context.getExternalFilesDir(dirType);
        File cacheFolder = new File(referenceCacheFolder, cacheDirName);
        // The folder is created on demand; the file for the key itself is not created here.
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        return new File(cacheFolder, key);
    }

    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy readStrategy(File file) throws Exception {
        // try-with-resources closes the stream even when parsing throws; open and parse errors
        // propagate to the caller.
        try (FileInputStream input = new FileInputStream(file)) {
            return AdAutoStrategyProto.AdAutoStrategy.parseFrom(input);
        }
    }

    /**
     * Returns null rather than a missing file when the key has no readable entry.
     */
    public File getReadableCacheFile(String path) {
        File file = getCacheFile(path);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        return file;
    }

    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy readStrategyByKey(String path) throws Exception {
        File file = getCacheFile(path);
        // A missing or unreadable file yields null instead of an exception; only a failing open or
        // parse throws.
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        return readStrategy(file);
    }

    /**
     * Secondary items win, so a path present in both lists returns the secondary batches. Returns
     * null when the cache is null or the path is absent, and may return an empty list when the
     * matching section holds one.
     */
    private ArrayList<ReportData.Batch> findPlanByKey(ReportData Cache, String path) {
        if (Cache == null) {
            return null;
        }
        if (Cache.getSecondaryItems() != null && Cache.getSecondaryItems().size() > 0) {
            for (ReportData.Section configSection : Cache.getSecondaryItems()) {
                if (path.equals(configSection.getPath())) {
                    return configSection.getBatches();
                }
            }
        }
        if (Cache.getPrimaryItems() == null || Cache.getPrimaryItems().size() <= 0) {
            return null;
        }
        for (ReportData.Section configSection2 : Cache.getPrimaryItems()) {
            if (path.equals(configSection2.getPath())) {
                return configSection2.getBatches();
            }
        }
        return null;
    }

    @WorkerThread
    public void resolveItems(ArrayList<ReportData.Section> items, final AdListCallback<List<ReportData.Section>> listener2) {
        // Empty input reports an empty list when a callback is given, while resolveFromJson
        // reports null in the same case.
        if (items == null || items.size() == 0) {
            if (listener2 != null) {
                listener2.onResult(new ArrayList<>());
            }
        } else {
            List<ReportData.Section> notExistList = new ArrayList<>();
            List<ReportData.Section> dataList = new ArrayList<>();
            ReportData configCache = AdConfigCache.loadAdConfig();
            for (int i = 0; i < items.size(); i++) {
                ReportData.Section configSection = items.get(i);
                ArrayList<ReportData.Batch> batches = findPlanByKey(configCache, configSection.getPath());
                // Sections without batches still go into the result unchanged and are also queued
                // for fetching; the two log branches separate a missing path from an empty batch
                // list.
                if (batches == null || batches.size() <= 0) {
                    if (batches == null) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + configSection.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + configSection.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    notExistList.add(configSection);
                    dataList.add(configSection);
                } else {
                    configSection.setBatches(batches);
                    dataList.add(configSection);
                }
            }
            // The callback receives the list before any fetch starts, so queued sections reach it
            // without batches.
            listener2.onResult(dataList);
            if (notExistList.size() > 0) {
                preloadAndReport(dataList, notExistList);
            }
        }
    }

    @WorkerThread
    public void resolveFromJson(JSONArray items, final AdListCallback<List<ReportData.Section>> listener2) {
        if (items == null || items.length() == 0) {
            if (listener2 != null) {
                listener2.onResult(null);
            }
        } else {
            List<ReportData.Section> notExistList = new ArrayList<>();
            List<ReportData.Section> dataList = new ArrayList<>();
            ReportData configCache = AdConfigCache.loadAdConfig();
            for (int i = 0; i < items.length(); i++) {
                // Each array entry is converted into a Section with fastjson; optJSONObject
                // returns null for an entry that is not an object.
                ReportData.Section configSection = JSON.parseObject(items.optJSONObject(i).toString(), ReportData.Section.class);
                ArrayList<ReportData.Batch> batches = findPlanByKey(configCache, configSection.getPath());
                if (batches == null || batches.size() <= 0) {
                    if (batches == null) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + configSection.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + configSection.getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    notExistList.add(configSection);
                    dataList.add(configSection);
                } else {
                    configSection.setBatches(batches);
                    dataList.add(configSection);
                }
            }
            // As in resolveItems, the result is delivered before fetching begins.
            listener2.onResult(dataList);
            if (notExistList.size() > 0) {
                preloadAndReport(dataList, notExistList);
            }
        }
    }

    private void preloadAndReport(final List<ReportData.Section> dataList, final List<ReportData.Section> notExistList) {
        if (notExistList.size() == 0) {
            return;
        }
        // One count per queued section: the else branch counts down at once, and each request
        // callback counts down once on success or on failure.
        final CountDownLatch finishLatch = new CountDownLatch(notExistList.size());
        final long startTime = System.currentTimeMillis();
        for (ReportData.Section configSection : notExistList) {
            final String configName = configSection.getTitle();
            final String path = configSection.getPath();
            // Every queued section lacks batches as built by the resolve methods, so in practice a
            // request is made for each one.
            if (configSection.getBatches() == null || configSection.getBatches().size() <= 0) {
                this.listener.requestSetting(path, configName, new ResultCallback<String>() {
                    @Override
                    public void onFailure(String errMsg) {
                        finishLatch.countDown();
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The latch is released before the file is applied, so the logged wait
                        // covers request time but not loading and saving.
                        finishLatch.countDown();
                        AdStrategyCache.this.loadAndApply(path, configName);
                    }
                });
            } else {
                finishLatch.countDown();
            }
        }
        // Waits up to 30 seconds for all requests, then logs the outcome and elapsed time.
        HandlerUtil.cancelTask(new Runnable() {
            public void run() {
                try {
                    // The ternary picks one message for completion within the timeout and another
                    // for a timeout; getCount then gives the requests still unsettled, e.g. 3
                    // queued and 2 answered logs 1.
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + (finishLatch.await(30, TimeUnit.SECONDS) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + finishLatch.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } catch (InterruptedException e) {
                }
            }
        });
    }

    /**
     * A strategy file that is missing, unparsable or has no tables is never written to the config
     * cache; its path goes back to the listener's saveSetting instead.
     */
    public void loadAndApply(String path, String configName) {
        AdAutoStrategyProto.AdAutoStrategy temp = null;
        try {
            temp = readStrategyByKey(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp == null || temp.getAdAutoStrategyTablesList() == null || temp.getAdAutoStrategyTablesList().size() <= 0) {
            AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + path);
            this.listener.saveSetting(path, configName);
            return;
        }
        // The title passed in replaces whatever title the conversion produced before the section
        // is saved.
        ReportData.Section configSection = AdStrategyConverter.convertStrategy(temp);
        configSection.setTitle(configName);
        AdConfigCache.saveAdConfigSection(configSection);
    }

    /**
     * Removes the given section from the config cache; nothing is added.
     */
    public void cacheItem(ReportData.Section altSection) {
        AdConfigCache.removeAdConfigSection(altSection);
    }

    /**
     * Returns false for a null or absent file and when deletion throws; otherwise returns the
     * result of File.delete.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            return file.delete();
        } catch (Exception e) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsoluteFile());
            return false;
        }
    }

    public void setListener(ApiStrategyManager listener2) {
        this.listener = listener2;
    }
}
