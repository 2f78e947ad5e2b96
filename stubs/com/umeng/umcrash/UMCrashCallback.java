/* Stand-in for Umeng's crash SDK (com.umeng.umcrash, not served): supplies extra text for a crash report. */
package com.umeng.umcrash;

public interface UMCrashCallback {

    String onCallback();
}
