/*
 * Fans each login event out to every registered listener, in the order they were added. It is
 * itself a Listener2, so one ListenerList can stand wherever a single listener is expected.
 */
package unnamed;

import com.talratra.guang.base.beans.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The lasting login listeners, called as one.
 */
public class ListenerList implements Listener2 {

    private final List<Listener2> listeners = new ArrayList<>();

    public void add(Listener2 listener) {
        // A null listener is ignored, and a listener already present (by equals) is not added
        // again, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(Listener2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void onResult(AdRecord ad) {
        // The loop runs over a copy, so a listener that adds or removes listeners during the call
        // does not break the iteration. Such a change takes effect from the next event.
        for (Listener2 listener : new ArrayList<>(listeners)) {
            listener.onResult(ad);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        for (Listener2 listener : new ArrayList<>(listeners)) {
            listener.onResp(resp);
        }
    }

    @Override
    public void onUserInfo(UserInfo info) {
        for (Listener2 listener : new ArrayList<>(listeners)) {
            listener.onUserInfo(info);
        }
    }
}
