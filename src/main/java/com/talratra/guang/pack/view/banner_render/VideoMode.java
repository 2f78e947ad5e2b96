package com.talratra.guang.pack.view.banner_render;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a banner render sizes its container around a video ad view: 0 = set the container's height
 * from the video's ratio, 1 = fit the video view (or a MediaViewLayout's media view) into the container.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoMode {
    int ADJUST_HEIGHT = 0;
    int FIT_MEDIA = 1;
}
