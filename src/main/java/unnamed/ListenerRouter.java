/*
 * Fans a single result out to a group of Listener2 callbacks. getListener hands out one of two
 * dispatchers: ListCallback notifies only its list, while ChainedCallback notifies a primary
 * listener first and then its list. For a record that is default and not cached, both dispatchers
 * first request user info through UserService. On success they forward the original record; on
 * failure they forward a record built from the error. Any other record is forwarded at once. Every
 * result dispatch clears the list, so the callers' lists are emptied after the first result.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.net.YGServerError;

import java.util.List;

public class ListenerRouter {

    private final Listener2 listCallback;

    private final Listener2 chainCallback;


    /**
     * The lists are stored by reference, so dispatching a result empties the very lists the caller
     * passed in.
     */
    public ListenerRouter(List<Listener2> chain, List<Listener2> l, Listener2 listener) {
        listCallback = new ListCallback(l);
        chainCallback = new ChainedCallback(listener, chain);
    }

    /**
     * Index 2 selects the chained dispatcher. Index 1 and any other value, for example 0 or 3,
     * select the list-only dispatcher.
     */
    public Listener2 getListener(int index) {
        if (index == 1){
            return listCallback;
        } else if (index == 2) {
            return chainCallback;
        }

        return listCallback;
    }

    public final static class ChainedCallback implements Listener2 {

        private final List<Listener2> listeners;

        private Listener2 primary;

        public ChainedCallback(Listener2 l, List<Listener2> listeners) {
            this.listeners = listeners;
            primary = l;
        }

        /**
         * Converts a failed user-info request into a record. The count holds the server error code
         * for a YGServerError and -1 for any other error. The ad id holds the error message.
         */
        private void onVolleyError(VolleyError error) {
            AdRecord record = new AdRecord();
            if (error instanceof YGServerError) {
                YGServerError serverError = (YGServerError) error;
                record.setCount(serverError.getErrorCode());
            } else {
                record.setCount(-1);
            }
            record.setAdId(error.getMessage());

            dispatchAndClear(record);
        }

        /**
         * The primary listener hears first, and null entries in the list are skipped. Because the
         * list is cleared afterwards, a second result reaches only the primary listener.
         */
        private void dispatchAndClear(AdRecord ad){
            if (primary != null){
                primary.onResult(ad);
            }
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onResult(ad);
                }
            }
            listeners.clear();
        }

        /**
         * The fetched user info is only logged. The record passed on is the original one captured
         * when the request was made.
         */
        private void onUserInfoResult(AdRecord ad, UserInfo userInfo) {
            AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + userInfo);

            dispatchAndClear(ad);
        }


        @Override
        public void onResult(AdRecord ad) {
            if (ad != null && ad.isDefault()) {
                if (ad.isCached()) {
                    dispatchAndClear(ad);
                } else {
                    AdRecord record = ad;
                    UserService service = ModuleRegistry.getInstance(UserService.class);
                    service.requestUserInfo(ad, userInfo -> onUserInfoResult(record, userInfo), error -> onVolleyError(error));
                }
            } else {
                if (ad == null) {
                    ad = new AdRecord();
                    ad.setCount(-1);
                    ad.setAdId(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                dispatchAndClear(ad);
            }
        }

        @Override
        public void onResp(BaseResp resp) {
            if (primary != null){
                primary.onResp(resp);
            }

            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onResp(resp);
                }
            }
        }

        @Override
        public void onUserInfo(UserInfo info) {

        }
    }


    /**
     * Follows the same flow as ChainedCallback but has no primary listener. Once its list has been
     * cleared, later results reach no one.
     */
    public final static class ListCallback implements Listener2 {

        private final List<Listener2> listeners;

        public ListCallback(List<Listener2> listeners) {
            this.listeners = listeners;

        }

        private void onVolleyError(VolleyError error) {
            AdRecord record = new AdRecord();
            if (error instanceof YGServerError) {
                YGServerError serverError = (YGServerError) error;
                record.setCount(serverError.getErrorCode());
            } else {
                record.setCount(-1);
            }
            record.setAdId(error.getMessage());

           dispatchAndClear(record);
        }

        private void dispatchAndClear(AdRecord ad){
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onResult(ad);
                }
            }
            listeners.clear();
        }

        private void onUserInfoResult(AdRecord ad, UserInfo userInfo) {
            AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + userInfo);
            dispatchAndClear(ad);
        }


        @Override
        public void onResult(AdRecord ad) {
            // Same null, cached and user-info branching as ChainedCallback.onResult.
            if (ad != null && ad.isDefault()) {
                if (ad.isCached()) {
                    dispatchAndClear(ad);
                } else {
                    AdRecord record = ad;
                    UserService service = ModuleRegistry.getInstance(UserService.class);
                    service.requestUserInfo(ad, userInfo -> onUserInfoResult(record, userInfo), error -> onVolleyError(error));
                }
            } else {
                if (ad == null) {
                    ad = new AdRecord();
                    ad.setCount(-1);
                    ad.setAdId(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                dispatchAndClear(ad);
            }
        }

        @Override
        public void onResp(BaseResp resp) {
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onResp(resp);
                }
            }
        }

        @Override
        public void onUserInfo(UserInfo info) {

        }
    }
}
