// Stand-in for skin-support (skin.support), not served: a TextView whose background and text colour follow the skin.
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final int backgroundId;
    private final int textColorId;

    /**
     * Unlike skin-support, this stub has no one- or two-argument constructor, and it does not
     * follow a text colour that comes from a style or textAppearance.
     */
    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        textColorId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
        applySkinResources();
    }

    @Override
    public void applySkin() {
        applySkinResources();
    }

    private void applySkinResources() {
        if (backgroundId != 0) {
            setBackground(SkinCompatResources.getDrawable(getContext(), backgroundId));
        }
        if (textColorId != 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), textColorId));
        }
    }
}
