package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * Opens an MMKV store by its id (one instance per id).
 */
public class MmkvProvider {

    private MmkvProvider() {
    }

    public static MMKV getMmkv(String id) {
        return MMKV.mmkvWithID(id);
    }
}
