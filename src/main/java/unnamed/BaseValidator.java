package unnamed;

import android.content.Context;

/**
 * A handler of a push or link payload: answers true when it took the payload.
 */
public abstract class BaseValidator {

    public abstract boolean handleUrl(Context context, String param);
}
