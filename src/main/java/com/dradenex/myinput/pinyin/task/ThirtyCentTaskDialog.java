/*
 * Builds, in code, a dialog for one UserTask and attaches it to the keyboard's window.
 * Builder.create lays out the task's name, description, a coin line and an install button. The
 * install button opens the task URL, tells the optional ClickListener, then dismisses the dialog.
 * The dialog also dismisses itself when an OnSoftVisibleEvent reports that the keyboard has been
 * hidden.
 */
package com.dradenex.myinput.pinyin.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import common.support.base.BaseDialog;
import common.support.model.UserTask;
import common.support.model.event.OnSoftVisibleEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The 30-cent task over the keyboard: an app to install for coins. Install opens its download
 * link; the dialog closes with the keyboard.
 */
public class ThirtyCentTaskDialog extends BaseDialog {

    /**
     * Called after the task URL has been opened and before the dialog is dismissed.
     */
    public interface ClickListener {
        void onClickInstall();
    }

    /**
     * Private, so Builder.create is the only way to make one, always with the KeyboardDialog
     * style.
     */
    private ThirtyCentTaskDialog(Context context) {
        super(context, R.style.KeyboardDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Acts only when the keyboard hides while the dialog is up, so show events and repeated
        // hide events do nothing.
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }

    /**
     * setTaskInfo must come before create, because create reads the task's fields; setListener is
     * optional.
     */
    public static class Builder {
        private final Context mContext;
        private UserTask mTask;
        private ClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTaskInfo(UserTask task) {
            mTask = task;
            return this;
        }

        public Builder setListener(ClickListener listener) {
            mListener = listener;
            return this;
        }

        /** @param anchor a view of the keyboard window, whose token the dialog is shown with */
        public ThirtyCentTaskDialog create(View anchor) {
            ThirtyCentTaskDialog dialog = new ThirtyCentTaskDialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setBackgroundColor(0xFFFFFFFF);
            // These padding values are raw pixels, not dp.
            root.setPadding(48, 48, 48, 48);
            root.addView(text(mTask.name, 18));
            root.addView(text(mTask.description, 14));
            // With a coin value of 50, this line reads "安装领取50金币".
            root.addView(text("安装领取" + mTask.coin + "金币", 14));
            TextView install = text("立即安装", 16);
            install.setTextColor(0xFFFF6A00);
            install.setOnClickListener(v -> {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity, such as the input method service.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mTask.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (mListener != null) {
                    mListener.onClickInstall();
                }
                dialog.dismiss();
            });
            root.addView(install);
            dialog.setContentView(root);
            // The anchor must already be attached to a window; an unattached view has no window
            // token, and an attached-dialog window needs one.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.token = anchor.getWindowToken();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

        /**
         * setTextSize(float) reads the size as sp; the 12 px vertical padding spaces the rows
         * apart.
         */
        private TextView text(String value, int sp) {
            TextView view = new TextView(mContext);
            view.setText(value);
            view.setTextSize(sp);
            view.setPadding(0, 12, 0, 12);
            return view;
        }
    }
}
