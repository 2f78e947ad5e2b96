/*
 * Looks up a privacy text for a category in a bundled JSON asset and stores it in MMKV. The call
 * returns at once if the user is logged out or the category is empty. Otherwise the asset is read
 * and parsed on TaskExecutor, and the first matching entry is formatted and written under a fixed
 * key.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.talratra.guang.pack.bean.PrivacyConfigBean;

import java.util.List;

public class PrivacyPolicyLoader {


    public static void showPrivacyCategory(String category) {
        if (PrivacyController.getInstance().isLoggedOut() || TextUtils.isEmpty(category)) {
            return;
        }
        TaskExecutor.execute(() -> {
            String dataJson = ResourceUtils.readAssets2String(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null read leaves the stored value as it was.
            if (dataJson == null) {
                return;
            }
            try {
                List<PrivacyConfigBean> privacyConfigBeans = JSON.parseArray(dataJson, PrivacyConfigBean.class);
                for (PrivacyConfigBean data : privacyConfigBeans) {
                    if (data != null && category.equals(data.categoryIn)) {
                        String text = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), data.categoryOut, data.content);
                        MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), text);
                        // Only the first entry whose categoryIn matches is stored; later
                        // duplicates are ignored.
                        return;
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed, and nothing is stored.
                e.printStackTrace();
            }

        });

    }

}
