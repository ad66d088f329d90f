/*
 * Carries one image request from a caller to ImageLoaderManager. A Builder collects source, target
 * and appearance through chained setters. build() copies every value into final fields, so the
 * options do not change once built. The fields are package-private so ImageLoaderManager, in the
 * same package, reads them directly; the scale type uses the three constants declared here.
 */
package common.support.thrid.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What ImageLoaderManager should load and how: source (url, file path or resource), target view,
 * placeholders, shape, scale type (1 centerCrop, 2 fitCenter, 3 centerInside) and size.
 */
public class ImageLoaderOptions {

    public static final int SCALE_CENTER_CROP = 1;
    public static final int SCALE_FIT_CENTER = 2;
    public static final int SCALE_CENTER_INSIDE = 3;

    /**
     * Package-private and final: set once in the constructor and read by code in this package.
     */
    final View viewContainer;
    final Context context;
    final String url;
    final int resource;
    final boolean asGif, asBitmap, isCrossFade, isFilePath, isCircle;
    final int errorRes, placeholderRes, retryRes, radiusDp, crossFadeTime, scaleType, overrideWidth, overrideHeight;
    final Drawable placeholderDrawable;

    /**
     * Copies the builder field by field, so later setter calls on the builder do not reach options
     * already built.
     */
    private ImageLoaderOptions(Builder b) {
        viewContainer = b.view;
        context = b.context;
        url = b.url;
        resource = b.resource;
        asGif = b.asGif;
        asBitmap = b.asBitmap;
        isCrossFade = b.isCrossFade;
        isFilePath = b.isFilePath;
        isCircle = b.isCircle;
        errorRes = b.errorRes;
        placeholderRes = b.placeholderRes;
        retryRes = b.retryRes;
        radiusDp = b.radiusDp;
        crossFadeTime = b.crossFadeTime;
        scaleType = b.scaleType;
        overrideWidth = b.overrideWidth;
        overrideHeight = b.overrideHeight;
        placeholderDrawable = b.placeholderDrawable;
    }

    public static class Builder {
        private View view;
        private final Context context;
        private String url;
        private int resource;
        private boolean asGif, asBitmap, isCrossFade, isFilePath, isCircle;
        /**
         * -1 marks an id as unset, because ImageLoaderManager only applies ids above 0.
         */
        private int errorRes = -1, placeholderRes = -1, retryRes = -1;
        /**
         * A scaleType of -1 matches no SCALE_ constant, so no scaling transform is added.
         * radiusDp, crossFadeTime and the override sizes left at 0 mean no corners, the default
         * fade and the original size.
         */
        private int radiusDp, crossFadeTime, scaleType = -1, overrideWidth, overrideHeight;
        private Drawable placeholderDrawable;

        /**
         * The context is taken from the view. ImageLoaderManager uses it for the screen density
         * and for getFile.
         */
        public Builder(View view, String url) {
            this.view = view;
            this.context = view.getContext();
            this.url = url;
        }

        /**
         * The resource is used only when it is non-zero; with 0 the url is loaded, and here that
         * url is null.
         */
        public Builder(View view, int resource) {
            this.view = view;
            this.context = view.getContext();
            this.resource = resource;
        }

        /**
         * No view is set, so display ignores these options. They suit getFile, which needs only
         * the context and url.
         */
        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder asGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder asBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }

        public Builder isFilePath(boolean isFilePath) {
            this.isFilePath = isFilePath;
            return this;
        }

        public Builder error(int res) {
            this.errorRes = res;
            return this;
        }

        public Builder placeholder(int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder retryImage(int res) {
            this.retryRes = res;
            return this;
        }

        public Builder placeHolderDrawable(Drawable drawable) {
            this.placeholderDrawable = drawable;
            return this;
        }

        /**
         * Takes no argument; once called, circle crop stays on and overrides the scale type and
         * radius.
         */
        public Builder isCircle() {
            this.isCircle = true;
            return this;
        }

        /**
         * Given in dp and converted to px with the screen density at load time.
         */
        public Builder imageRadiusDp(int radiusDp) {
            this.radiusDp = radiusDp;
            return this;
        }

        /**
         * In milliseconds. A value of 0 or less falls back to the 300 ms default, and the value
         * only matters with isCrossFade(true).
         */
        public Builder crossFadeTime(int millis) {
            this.crossFadeTime = millis;
            return this;
        }

        public Builder imgScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * In pixels; 0 keeps the original size on that side.
         */
        public Builder override(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
