package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * Answer of a position-config request (AdConfigManager2): the config, or an error.
 */
public interface AdLoadListener3 {

    void onSuccess(PositionConfigBean config);

    void onError(int code, String message);
}
