/*
 * Turns an ImageLoaderOptions into a Glide request. display builds a request typed by the options
 * (bitmap, GIF or drawable). It picks the model and RequestOptions through the two private
 * helpers, then loads into the target ImageView. getFile fetches the same model into Glide's disk
 * cache and waits for it. One shared instance is reached through getInstance, and it keeps no
 * state between calls, so calls need no set order.
 */
package common.support.thrid.img;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import common.support.utils.Logger;

import java.io.File;

/**
 * Loads images through Glide as an ImageLoaderOptions describes.
 */
public class ImageLoaderManager {

    /**
     * Cross-fade length in milliseconds, used when the options give zero or a negative time.
     */
    private static final int DEFAULT_FADE = 300;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ImageLoaderManager instance;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void display(ImageLoaderOptions options) {
        // Anything but an ImageView, null included, is ignored. Options built from a Context have
        // no view and so only suit getFile.
        if (!(options.viewContainer instanceof ImageView)) {
            return;
        }
        ImageView view = (ImageView) options.viewContainer;
        try {
            // Glide.with(view) binds the request to the lifecycle of the view's host.
            RequestManager manager = Glide.with(view);
            int fade = options.crossFadeTime > 0 ? options.crossFadeTime : DEFAULT_FADE;
            RequestBuilder builder;
            // asBitmap wins over asGif. Each branch uses the transition type that matches what its
            // builder decodes, Bitmap or Drawable; a GIF is loaded as a Drawable.
            if (options.asBitmap) {
                builder = manager.asBitmap();
                if (options.isCrossFade) builder = builder.transition(BitmapTransitionOptions.withCrossFade(fade));
            } else {
                builder = options.asGif ? manager.asGif() : manager.asDrawable();
                if (options.isCrossFade) builder = builder.transition(DrawableTransitionOptions.withCrossFade(fade));
            }
            builder.load(model(options)).apply(requestOptions(options)).into(view);
        } catch (Exception e) {
            // The failure is logged and swallowed, so the caller gets no signal back.
            Logger.e("ImageLoaderManager", "display failed: " + e.getMessage());
        }
    }

    /**
     * Blocks until the image is in Glide's disk cache and returns that file; call it off the main
     * thread. A local file path is returned as it is. Null on failure.
     */
    public File getFile(ImageLoaderOptions options) {
        if (options.isFilePath) {
            // The path is wrapped as it is, with no check that the file exists.
            return options.url == null ? null : new File(options.url);
        }
        try {
            // The application context keeps this download from being tied to an Activity's
            // lifecycle. get() waits for the result, and an interruption or load failure ends in
            // the catch below.
            return Glide.with(options.context.getApplicationContext()).downloadOnly().load(model(options)).submit().get();
        } catch (Exception e) {
            Logger.e("ImageLoaderManager", "download failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A resource id other than 0 takes precedence over url. Otherwise a file path becomes a File,
     * and anything else, null included, goes to Glide as the url string.
     */
    private static Object model(ImageLoaderOptions options) {
        if (options.resource != 0) {
            return options.resource;
        }
        return options.isFilePath && options.url != null ? new File(options.url) : options.url;
    }

    private static RequestOptions requestOptions(ImageLoaderOptions options) {
        RequestOptions ro = new RequestOptions();
        // A placeholder Drawable wins over a placeholder id. The builder defaults ids to -1, so
        // each > 0 test here means the id was set.
        if (options.placeholderDrawable != null) {
            ro = ro.placeholder(options.placeholderDrawable);
        } else if (options.placeholderRes > 0) {
            ro = ro.placeholder(options.placeholderRes);
        }
        if (options.errorRes > 0) {
            ro = ro.error(options.errorRes);
        }
        if (options.retryRes > 0) {
            // Glide shows the fallback when the model is null, for example when no url was given.
            ro = ro.fallback(options.retryRes);
        }
        if (options.overrideWidth > 0 || options.overrideHeight > 0) {
            // A side left at 0 keeps its original size: override(200, 0) asks for 200 px wide at
            // the source height.
            ro = ro.override(options.overrideWidth > 0 ? options.overrideWidth : Target.SIZE_ORIGINAL,
                    options.overrideHeight > 0 ? options.overrideHeight : Target.SIZE_ORIGINAL);
        }
        // Circle crop returns at once, so scale type and corner radius are ignored for circles.
        if (options.isCircle) {
            return ro.circleCrop();
        }
        // Scale types outside 1 to 3, such as the builder's default -1, add no scaling transform.
        Transformation<android.graphics.Bitmap> scale = null;
        if (options.scaleType == ImageLoaderOptions.SCALE_CENTER_CROP) {
            scale = new CenterCrop();
        } else if (options.scaleType == ImageLoaderOptions.SCALE_FIT_CENTER) {
            scale = new FitCenter();
        } else if (options.scaleType == ImageLoaderOptions.SCALE_CENTER_INSIDE) {
            scale = new CenterInside();
        }
        if (options.radiusDp > 0) {
            float density = options.context.getResources().getDisplayMetrics().density;
            // The radius is given in dp: 8 dp at density 3.0 gives 24 px. 1 dp at density 0.75
            // gives 0, which is raised to 1 px.
            RoundedCorners corners = new RoundedCorners(Math.max(1, (int) (options.radiusDp * density)));
            // With both transforms, scaling runs first, so the corners are cut on the scaled
            // image.
            return scale == null ? ro.transform(corners) : ro.transforms(scale, corners);
        }
        return scale == null ? ro : ro.transform(scale);
    }
}
