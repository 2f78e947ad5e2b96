package unnamed;

import com.syvetor.main.MainActivity;
import com.syvetor.main.view.SplashScreen;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class EventBusIndex implements SubscriberIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIPTIONS;

    static {
        SUBSCRIPTIONS = new HashMap<>();

        register(new SimpleSubscriberInfo(SplashScreen.class, true,
                new SubscriberMethod[] {
                    new SubscriberMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}), PrivacyChangeEvent.class, ThreadMode.MAIN, 0, true),
                }));

        register(new SimpleSubscriberInfo(MainActivity.class, true,
                new SubscriberMethod[] {
                    new SubscriberMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StartupSubscriber.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}), PageSubscriber.class, ThreadMode.MAIN),
                    new SubscriberMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsSubscriber.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}), RewardSubscriber.class, ThreadMode.MAIN),
                    new SubscriberMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StateChangedEvent.class, ThreadMode.MAIN, 0, true),
                    new SubscriberMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}), MainSubscriber.class, ThreadMode.MAIN, 0, true),
                }));

    }

    private static void register(SubscriberInfo info) {
        SUBSCRIPTIONS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIPTIONS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
