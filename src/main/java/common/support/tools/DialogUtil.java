/*
 * Builds a share dialog anchored to the bottom of the screen from a layout, and routes its three
 * share buttons to one listener by position. Both public entry points share one private builder,
 * and each call creates a new dialog.
 */
package common.support.tools;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.common.R;

import common.support.share.ShareManager;

/**
 * Bottom share sheet: WeChat (0), Moments (1) and QQ (2) go to the listener, the close button
 * just closes it.
 */
public class DialogUtil {

    public static void showShare(AppCompatActivity activity, ShareManager.DialogItemClickListener listener) {
        show(activity, listener);
    }

    /**
     * Share sheet of the fast-app build; it offers the same three targets.
     */
    public static void showJSBShare(AppCompatActivity activity, ShareManager.DialogItemClickListener listener) {
        show(activity, listener);
    }

    /**
     * Does nothing for a missing or finishing activity, whose window can no longer show a dialog.
     */
    private static void show(AppCompatActivity activity, ShareManager.DialogItemClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.NiceDialogStyle);
        dialog.setContentView(R.layout.layout_share_panel_collect);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog spans the full screen width and is only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.DefaultAnimation);
        }
        // Array order sets the positions: llyWX is 0, llyPyq is 1 and llyQQ is 2.
        int[] ids = {R.id.llyWX, R.id.llyPyq, R.id.llyQQ};
        for (int i = 0; i < ids.length; i++) {
            // A final copy of i lets each lambda keep its own position.
            final int position = i;
            dialog.findViewById(ids[i]).setOnClickListener(v -> {
                // The dialog closes before the callback runs; with a null listener it just closes.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogItemClick(position);
                }
            });
        }
        View close = dialog.findViewById(R.id.ivShareClose);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
