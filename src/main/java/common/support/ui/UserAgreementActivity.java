/*
 * A screen routed at "/common/agreement" that shows either the user agreement or the privacy
 * policy in one TextView. The choice comes from the boolean extra "user_agreement". The title bar
 * has only a back button, which finishes the activity.
 */
package common.support.ui;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.R;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;

@Route(path = "/common/agreement")
public class UserAgreementActivity extends BaseActivity {

    /**
     * The initial true is overwritten whenever an intent is present, and the extra's default is
     * false. As a result, a launch without the extra shows the privacy policy.
     */
    private boolean isUserAgreement = true;
    private TextView text_info;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected void initViews() {
        // The status bar is transparent with a white bar colour and dark icons. Auto dark mode is
        // switched on with a 0.16 threshold.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .barColor(R.color.white)
                .init();
        Intent intent = getIntent();
        if (intent != null) {
            isUserAgreement = intent.getBooleanExtra("user_agreement",false);
        }

        text_info = findViewById(R.id.text_info);
        if (isUserAgreement){
            text_info.setText(R.string.USER_AGREEMENT);
        }else {
            text_info.setText(R.string.PRIVACY_POLICY);
        }
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }
}
