/*
 * Parses a fixed JSON string into a BottomAdPoolConfig and passes it synchronously to the caller's
 * callback, on the calling thread.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;

public class BottomAdPoolConfigLoader {

    // 配置 json 内容
    private final String configJson = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 加载底部广告池配置
     */
    public void loadConfig(final ResultCallback<BottomAdPoolConfig> callback) {
        // fastjson throws on malformed JSON, so onSuccess is then never reached.
        BottomAdPoolConfig s = JSON.parseObject(configJson, BottomAdPoolConfig.class);
        // With a null callback the parsed config is dropped.
        if (null != callback) {
            callback.onSuccess(s);
        }

    }
}
