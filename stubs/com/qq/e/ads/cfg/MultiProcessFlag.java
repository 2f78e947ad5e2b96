/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): multi-process switch. */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean enable) {
        multiProcess = enable;
    }
}
