/*
 * Manages an overlay RelativeLayout, added to a parent ViewGroup, that holds a loading view and an
 * error view, both centred. The error view also serves the no-data state. Each constructor
 * inflates both layouts and calls init, which attaches the overlay and hides everything. Callers
 * then switch states with the display methods and hide them with the dismiss methods. Each display
 * method sets the visibility of the overlay and both children itself. image_error,
 * loading_error_msg and retryButton are public and found in init.
 */
package common.support.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;

import common.support.utils.ResUtil;

public class LoadingView {

    /**
     * Container that receives the overlay. Its minimum height sets the overlay height in init.
     */
    private ViewGroup mParentView;
    public View mErrorView;
    public RelativeLayout mLayout;
    private View mLoadView;
    static AnimationDrawable animation;
    public ImageView image_error;
    public TextView loading_error_msg;
    public ImageView retryButton;

    private Context context;


    /**
     * Both layouts are inflated with a null root, so their root layout params are dropped. init
     * gives them new ones.
     */
    public LoadingView(Context context, ViewGroup parentView) {
        this.context = context;

        mLoadView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        mErrorView = LayoutInflater.from(context).inflate(R.layout.loading_view_error, null);
        mParentView = parentView;
        mLayout = new RelativeLayout(context);
        init();
    }


