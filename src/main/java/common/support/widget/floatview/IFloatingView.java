/*
 * Declares a fluent floating-view controller. Every method but getView returns a FloatingView for
 * chaining. getView returns the current magnet view. Attach and detach each take either an
 * Activity or a FrameLayout container.
 */
package common.support.widget.floatview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingView customView(@LayoutRes int layoutId);

    FloatingView customView(FloatingMagnetView view);

    FloatingView icon(@DrawableRes int resId);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingMagnetView getView();

    FloatingView add();

    FloatingView remove();

    FloatingView attach(FrameLayout container);

    FloatingView detach(FrameLayout container);

    FloatingView attach(Activity activity);

    FloatingView detach(Activity activity);

}
