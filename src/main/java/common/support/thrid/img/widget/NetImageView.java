/*
 * An image view that reads its placeholder, failure and retry images, fade time, circle flag,
 * corner radius and scale type from layout attributes, then hands load requests to
 * ImageLoaderManager. Each display variant wraps a URL, file path or resource id in an
 * ImageLoaderOptions.Builder and treats a ".gif" suffix as an animated image with crossfade turned
 * off. Most variants then pass through build(), which adds the stored attribute settings before
 * displaying. displayHolderImage and displayGifHolder apply caller-given placeholder and error ids
 * instead, and displayGif with a size applies none of them. start, stop and isRunning cast the
 * current drawable to GifDrawable, so callers check isGif first.
 */
package common.support.thrid.img.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.common.R;

import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;

/**
 * 自定义imageview
 */
@SuppressWarnings({"WrongConstant", "unused"})
public class NetImageView extends AppCompatImageView {

    /* 错误占位图,默认不设置 如果需要在网络请求错误显示占位图 */
    int failureImage = -1;
    /* 默认占位图 */
    int placeholderImage = -1;
    /* 错误重试占位图 */
    int retryImage = -1;
    /* 动画时间 */
    int fadeDuration = 0;
    /* 是否是圆形*/
    boolean isCircle = false;
    /* 圆角 */
    int roundedCorners = 0;
    /* 显示类型 */
    int imgScaleType = -1;

    // Code-only construction skips initAttrs, so every setting keeps its field default: -1 for the
    // three image ids and the scale type, no fade, no circle, no radius.
    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // getDimension returns pixels, so dividing by density turns the radius back into dp for
        // imageRadiusDp. For example, 8dp on a density-2.0 screen reads as 16px, and 16 / 2.0
        // rounds to 8.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
        /*  错误占位图 */
        failureImage = mTypedArray.getResourceId(R.styleable.NetImageView_failureImage, -1);
        /* 重试占位图*/
        retryImage = mTypedArray.getResourceId(R.styleable.NetImageView_retryImage, -1);
        /* 默认加载的占位图 */
        placeholderImage = mTypedArray.getResourceId(R.styleable.NetImageView_placeholderImage, -1);
        /* 渐进动画时间 */
        fadeDuration = mTypedArray.getInt(R.styleable.NetImageView_fadeDuration, 0);
        /* 是否是圆形*/
        isCircle = mTypedArray.getBoolean(R.styleable.NetImageView_isCircle, false);
        /* 圆角*/
        roundedCorners = Math.round(mTypedArray.getDimension(R.styleable.NetImageView_roundedCorners, 0)
                / context.getResources().getDisplayMetrics().density);
        /* 图片显示模式*/
        imgScaleType = mTypedArray.getInt(R.styleable.NetImageView_imgScaleType, -1);
        // Every value is read before the recycle, because the TypedArray must not be used after
        // it.
        mTypedArray.recycle();

