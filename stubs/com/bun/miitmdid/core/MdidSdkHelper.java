/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): InitSdk answers 0 and hands the listener, on the main
 * looper, one stand-in OAID for this run (a test may set the answer). */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    private static boolean supported = true;
    private static String oaid = UUID.randomUUID().toString().replace("-", "");

    private MdidSdkHelper() {
    }

    /** What the next InitSdk answers (for tests). */
    public static synchronized void setStandInResult(boolean isSupported, String standInOaid) {
        supported = isSupported;
        oaid = standInOaid;
    }

    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        final boolean isSupported;
        final String id;
        synchronized (MdidSdkHelper.class) {
            isSupported = supported;
            id = oaid;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnSupport(isSupported, new IdSupplier() {
                        @Override
                        public boolean isSupported() {
                            return isSupported;
                        }

                        @Override
                        public String getOAID() {
                            return isSupported ? id : "";
                        }

                        @Override
                        public String getVAID() {
                            return "";
                        }

                        @Override
                        public String getAAID() {
                            return "";
                        }
                    });
                }
            });
        }
        return 0;
    }
}
