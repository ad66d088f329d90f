/*
 * The Builder setters store values, and create() builds the dialog, fills the texts and wires the
 * close and update buttons. Empty notes and an empty size hide their rows. create() does not show
 * the dialog.
 */
package common.support.download.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.R;

/**
 * New-version dialog: version, notes, package size, an update button and (unless the update is
 * forced) a close button.
 */
public class UpdateDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create().
     */
    private UpdateDialog(Context context) {
        super(context, R.style.NiceDialogStyle);
    }

    public interface CloseListener {
        void onClose();
    }

    public static class Builder {
        private final Context context;
        private String version;
        private String content;
        private String size;
        /**
         * The close button shows unless the caller turns it off.
         */
        private boolean showCloseBtn = true;
        private DialogInterface.OnClickListener positiveListener;
        private CloseListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        public Builder isShowCloseBtn(boolean show) {
            this.showCloseBtn = show;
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

        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.setContentView(R.layout.common_dialog_update);
            ((TextView) dialog.findViewById(R.id.common_update_version)).setText("发现新版本 V" + (version == null ? "" : version));
            TextView contentTv = dialog.findViewById(R.id.common_update_content);
            contentTv.setText(content);
            // Null or empty notes hide the row.
            contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            TextView sizeTv = dialog.findViewById(R.id.common_update_size);
            // The text is set even when size is null; the row is then hidden by the next line.
            sizeTv.setText("安装包大小：" + size);
            sizeTv.setVisibility(TextUtils.isEmpty(size) ? View.GONE : View.VISIBLE);
            View close = dialog.findViewById(R.id.common_update_close);
            // With close hidden, the back key still cancels the dialog unless the caller calls
            // setCancelable(false), since a Dialog is cancelable by default.
            close.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> {
                // Dismisses before calling the listener, so the listener runs with the dialog
                // already gone.
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
            // The update button does not dismiss the dialog; the positive listener decides whether
            // to.
            dialog.findViewById(R.id.common_update_btn).setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}
