/*
 * Measures a popup's content and shows it as a drop-down under an anchor, with offsets chosen so
 * the popup lands at one of five vertical and five horizontal positions next to that anchor.
 * showOnAnchor works out the popup size and turns the two position codes into offsets from the
 * anchor's bottom-left corner. It then adds the caller's extra x and y and hands the result to
 * showAsDropDown.
 */
package common.support.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view. Vertical positions: 0 centre, 1 above, 2 below,
 * 3 top edges aligned, 4 bottom edges aligned. Horizontal: 0 centre, 1 left of, 2 right of,
 * 3 left edges aligned, 4 right edges aligned.
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public RelativePopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        // Measuring first gives a wrap-content popup a real size to place; spec asks for exact
        // sizes when they are positive and leaves other sizes unconstrained.
        content.measure(spec(getWidth()), spec(getHeight()));
        // A MATCH_PARENT width takes the width of the anchor's root view. A WRAP_CONTENT width
        // falls back to the measured width.
        int w = getWidth() > 0 ? getWidth() : getWidth() == ViewGroup.LayoutParams.MATCH_PARENT
                ? anchor.getRootView().getWidth() : content.getMeasuredWidth();
        int h = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int yOff;
        // showAsDropDown puts the popup's top at the anchor's bottom, so each offset counts from
        // that edge; e.g. anchor height 40 and popup height 100 give -140 for "above".
        switch (vertPos) {
            case 1: yOff = -ah - h; break;
            case 2: yOff = 0; break;
            case 3: yOff = -ah; break;
            case 4: yOff = -h; break;
            default: yOff = -ah / 2 - h / 2; break;
        }
        int xOff;
        switch (horizPos) {
            case 1: xOff = -w; break;
            case 2: xOff = aw; break;
            case 3: xOff = 0; break;
            case 4: xOff = aw - w; break;
            // Centred example: an anchor 100 wide and a popup 60 wide give 50 - 30 = 20.
            default: xOff = aw / 2 - w / 2; break;
        }
        showAsDropDown(anchor, xOff + x, yOff + y);
    }

    /**
     * Zero and the negative layout constants (MATCH_PARENT, WRAP_CONTENT) all measure
     * unconstrained.
     */
    private static int spec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
