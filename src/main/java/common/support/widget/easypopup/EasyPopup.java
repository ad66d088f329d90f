/*
 * Collects a layout, a size and a view-setup callback through chained setters. It then inflates a
 * fresh RelativePopupWindow each time the popup is shown at an anchor. Only the last popup shown
 * is held, and showing again dismisses it first.
 */
package common.support.widget.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import common.support.widget.RelativePopupWindow;

/**
 * Chained builder for a popup inflated from a layout and shown relative to an anchor; positions
 * are those of RelativePopupWindow (vertical first, 0 = centred).
 */
public class EasyPopup {

    private final Context context;
    /**
     * Stays zero until setContentView is called; it must be set before showAtAnchorView, which
     * inflates it.
     */
    private int layoutId;
    /**
     * Both sizes default to wrap-content, so the popup takes its content's measured size.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnViewListener onViewListener;
    private RelativePopupWindow popupWindow;

    private EasyPopup(Context context) {
        this.context = context;
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
        return this;
    }

    public EasyPopup showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        // Closes the previous popup so that repeated calls do not stack popups.
        dismiss();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // Not focusable, so the window underneath keeps key input.
        popupWindow = new RelativePopupWindow(context, view, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (onViewListener != null) {
            // Runs before the popup is shown, so views filled in here are measured with their
            // content.
            onViewListener.initViews(view, this);
        }
        popupWindow.showOnAnchor(anchor, vertGravity, horizGravity);
        return this;
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }
}
