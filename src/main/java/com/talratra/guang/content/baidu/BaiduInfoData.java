/*
 * Wraps one IBasicCPUData item and forwards each getter to it, so values are read from the SDK
 * object on every call rather than copied. List getters turn a null list into an empty one, the
 * hot getters reuse title, images and play count, and onImpression and onClick pass the shown view
 * back to the SDK.
 */
package com.talratra.guang.content.baidu;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.talratra.guang.content.base.ContentType;
import com.talratra.guang.content.base.info.InfoType;

import java.util.Collections;
import java.util.List;

/**
 * An item of Baidu's content (news) feed: reads the SDK item and reports its impressions and clicks back to it.
 * A "hot" item shows its title, first image and play count as its hot title, hot image and hot count.
 */
public class BaiduInfoData {

    /**
     * Must not be null: every getter except getInfoType dereferences it, so a null here throws on
     * first use.
     */
    private final IBasicCPUData mNative;

    public BaiduInfoData(IBasicCPUData nativeData) {
        this.mNative = nativeData;
    }

    public IBasicCPUData getmNative() {
        return mNative;
    }

    public InfoType getInfoType() {
        return InfoType.BAIDU;
    }

    public ContentType getType() {
        // Converts the SDK's type value through ContentType.from; how an unknown value maps is
        // decided there.
        return ContentType.from(mNative.getType());
    }

    public String getTitle() {
        return mNative.getTitle();
    }

    public String getAuthor() {
        return mNative.getAuthor();
    }

    public String getUpdateTime() {
        return mNative.getUpdateTime();
    }

    public String getLabel() {
        return mNative.getLabel();
    }

    public List<String> getImages() {
        // Never returns null, so callers can test isEmpty without a null check.
        return nonNull(mNative.getImageUrls());
    }

    public List<String> getSmallImages() {
        return nonNull(mNative.getSmallImageUrls());
    }

    public String getVideoThumbImage() {
        return mNative.getThumbUrl();
    }

    public int getVideoDuration() {
        return mNative.getDuration();
    }

    public int getVideoPlayCount() {
        return mNative.getPlayCounts();
    }

    public int getCommentCount() {
        return mNative.getCommentCounts();
    }

    public String getHotTitle() {
        return mNative.getTitle();
    }

    /**
     * Prefers full-size images and falls back to small ones, e.g. images empty and small images
     * [a, b] gives a; both empty gives null.
     */
    public String getHotImage() {
        List<String> images = getImages();
        if (images.isEmpty()) {
            images = getSmallImages();
        }
        return images.isEmpty() ? null : images.get(0);
    }

    public long getHotCount() {
        // Same play count as getVideoPlayCount, widened from int to long.
        return mNative.getPlayCounts();
    }

    public boolean isAppDownload() {
        return mNative.isNeedDownloadApp();
    }

    public String getAppBrandName() {
        return mNative.getBrandName();
    }

    public String getAppPackageName() {
        return mNative.getAppPackageName();
    }

    public String getAppVersion() {
        return mNative.getAppVersion();
    }

    public String getAppPublisher() {
        return mNative.getAppPublisher();
    }

    public String getAppPermissionUrl() {
        return mNative.getAppPermissionUrl();
    }

    public String getAppPrivacyUrl() {
        return mNative.getAppPrivacyUrl();
    }

    public void onImpression(View view) {
        mNative.onImpression(view);
    }

    /**
     * Forwards to the SDK's handleClick, which deals with the click itself.
     */
    public void onClick(View view) {
        mNative.handleClick(view);
    }

    private static List<String> nonNull(List<String> list) {
        // Collections.emptyList is a shared immutable list, so callers must not add to what these
        // getters return.
        return list == null ? Collections.<String>emptyList() : list;
    }
}
