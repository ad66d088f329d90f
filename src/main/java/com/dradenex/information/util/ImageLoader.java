package com.dradenex.information.util;

import android.content.Context;
import android.widget.ImageView;

import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;

/**
 * Loads a url into an ImageView, cropped to fill it, with a placeholder shown while loading and on error.
 */
public class ImageLoader {

    public static void loadImageWithRound(Context context, String url, ImageView imageView, int defaultRes, int radiusDp) {
        display(new ImageLoaderOptions.Builder(imageView, url).imageRadiusDp(radiusDp), defaultRes);
    }

    public static void loadCenterCrop(Context context, String url, ImageView imageView, int defaultRes) {
        display(new ImageLoaderOptions.Builder(imageView, url), defaultRes);
    }

    private static void display(ImageLoaderOptions.Builder builder, int defaultRes) {
        ImageLoaderManager.getInstance().display(builder.placeholder(defaultRes).error(defaultRes)
                .imgScaleType(ImageLoaderOptions.SCALE_CENTER_CROP).build());
    }
}
