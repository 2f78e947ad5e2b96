package com.talratra.guang.base.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA (mdid) SDK for the device's OAID and answers it, or an error code, through the callback.
 */
public class MiitHelper {

    /** The SDK answered without an OAID (not supported, or empty). */
    public static final int ERROR_NO_OAID = 1008612;
    /** The SDK could not be started. */
    public static final int ERROR_INIT_FAILED = 1008615;

    private final Callback callback;

    public MiitHelper(Callback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        int code;
        try {
            code = MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> onSupport(isSupport, supplier));
        } catch (Throwable e) {
            code = ERROR_INIT_FAILED;
        }
        if (code != 0 && callback != null) {
            callback.onError(code);
        }
    }

    private void onSupport(boolean isSupport, IdSupplier supplier) {
        if (callback == null) {
            return;
        }
        String oaid = isSupport && supplier != null ? supplier.getOAID() : null;
        if (TextUtils.isEmpty(oaid)) {
            callback.onError(ERROR_NO_OAID);
        } else {
            callback.onResult(oaid);
        }
    }

    public interface Callback {

        void onResult(@NonNull String id);

        void onError(int errorCode);
    }
}
