/*
 * Routes a pushed or linked URL. Each handler in HANDLERS is offered the URL in list order, and
 * the first one to accept it ends the dispatch; if none accepts, RouterNavigator opens it. The two
 * put methods attach push content to an Intent under the EXTRA_ keys so that the opened screen can
 * read it back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送/链接的分发：打开链接指向的页面或路由，并给打开页面的 Intent 带上推送内容。
 */
public final class PushDispatcher {
    public static final String EXTRA_PAYLOAD = "push_payload";
    public static final String EXTRA_MESSAGE_TITLE = "push_message_title";
    public static final String EXTRA_MESSAGE_LINK = "push_message_link";

    /** 推送内容的处理者：网页推送（WebPageOpener）与回执（ResponseValidator）；都不接手时才走路由。 */
    static final List<BaseValidator> HANDLERS = new ArrayList<>(Arrays.asList(new WebPageOpener(), new ResponseValidator()));

    private PushDispatcher() {
    }

    /** 先交给推送内容的处理者，无人接手时打开推送或链接给出的地址。 */
    public static void dispatchPush(Context context, String url) {
        // A null context or a null or empty URL is dropped here, so no handler and no router ever
        // sees it.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // List order decides who wins: WebPageOpener is asked before ResponseValidator, so a URL
        // that both would accept goes only to WebPageOpener.
        for (BaseValidator handler : HANDLERS) {
            if (handler.handleUrl(context, url)) {
                return;
            }
        }
        RouterNavigator.navigateTo(url, context);
    }

    public static void putPayloadExtra(Intent intent, JSONObject payload) {
        if (intent != null && payload != null) {
            intent.putExtra(EXTRA_PAYLOAD, payload.toString());
        }
    }

    public static void putMessageExtras(Intent intent, String title, String link) {
        if (intent != null) {
            // Title and link are stored even when null, which replaces any earlier values under
            // the same keys.
            intent.putExtra(EXTRA_MESSAGE_TITLE, title);
            intent.putExtra(EXTRA_MESSAGE_LINK, link);
        }
    }
}
