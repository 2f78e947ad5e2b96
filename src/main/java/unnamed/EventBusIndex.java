/*
 * Supplies EventBus with precomputed subscriber data so it can find the handler methods of
 * SplashScreen and MainActivity without scanning those classes. A static block fills a map from
 * subscriber class to method list once, when the class loads, and getSubscriberInfo answers
 * lookups from that map.
 */
package unnamed;

import com.syvetor.main.MainActivity;
import com.syvetor.main.view.SplashScreen;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIPTIONS;

    static {
        SUBSCRIPTIONS = new HashMap<>();

        // The true flag asks EventBus to check superclasses too. Each entry names the handler
        // method, its event type and thread mode, and the trailing 0, true give priority 0 and
        // sticky delivery.
        register(new SimpleSubscriberInfo(SplashScreen.class, true,
                new SubscriberMethodInfo[] {
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), PrivacyChangeEvent.class, ThreadMode.MAIN, 0, true),
                }));

        // MainActivity's entries mix two forms: those with a trailing 0, true are sticky at
        // priority 0, and the rest use the EventBus defaults of priority 0 with no sticky
        // delivery.
        register(new SimpleSubscriberInfo(MainActivity.class, true,
                new SubscriberMethodInfo[] {
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StartupSubscriber.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), PageSubscriber.class, ThreadMode.MAIN),
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsSubscriber.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), RewardSubscriber.class, ThreadMode.MAIN),
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StateChangedEvent.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethodInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), MainSubscriber.class, ThreadMode.MAIN, 0, true),
                }));

    }

    private static void register(SubscriberInfo info) {
        SUBSCRIPTIONS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unregistered classes get null, which leaves EventBus to find their subscriber methods
        // without this index.
        SubscriberInfo info = SUBSCRIPTIONS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
