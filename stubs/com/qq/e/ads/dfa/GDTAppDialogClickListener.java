/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): the open-or-install dialog's button callback. */
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int which);
}