        // Showing the placeholder at once keeps the view from being blank before any display call;
        // -1 means no placeholder was set.
        if (placeholderImage != -1) {
            setImageResource(placeholderImage);
        }
    }

    // The new 5dp radius affects only later loads, and build() ignores it while isCircle is true.
    public void setCorner() {
        roundedCorners = 5;
    }

    /**
     * 根据布局加载Imageview问题
     *
     * @param url
     */
    public void display(String url) {
        // A null or empty URL requests nothing, so the view keeps whatever it already shows.
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        // Animated images skip the crossfade, while static ones always get one.
        if (checkGif(url)) {
            imgOptions.asGif(true).isCrossFade(false);
        } else {
            imgOptions.isCrossFade(true);
        }
        build(imgOptions);
    }

    /**
     * 显示本地图片文件
     *
     * @param filePath
     */
    public void displayFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, filePath);
        if (checkGif(filePath)) {
            imgOptions.asGif(true).isCrossFade(false);
        } else {
            imgOptions.isCrossFade(true);
        }
        // This flag marks the source as a local path rather than a URL.
        imgOptions.isFilePath(true);
        build(imgOptions);
    }

    /**
     * 显示带有加载占位图的图片
     *
     * @param url
     * @param rid       默认图资源
     * @param errorDraw 错误资源
     */
    public void displayHolderImage(String url, int rid, int errorDraw) {
        // There is no empty check here; checkGif treats a null or empty URL as not a GIF, and the
        // builder gets the URL unchanged.
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);

        if (checkGif(url)) {
            imgOptions.asGif(true).isCrossFade(false);
        } else {
            imgOptions.isCrossFade(true);
        }

        // The caller's ids take the place of failureImage and placeholderImage, and no retry image
        // is set on this path.
        imgOptions.error(errorDraw);
        imgOptions.placeholder(rid);

        // A circle shape takes precedence, so the radius and fade time apply only to non-circle
        // views.
        if (isCircle) {
            imgOptions.isCircle();
        } else {
            if (roundedCorners != 0) {
                imgOptions.imageRadiusDp(roundedCorners);
            }
            if (fadeDuration != 0) {
                imgOptions.crossFadeTime(fadeDuration);
            }
        }

        if (-1 != imgScaleType) {
            imgOptions.imgScaleType(imgScaleType);
        }
        ImageLoaderManager.getInstance().display(imgOptions.build());
    }

    /**
     * 设置显示宽度
     *
     * @param url
     * @param width 显示宽度
     */
    public void display(String url, int width) {
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        // The height comes from the layout params, so they must already be set; otherwise
        // getLayoutParams() returns null. A MATCH_PARENT or WRAP_CONTENT height is passed on as
        // its negative constant.
        imgOptions.override(width, getLayoutParams().height);
        // Unlike display(String), the GIF branch here does not turn crossfade off explicitly.
        if (checkGif(url)) {
            imgOptions.asGif(true);
        } else {
            imgOptions.isCrossFade(true);
        }
        build(imgOptions);
    }

    /**
     * 按照照宽度显示显示
     *
     * @param url
     * @param width
     * @param asBitmap 是否按静态图加载
     */
    public void display(String url, int width, boolean asBitmap) {
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        int height = getLayoutParams().height;
        // asBitmap is set before the GIF check, so a ".gif" URL with asBitmap true ends up with
        // both flags set.
        imgOptions.asBitmap(asBitmap);
        imgOptions.override(width, height);
        if (checkGif(url)) {
            imgOptions.asGif(true);
        } else {
            imgOptions.isCrossFade(true);
        }
        build(imgOptions);
    }

    /**
     * 图片加载中默认背景图片
     *
     * @param url
     * @param width
     * @param place
     */
    public void displayWithLoadding(String url, int width, Drawable place) {
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        // This drawable placeholder is set first, and build() then also sets the placeholderImage
        // resource id.
        imgOptions.override(width, getLayoutParams().height).placeHolderDrawable(place);
        if (checkGif(url)) {
            imgOptions.asGif(true);
        } else {
            imgOptions.isCrossFade(true);
        }
        build(imgOptions);
    }

    /**
     * 设置显示宽高
     *
     * @param url
     * @param width
     * @param height
     */
    public void display(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        imgOptions.override(width, height);
        if (checkGif(url)) {
            imgOptions.asGif(true);
        } else {
            imgOptions.isCrossFade(true);
        }
        build(imgOptions);
    }

    /**
     * 显示本地资源
     *
     * @param res
     */
    public void displayRes(int res) {
        // A resource id skips checkGif, so animated resources need displayGifRes, which sets the
        // GIF flag itself.
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, res);
        build(imgOptions);
    }

    /**
     * 显示本地资源动态图片
     *
     * @param res
     */
    public void displayGifRes(int res) {
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, res).asGif(true);
        build(imgOptions);
    }

    /**
     * 显示动态图片
     *
     * @param url
     */
    public void displayGif(String url) {
        if (TextUtils.isEmpty(url)) return;
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions
                .Builder(this, url)
                .asGif(true)
                .isCrossFade(false);
        build(imgOptions);
    }

    /**
     * 显示带有占位图的动态图片
     *
     * @param url
     * @param rid       默认图资源
     * @param errorDraw 错误资源
     */
    public void displayGifHolder(String url, int rid, int errorDraw) {
        // This mirrors displayHolderImage, but it forces GIF mode whatever the URL's suffix.
        ImageLoaderOptions.Builder imgOptions = new ImageLoaderOptions.Builder(this, url);
        imgOptions.asGif(true).isCrossFade(false);

        imgOptions.error(errorDraw);
        imgOptions.placeholder(rid);
        if (isCircle) {
            imgOptions.isCircle();
        } else {
            if (roundedCorners != 0) {
                imgOptions.imageRadiusDp(roundedCorners);
            }
            if (fadeDuration != 0) {
                imgOptions.crossFadeTime(fadeDuration);
            }
        }

        if (-1 != imgScaleType) {
            imgOptions.imgScaleType(imgScaleType);
        }
        ImageLoaderManager.getInstance().display(imgOptions.build());
    }

    /**
     * 根据宽度高度显示GIF图
     */
    public void displayGif(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return;
        // This path bypasses build(), so no stored placeholder, error, retry, radius, fade or
        // scale type is applied.
        ImageLoaderOptions imgOptions = new ImageLoaderOptions
                .Builder(this, url)
                .asGif(true)
                .isCrossFade(false)
                .override(width, height)
                .build();
        ImageLoaderManager.getInstance().display(imgOptions);
    }

    // The stored ids are passed on even when they are -1 (unset). Circle and radius exclude each
    // other in the same way as in displayHolderImage.
    private void build(ImageLoaderOptions.Builder builder) {
        /* 设置默认占位图 */
        builder.error(failureImage);
        builder.placeholder(placeholderImage);
        builder.retryImage(retryImage);
        if (isCircle) {
            builder.isCircle();
        } else {

            if (roundedCorners != 0) {
                builder.imageRadiusDp(roundedCorners);
            }

            if (fadeDuration != 0) {
                builder.crossFadeTime(fadeDuration);
            }
        }

        if (-1 != imgScaleType) {
            builder.imgScaleType(imgScaleType);
        }
        ImageLoaderManager.getInstance().display(builder.build());
    }

    private boolean checkGif(String url) {
        // The suffix match is case-sensitive and covers only the end of the string. For example,
        // "a.GIF" and "a.gif?w=1" both count as not GIF.
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }

    public boolean isGif() {
        // This is true only while the current drawable is a GifDrawable, for example after a GIF
        // load has finished.
        return getDrawable() instanceof GifDrawable;
    }

    public boolean isRunning() {
        // A drawable that is not a GifDrawable fails the cast, so callers check isGif first; the
        // same holds for start and stop.
        return ((GifDrawable) getDrawable()).isRunning();
    }

    public void start() {
        ((GifDrawable) getDrawable()).start();
    }

    public void stop() {
        ((GifDrawable) getDrawable()).stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is left to AppCompatImageView.
        return super.onTouchEvent(event);
    }
}
