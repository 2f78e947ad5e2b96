/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): one item of Baidu's content (news) feed. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    String getAuthor();

    String getUpdateTime();

    String getLabel();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getVUrl();

    String getThumbUrl();

    int getDuration();

    int getPlayCounts();

    int getCommentCounts();

    String getBrandName();

    String getAppPackageName();

    String getAppVersion();

    String getAppPublisher();

    String getAppPermissionUrl();

    String getAppPrivacyUrl();

    boolean isNeedDownloadApp();

    void handleClick(View view);

    void onImpression(View view);
}
