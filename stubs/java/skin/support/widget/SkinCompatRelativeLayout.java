// Stand-in for skin-support (skin.support), not served: a RelativeLayout whose background follows the skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {
    private final int backgroundId;

    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only an android:background written directly in the XML is followed here; skin-support
        // also follows a background from a style and later setBackgroundResource calls.
        backgroundId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        applyBackground();
    }

    @Override
    public void applySkin() {
        applyBackground();
    }

    private void applyBackground() {
        if (backgroundId != 0) {
            setBackground(SkinCompatResources.getDrawable(getContext(), backgroundId));
        }
    }
}
