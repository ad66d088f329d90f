/*
 * The Builder collects texts, the task, listeners and a status. create() then builds the dialog,
 * fills its views and keeps the button, so later setStatus calls relabel it while it is shown. A
 * close tap dismisses the dialog and notifies the close listener. A button tap at status 2 first
 * asks for the coin reward, then calls the positive listener. create() does not show the dialog.
 */
package common.support.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.common.R;

import common.support.model.UserTask;
import common.support.thrid.img.widget.NetImageView;

/**
 * Task-app dialog: icon, name, description and reward of a UserTask, and one button whose text
 * follows the status (0 not downloaded, 1 downloaded, 2 installed, 3 installed and opened).
 * Opening an installed app for the first time (status 2) earns the task reward.
 */
public class DownloadDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create().
     */
    private DownloadDialog(Context context) {
        super(context, R.style.NiceDialogStyle);
    }

    public interface ReceiverCoinListener {
        void onReceiverCoin(String doAction, String eventType);
    }

    public interface CloseListener {
        void onClose();
    }

    public static class Builder {
        /**
         * Indexed by status 0 to 3, so this order must match the status codes.
         */
        private static final String[] BUTTON_TEXT = {"立即下载", "立即安装", "打开领取奖励", "打开应用"};
        private final Context context;
        private UserTask userTask;
        private String title;
        private String desc;
        private String eventId;
        /**
         * The close button shows unless the caller turns it off.
         */
        private boolean showCloseBtn = true;
        private ReceiverCoinListener receiverCoinListener;
        private DialogInterface.OnClickListener positiveListener;
        private CloseListener closeListener;
        /**
         * Defaults to 0, so the button starts with the first label.
         */
        private int status;
        /**
         * Null until create(), so an earlier setStatus only stores the value.
         */
        private TextView button;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUserTask(UserTask userTask) {
            this.userTask = userTask;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder isShowCloseBtn(boolean show) {
            this.showCloseBtn = show;
            return this;
        }

        public Builder setReciverCoinListener(ReceiverCoinListener listener) {
            this.receiverCoinListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setCloseListener(CloseListener listener) {
            this.closeListener = listener;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
            // Out-of-range values are still stored but leave the label unchanged; for example,
            // setStatus(5) keeps the old text.
            if (button != null && status >= 0 && status < BUTTON_TEXT.length) {
                button.setText(BUTTON_TEXT[status]);
            }
        }

        public DownloadDialog create() {
            final DownloadDialog dialog = new DownloadDialog(context);
            dialog.setContentView(R.layout.common_dialog_download);
            ((TextView) dialog.findViewById(R.id.common_download_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.common_download_desc)).setText(desc);
            TextView coinTv = dialog.findViewById(R.id.common_download_coin);
            // Without a task, the icon stays as the layout has it and the coin line is hidden.
            if (userTask != null) {
                ((NetImageView) dialog.findViewById(R.id.common_download_icon)).display(userTask.smallImage);
                // The coin count is shown with a leading plus sign and the coin unit after it.
                coinTv.setText("+" + userTask.coin + "金币");
            } else {
                coinTv.setVisibility(View.GONE);
            }
            View close = dialog.findViewById(R.id.common_download_close);
            close.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            // Dismisses before calling the listener, so the listener runs with the dialog already
            // gone.
            close.setOnClickListener(v -> {
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
            button = dialog.findViewById(R.id.common_download_btn);
            button.setOnClickListener(v -> {
                // Reads status at tap time, so a setStatus after create() counts. The reward call,
                // with action "open" and eventId as event type, comes before the positive
                // listener.
                if (status == 2 && receiverCoinListener != null) {
                    receiverCoinListener.onReceiverCoin("open", eventId);
                }
                if (positiveListener != null) {
                    // The button never dismisses the dialog itself; the positive listener has to
                    // do that if needed.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // Applies the stored status now that the button exists.
            setStatus(status);
            // Each create() rebinds button, so setStatus only relabels the most recently created
            // dialog.
            return dialog;
        }
    }
}
