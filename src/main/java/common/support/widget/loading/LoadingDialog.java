/*
 * Shows the common loading layout in a dialog with the LoadingDialog style. A touch outside the
 * window does not dismiss it.
 */
package common.support.widget.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.common.R;

import common.support.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_loading);
        setCanceledOnTouchOutside(false);
    }

}
