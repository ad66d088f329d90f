/*
 * Adds no behaviour: each of its three constructors passes straight to the matching PopupWindow
 * constructor.
 */
package common.support.base;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Common parent of the app's popup windows.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
