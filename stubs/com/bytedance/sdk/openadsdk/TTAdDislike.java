/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): the "not interested" callback. */
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
