/*
 * One link in a chain of EventFilter objects decides whether an event is blocked, using the
 * event-name list from AppConfig and fields of the event's JSON. It asks the next link only when
 * it does not block the event itself.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class FilterChainInterceptor implements EventFilter {
    private final EventFilter next;

    public FilterChainInterceptor(EventFilter next) {
        this.next = next;
    }

    @Override
    public boolean shouldIntercept(String eventName, JSONObject eventData) {
        List<String> blacklist = ModuleRegistry.getInstance(AppConfig.class).getEventNames();
        boolean flagZero = eventData.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == ConfigKeys.IntCodes.CODE_ZERO;
        // A null or empty list means no event counts as listed.
        boolean isBlacklisted = blacklist != null && blacklist.size() > 0 && blacklist.contains(eventName);

        boolean isBlacklistedNon200 = isBlacklisted && eventData.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) != 200;

        // Three decoded names have their own rules. The zero-flag event is blocked when its field
        // reads 0, even if it is not listed, and optInt gives 0 for a missing field. The
        // status-checked event must be listed and have a status other than 200, while the
        // list-only event just has to be listed.
        boolean isBlacklistOnlyEvent = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventName);
        boolean isZeroFlagEvent = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventName);
        boolean isStatusCheckedEvent = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventName);

        // 特定事件按各自条件拦截，其余事件仅按列表拦截
        boolean shouldFilterBusinessEvent = !isZeroFlagEvent && !isStatusCheckedEvent && !isBlacklistOnlyEvent ? isBlacklisted : isZeroFlagEvent && flagZero || isStatusCheckedEvent && isBlacklistedNon200 || isBlacklistOnlyEvent && isBlacklisted;

        // 递归调用下一个拦截器
        return shouldFilterBusinessEvent || (next != null && next.shouldIntercept(eventName, eventData));
    }
}