    /**
     * The parent is looked up by id in the activity window. viewId must name a ViewGroup already
     * in the window's hierarchy, or the cast or init fails.
     */
    public LoadingView(Activity context, int viewId) {
        this.context = context;
        mLoadView = context.getLayoutInflater().inflate(R.layout.loading_view, null);
        mErrorView = context.getLayoutInflater().inflate(R.layout.loading_view_error, null);
        mParentView = (ViewGroup) context.getWindow().findViewById(viewId);
        mLayout = new RelativeLayout(context);
        init();
    }


    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    /**
     * Runs once from each constructor. Calling it again while the views are attached would make
     * addView throw IllegalStateException, because each child already has a parent.
     */
    public void init() {
        int height = mParentView.getMinimumHeight();
        // A parent with no minimum height gives MATCH_PARENT (-1). A minimum of 300px gives the
        // overlay a fixed 300px height instead.
        if (height == 0) {
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
        mLayout.setLayoutParams(layoutParams);

        mLayout.setBackgroundResource(R.color.white);

        // Both children share one params object and both are centred and full width. So they
        // overlap, and visibility decides which one shows.
        RelativeLayout.LayoutParams viewParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mErrorView.setLayoutParams(viewParams);
        mLoadView.setLayoutParams(viewParams);
        mLayout.addView(mLoadView);
        mLayout.addView(mErrorView);
        // The overlay is added last, so it follows the parent's existing children. In stacking
        // parents such as FrameLayout it draws on top.
        mParentView.addView(mLayout);

        // These ids must exist in the error layout with these view types. A missing id leaves the
        // field null, and the display methods then throw.
        image_error = (ImageView) mErrorView.findViewById(R.id.loading_error_img);
        loading_error_msg = (TextView) mErrorView.findViewById(R.id.loading_error_msg);
        retryButton = (ImageView) mErrorView.findViewById(R.id.tv_click);

        // Everything starts hidden, so the parent shows its own content until a display method
        // runs.
        mLayout.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Detaches the overlay and its children. The display methods still change these views
     * afterwards, but nothing shows until they are added to a parent again.
     */
    public void removeView() {
        mLayout.removeAllViews();
        mParentView.removeView(mLayout);
    }

    /**
     * Resolves the default loadview_message string and hands it to the String overload.
     */
    public void displayLoadView() {
        String loadViewMessage = ResUtil.getString(context, R.string.loadview_message);
        displayLoadView(loadViewMessage);
    }

    @Deprecated
    public void displayLoadView(int resId) {
        String message = ResUtil.getString(context, resId);
        displayLoadView(message);
    }

    @Deprecated
    public void displayLoadView(String message) {
        // The error view is hidden here, and below the background becomes transparent. So the
        // parent's content stays visible behind the loading view.
        mLayout.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(message)) {
        }

        // The empty listener makes the overlay clickable. Taps on it are then consumed instead of
        // reaching views beneath it.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.transparent));
        mLoadView.setVisibility(View.VISIBLE);
    }


    public void displayErrorView(final Retry retry) {
        String errorMsg = ResUtil.getString(context, R.string.network_error);
        displayErrorView(errorMsg, retry);
    }

    public void displayErrorView() {
        displayErrorView(ResUtil.getString(context, R.string.network_error), null);
    }

    /**
     * The icon in image_error is not touched here, so it keeps whatever a previous call set.
     */
    public void displayErrorView(String message, final Retry retry) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        loading_error_msg.setText(message);
        loading_error_msg.setVisibility(View.VISIBLE);

        mLayout.setVisibility(View.VISIBLE);
        //拦截子View的点击事件
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));

        // With a null retry, any listener set on retryButton by an earlier call stays in place.
        if (retry != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the error view before calling retry lets the callback show the load
                    // view or a new error without this handler undoing it afterwards.
                    dismissErrorView();
                    retry.retry();
                }
            });
        }
        mErrorView.invalidate();
    }

    /**
     * Works like the String overload, but also sets the icon as the image's background, not its
     * source, and makes it visible.
     */
    public void displayErrorView(int iconResource, String message, final Retry retry) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        image_error.setBackgroundResource(iconResource);
        image_error.setVisibility(View.VISIBLE);
        loading_error_msg.setText(message);
        loading_error_msg.setVisibility(View.VISIBLE);

        //拦截子View的点击事件
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mLayout.setBackgroundColor(ResUtil.getColor(context, R.color.white));

        if (retry != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissErrorView();
                    retry.retry();
                }
            });
        }
        mErrorView.invalidate();
    }


    /**
     * Leaves the overlay background unchanged, so it keeps the colour from the previous call. The
     * button is INVISIBLE, so it stays hidden but still takes its layout space.
     */
    public void displayNoDataView(String message, int iconResourceId, View.OnClickListener listener) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        //拦截子View的点击事件
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        retryButton.setVisibility(View.INVISIBLE);
        if (message != null) {
            loading_error_msg.setText(message);
            loading_error_msg.setVisibility(View.VISIBLE);
        } else
            loading_error_msg.setVisibility(View.GONE);
        // Only a positive id sets an icon. An iconResourceId of 0 hides the image with GONE.
        if (iconResourceId > 0) {
            image_error.setBackgroundResource(iconResourceId);
            image_error.setVisibility(View.VISIBLE);
        } else
            image_error.setVisibility(View.GONE);
        if (listener != null)
            retryButton.setOnClickListener(listener);
        mErrorView.invalidate();
    }

    /**
     * Unlike the shorter overload, this one sets the overlay colour and also shows or hides the
     * button by buttonImageResourceId.
     */
    public void displayNoDataView(int bgColor, int buttonMarginBottom, String message, int buttonImageResourceId, int iconResourceId, View.OnClickListener listener) {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(bgColor);
        mLayout.setVisibility(View.VISIBLE);
        //拦截子View的点击事件
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (message != null) {
            loading_error_msg.setText(message);
            loading_error_msg.setVisibility(View.VISIBLE);
        } else
            loading_error_msg.setVisibility(View.GONE);
        if (iconResourceId > 0) {
            image_error.setBackgroundResource(iconResourceId);
            image_error.setVisibility(View.VISIBLE);
        } else
            image_error.setVisibility(View.GONE);
        // Any nonzero button image id counts here, while the icon above needs a positive id. A
        // button id of 0 removes the button from layout with GONE.
        if (buttonImageResourceId != 0) {
            retryButton.setImageResource(buttonImageResourceId);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        if (listener != null)
            retryButton.setOnClickListener(listener);
        // The cast requires the parent of retryButton in the error layout to give it margin layout
        // params.
        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) retryButton.getLayoutParams();
        // bottomMargin is in pixels, so a value of 48 leaves a 48px gap below the button.
        lp.bottomMargin = buttonMarginBottom;
        retryButton.setLayoutParams(lp);
        mErrorView.invalidate();
    }


    public void displayNoDataView(String message, int buttonImageResourceId, int iconResourceId, View.OnClickListener listener) {
        // Color.WHITE is 0xFFFFFFFF, which is opaque white. A margin of 0 puts the button at the
        // bottom with no gap.
        displayNoDataView(Color.WHITE, 0, message, buttonImageResourceId, iconResourceId, listener);
    }

    /**
     * Hides only the load view. The overlay stays VISIBLE with a transparent background. Use
     * dismissLayoutView to hide the overlay itself.
     */
    public void dismissLoadView() {
        mLoadView.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Leaves the load view's visibility as it was.
     */
    public void dismissErrorView() {
        mErrorView.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns to the hidden state that init sets up, except that the background becomes
     * transparent rather than white.
     */
    public void dismissLayoutView() {
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);

        mLayout.setVisibility(View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Checks only the overlay. It is true after dismissLoadView or dismissErrorView, since both
     * leave the overlay VISIBLE.
     */
    public boolean isVisibility() {
        return mLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Callback for the retry button. It runs after the error view has been hidden.
     */
    public interface Retry {
        void retry();
    }
}
