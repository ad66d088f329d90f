/*
 * Shows a message with cancel and confirm buttons as a popup that is sized to a given parent view
 * and laid over it. Builder collects the message and the confirm listener. create inflates the
 * layout and wires the buttons, and show places the popup at the parent's position on screen.
 */
package common.support.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.R;

/**
 * Confirm box drawn inside the keyboard: a popup over the parent view (an input method has no
 * activity window for a real dialog). Cancel closes it, confirm closes it and runs the listener.
 */
public class KeyBoardPublicDialog extends PopupWindow {

    private final View parent;

    private KeyBoardPublicDialog(Builder builder, View parent) {
        // Uses the parent's current size; a parent not yet laid out reports 0, so MATCH_PARENT is
        // used instead.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_keyboard_dialog, null),
                parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        this.parent = parent;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With clipping off, the popup can be placed at the parent's exact screen coordinates even
        // where that runs past the screen edge.
        setClippingEnabled(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.common_kb_dialog_msg)).setText(builder.message);
        content.findViewById(R.id.common_kb_dialog_cancel).setOnClickListener(v -> dismiss());
        // Dismisses before calling the listener, so the listener runs with the popup already
        // closed; with no listener the button only closes it.
        content.findViewById(R.id.common_kb_dialog_ok).setOnClickListener(v -> {
            dismiss();
            if (builder.rightListener != null) {
                builder.rightListener.onClick(v);
            }
        });
    }

    /**
     * Puts the popup's top-left corner at the parent's on-screen location, so a popup of the
     * parent's size covers it exactly.
     */
    public void show() {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        showAtLocation(parent, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    public static class Builder {
        private String message;
        private View.OnClickListener rightListener;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRightBtnClickListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * Each call inflates a new popup; parent is used at once for its context and size, so it
         * must be non-null.
         */
        public KeyBoardPublicDialog create(View parent) {
            return new KeyBoardPublicDialog(this, parent);
        }
    }
}
