/*
 * Keeps one shared helper that builds a two-button dialog in an activity and shows it, replacing
 * any dialog it showed before. The dialog field tracks the current dialog. Showing a new dialog
 * dismisses the old one. A dismiss listener clears the field only while the field still points to
 * the dialog being dismissed.
 */
package common.support.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.common.R;

/**
 * One two-button alert at a time. The button listeners decide when to call dismissDialog().
 */
public class PublicDialogUtils {

    private static PublicDialogUtils instance;
    private Dialog dialog;

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized PublicDialogUtils getInstance() {
        if (instance == null) {
            instance = new PublicDialogUtils();
        }
        return instance;
    }

    public void showTwoButtonAlertDialog(String title, CharSequence msg, Activity activity, String leftText, String rightText,
                                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Same dialog with no cancel listener.
        showTwoButtonAlertDialog(title, msg, activity, leftText, rightText, leftListener, rightListener, null);
    }

    public void showTwoButtonAlertDialog(String title, CharSequence msg, Activity activity, String leftText, String rightText,
                                         View.OnClickListener leftListener, View.OnClickListener rightListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        // A missing or finishing activity cannot host the dialog, so nothing is shown and any
        // earlier dialog is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Keeps to one dialog at a time by closing the previous one first.
        dismissDialog();
        dialog = new Dialog(activity, R.style.NiceDialogStyle);
        dialog.setContentView(R.layout.common_dialog_two_button);
        TextView titleTv = dialog.findViewById(R.id.common_dialog_title);
        TextView msgTv = dialog.findViewById(R.id.common_dialog_msg);
        TextView leftTv = dialog.findViewById(R.id.common_dialog_left);
        TextView rightTv = dialog.findViewById(R.id.common_dialog_right);
        titleTv.setText(title);
        // A null or empty title or message hides its view instead of leaving a blank gap.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // Clickable spans in the message (agreement links) need a movement method.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from flashing a coloured box.
        msgTv.setHighlightColor(Color.TRANSPARENT);
        leftTv.setText(leftText);
        rightTv.setText(rightText);
        // The buttons do not dismiss the dialog themselves; their listeners must call
        // dismissDialog.
        leftTv.setOnClickListener(leftListener);
        rightTv.setOnClickListener(rightListener);
        // Outside touches are ignored, but a back-key cancel still reaches cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        // Captured so that a late dismiss callback from an older dialog cannot clear a newer one;
        // e.g. if A's callback fires after B is shown, the field still points to B.
        final Dialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Any exception from dismiss is printed and swallowed; the field is cleared either way.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }
}
