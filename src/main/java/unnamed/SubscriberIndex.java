package unnamed;

import com.syvetor.idiom.web.IdiomWebInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberIndex implements SubscriberIndex2 {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        putSubscriberInfo(new SimpleSubscriberInfo(IdiomWebInterface.class, true, new SubscriberMethod[]{
            new SubscriberMethod(StringDecoder.decode(new byte[] {}, new byte[] {}), WebEventHandler.class, ThreadMode.MAIN),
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
