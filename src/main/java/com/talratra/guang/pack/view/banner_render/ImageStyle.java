package com.talratra.guang.pack.view.banner_render;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a banner render fits the ad's image: 1 = default (a tall image is shown at 16:9, cropped),
 * 2 = the image's own ratio (full width, draw-feed style).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImageStyle {
    int DEFAULT = 1;
    int FIT_RATIO = 2;
}
