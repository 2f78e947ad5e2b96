/*
 * Pre-built EventBus subscriber index: a static map from subscriber class to its handler methods,
 * filled once in the static initialiser, so EventBus can find handlers without scanning by
 * reflection. It holds one handler on IdiomWebInterface that takes WebEventHandler events on the
 * main thread. getSubscriberInfo returns null for any class not in the map.
 */
package unnamed;

import com.syvetor.idiom.web.IdiomWebInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to check IdiomWebInterface's superclasses for subscriber
        // methods as well.
        putSubscriberInfo(new SimpleSubscriberInfo(IdiomWebInterface.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), WebEventHandler.class, ThreadMode.MAIN),
        }));

    }

    private static void putSubscriberInfo(
            SubscriberInfo subscriberInfo) {
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
