/*
 * Hands out one SharedPrefsStore per key through a lazily created process-wide instance. Stores
 * are cached in cacheMap, so repeated keys return the same object. Each store is named package
 * name + separator + key.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 存储SharedPreferences管理者
 * */
public class PrefStoreManager {
    private static PrefStoreManager manager;

    private static final String separator = StringDecoder.decode(new byte[] {}, new byte[] {});
    private Context appContext;
    private HashMap<String,SharedPrefsStore> cacheMap = new HashMap<>();

    /**
     * Keeps the application context where available so the long-lived instance does not hold the
     * caller's context; falls back to it if that is null.
     */
    private PrefStoreManager(Context context){
        Context tmpContext = context.getApplicationContext();
        appContext = tmpContext != null ? tmpContext : context;
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static PrefStoreManager getInstance(Context context){
        if(manager == null){
            manager = new PrefStoreManager(context);
        }
        return manager;
    }

    /**
     * 根据key获取存储的对象
     * */
    public SharedPrefsStore getStore(String key){
        // A null or empty key returns null and creates nothing.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        // Lookup and insert happen under one lock so a key never gets two stores.
        synchronized (cacheMap){
            SharedPrefsStore store = cacheMap.get(key);
            if(store == null){
                store = new SharedPrefsStore(appContext, appContext.getPackageName() + separator + key);
                cacheMap.put(key, store);
            }
            return store;
        }
    }
}
