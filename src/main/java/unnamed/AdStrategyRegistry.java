/*
 * Keeps a static map from a strategy string to an AdStrategy and forwards ad lifecycle events to
 * it. register splits the string into tokens, reads a timeout from the first token that starts
 * with a decoded prefix, and stores a new strategy under the full original string. Each notify
 * method looks up that same string and calls the matching callback. When nothing was registered
 * for the string, the method does nothing, so register must run first for events to reach a
 * strategy. The map is a plain static HashMap with no synchronization.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 广告策略注册表
 * 
 */
public class AdStrategyRegistry {
    /**
     * Keys are the exact strings passed to register; registering the same string again replaces
     * the earlier strategy and drops its state.
     */
    private static Map<String, AdStrategy> strategies = new HashMap<>();

    /**
     * 注册新的策略
     */
    public static void register(String strategyString) {
        AdStrategy strategy = new AdStrategy();
        long timeout = 0;
        // The delimiters are decoded; false means the delimiters themselves are not returned as
        // tokens.
        StringTokenizer stringTokenizer = new StringTokenizer(strategyString, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        String token;
        while (stringTokenizer.hasMoreTokens()) {
            token = stringTokenizer.nextToken();
            // Only the first token with the prefix is used; the break stops the scan there, and
            // later tokens are never read.
            if (token != null && token.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // Every occurrence of the prefix is removed and the rest is parsed, so the
                    // prefix followed by 3000 gives a timeout of 3000. A parse failure falls back
                    // to 0, which is also the timeout when no token matches.
                    timeout = Long.parseLong(token.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                } catch (Exception e) {
                    timeout = 0;
                }
                break;
            }
        }
        strategy.setTimeout(timeout);
        strategies.put(strategyString, strategy);
    }

    /**
     * 通知策略:请求广告
     */
    public static void notifyRequest(String config) {
        // An unregistered key is ignored without any error; every notify method below follows this
        // same lookup-then-call pattern.
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onRequest();
        }
    }

    /**
     * 通知策略:广告加载成功
     */
    public static void notifyLoadSuccess(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onLoadSuccess();
        }
    }

    /**
     * 通知策略:广告加载失败
     */
    public static void notifyLoadFailed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onLoadFailed();
        }
    }

    /**
     * 通知策略:广告展示
     */
    public static void notifyShown(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onShown();
        }
    }

    /**
     * 通知策略:广告点击
     */
    public static void notifyClicked(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onClicked();
        }
    }

    /**
     * 通知策略:关闭广告
     */
    public static void notifyClosed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onClosed();
        }
    }

    /**
     * 获取奖励
     */
    public static void notifyRewarded(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onRewarded();
        }
    }

    /**
     * 广告曝光
     */
    public static void notifyExposed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onExposed();
        }
    }

    /**
     * 通知策略:广告物料销毁
     */
    public static void notifyReleased(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onReleased();
        }
    }

    /**
     * 通知策略:展示总次数 PV
     */
    public static void notifyDisplayed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onDisplayed();
        }
    }

    /**
     * 通知策略:满水位 FO
     */
    public static void notifyFilled(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onFilled();
        }
    }

    /**
     * 通知策略:请求超时
     */
    public static void notifyTimeout(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onTimeout();
        }
    }

    /**
     * 通知策略:跳过加载
     */
    public static void notifySkipped(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onSkipped();
        }
    }

    /**
     * 通知策略:取消广告请求
     */
    public static void notifyCancelled(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onCancelled();
        }
    }

    /**
     * 通知策略:请求失败
     */
    public static void notifyFailed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onFailed();
        }
    }

    /**
     * 通知策略:暂停
     */
    public static void notifyPaused(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onPaused();
        }
    }

    /**
     * 通知策略:重新开始展示
     */
    public static void notifyResumed(String config) {
        AdStrategy strategy = strategies.get(config);
        if (strategy != null) {
            strategy.onResumed();
        }
    }

    /**
     * Returns null for strings that were never registered.
     */
    public static AdStrategy getStrategy(String config) {
        return strategies.get(config);
    }

}
