/*
 * Holds one floating view for the whole app and moves it into the content frame of whichever
 * activity attaches it. Settings made through the chained setters are stored and applied to the
 * view if it exists, and again when add creates one. attach moves the view into a frame and
 * remembers that frame weakly, and detach takes it out. add and remove create or drop the view in
 * the remembered frame.
 */
package common.support.widget.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.R;

import common.support.base.BaseApp;

import java.lang.ref.WeakReference;

/**
 * Keeps one floating magnet view and moves it between the content frames of the activities it is
 * attached to.
 */
public class FloatingView implements IFloatingView {

    /**
     * Volatile for the double-checked locking in get.
     */
    private static volatile FloatingView instance;
    private FloatingMagnetView magnetView;
    /**
     * A weak reference, so a remembered frame does not keep a finished activity's views alive.
     */
    private WeakReference<FrameLayout> container;
    /**
     * The layout add inflates; customView(int) only matters before add creates the view.
     */
    private int layoutId = R.layout.en_floating_view;
    private int iconRes;
    private ViewGroup.LayoutParams layoutParams;
    private MagnetViewListener magnetViewListener;

    private FloatingView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default position is the bottom-start corner of the frame.
        params.gravity = Gravity.BOTTOM | Gravity.START;
        layoutParams = params;
    }

    /**
     * Double-checked locking: the first check avoids taking the lock once the instance exists.
     */
    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    @Override
    public FloatingView customView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        // Swaps the held view without adding it to or removing it from any frame, and without
        // applying the stored params or listener.
        magnetView = view;
        return this;
    }

    @Override
    public FloatingView icon(int resId) {
        iconRes = resId;
        // Only the default EnFloatingView takes an icon, and 0 means none; the id is stored either
        // way for a later view.
        if (magnetView instanceof EnFloatingView && resId != 0) {
            ((EnFloatingView) magnetView).setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (magnetView != null) {
            magnetView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
        if (magnetView != null) {
            magnetView.mMagnetViewListener = magnetViewListener;
        }
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return magnetView;
    }

    @Override
    public FloatingView add() {
        // Does nothing if a view already exists. The new view uses the application context, so it
        // is not bound to one activity.
        if (magnetView == null) {
            EnFloatingView view = new EnFloatingView(BaseApp.getContext(), layoutId);
            view.setLayoutParams(layoutParams);
            magnetView = view;
            magnetView.mMagnetViewListener = magnetViewListener;
            // Reapplies the stored icon now that the view exists.
            icon(iconRes);
            FrameLayout frame = container();
            // With no remembered frame, the view is created but appears only after a later attach.
            if (frame != null) {
                frame.addView(view);
            }
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        if (magnetView != null) {
            FrameLayout frame = container();
            // Removes the view only when it sits in the remembered frame; the reference is dropped
            // in every case.
            if (frame != null && magnetView.getParent() == frame) {
                frame.removeView(magnetView);
            }
            magnetView = null;
        }
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout frame) {
        if (frame == null) {
            return this;
        }
        // A view can have only one parent, so it is taken out of the old one before it is added
        // here.
        if (magnetView != null && magnetView.getParent() != frame) {
            if (magnetView.getParent() != null) {
                ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            }
            frame.addView(magnetView);
        }
        // The frame is remembered even when there is no view yet, so a later add puts the view
        // there.
        container = new WeakReference<>(frame);
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout frame) {
        if (magnetView != null && frame != null && magnetView.getParent() == frame) {
            frame.removeView(magnetView);
        }
        // Forgets the frame only if it is the one remembered, so detaching an older activity after
        // a newer one has attached leaves the newer frame in place.
        if (container() == frame) {
            container = null;
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach(contentFrame(activity));
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(contentFrame(activity));
    }

    private FrameLayout container() {
        return container == null ? null : container.get();
    }

    private static FrameLayout contentFrame(Activity activity) {
        // The activity window's content frame; a null activity gives null, which attach ignores.
        return activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
