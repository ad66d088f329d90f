/*
 * Inflates a layout into this floating magnet view, then wires its close button so a tap calls the
 * inherited mMagnetViewListener's onClick with null. setIconImage swaps the image shown by the
 * icon view.
 */
package common.support.widget.floatview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.common.R;

/**
 * Floating magnet view with an icon and a close button.
 */
public class EnFloatingView extends FloatingMagnetView {

    private final ImageView mIcon;
    public  ImageView mIvClose;

    public EnFloatingView(@NonNull Context context) {
        this(context, R.layout.en_floating_view);
    }

    public EnFloatingView(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, null);
        // inflate adds the layout as children of this view, so the findViewById calls below must
        // come after it.
        inflate(context, layoutId, this);
        mIcon = findViewById(R.id.icon);
        mIvClose = findViewById(R.id.ivCloseFloat);
        mIvClose.setOnClickListener(v->{
            if (mMagnetViewListener != null) {
                mMagnetViewListener.onClick(null);
            }
        });
    }

    public void setIconImage(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }

}
