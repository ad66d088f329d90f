/*
 * Builds and at once shows a modal confirmation dialog from a custom layout with a message and two
 * buttons, reporting the choice to an IStandardDialogAction. The constructor does all the work, so
 * creating an instance displays it, and the public dialog field allows dismissing it from outside.
 */
package common.support.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;

/**
 * 用来显示通用提示框
 */
public class StandardDialog{
    public Dialog dialog;
    private Context mContext;
    private String _msg;//消息
    public IStandardDialogAction _standDialogAction;

    public StandardDialog(Context context, String message, IStandardDialogAction sda){
        mContext = context;
        _msg = message;
        _standDialogAction = sda;
        createDialog();
    }
    /**
     * The content view is set after show() because an AlertDialog builds its own content when
     * first shown. The transparent background lets the layout's own shape show through, and dim
     * 0.7 with FLAG_DIM_BEHIND darkens the screen behind it.
     */
    private void createDialog() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        RelativeLayout dialogView = (RelativeLayout) factory.inflate(R.layout.layout_dialog_stand, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount=0.7f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With both outside touches and the back key disabled, only the two buttons close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//点击返回键不隐藏对话框
        initView(dialogView);
    }
    private void initView(View view) {
        Button leftBtn = (Button) view.findViewById(R.id.leftBtn);
        Button rightBtn = (Button) view.findViewById(R.id.rightBtn);
        leftBtn.setText("取消");
        rightBtn.setText("确定");
        // Each button dismisses first and then calls the action, so the callback runs with the
        // dialog already closing; a null action just dismisses.
        leftBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (_standDialogAction != null) {
                _standDialogAction.clickCancel();
            }
        });
        rightBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (_standDialogAction!=null) {
                _standDialogAction.clickConfirm();
            }
        });
        TextView dialogText = (TextView) view.findViewById(R.id.dialog_text);
        dialogText.setText(_msg);
    }
}
