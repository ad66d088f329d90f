/*
 * Collects a mobile number and a password and passes them to the account presenter after local
 * checks. The number field is prefilled from the device when a number is available and is then
 * locked, the back area finishes the activity, and the login button runs the checks. There is no
 * title bar; ImmersionBar styles the status bar with a white bar colour.
 */
package com.dradenex.panda.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.panda.R;
import com.dradenex.panda.presenter.AccountPresenterImpl;
import com.dradenex.panda.presenter.IAccountPresenter;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.DeviceUtils;
import common.support.utils.ToastUtils;

@Route(path = "/account/login")
public class LoginActivity extends BaseActivity {

    private EditText text_mobile, text_password;
    private TextView btn_login;
    private IAccountPresenter accountPresenter;
    private RelativeLayout layout_back;
    private String phoneNunber;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoStatusBarDarkModeEnable(true, 0.16f).barColor(R.color.white).init();
        accountPresenter = new AccountPresenterImpl(null, this);
        text_mobile = findViewById(R.id.text_mobile);
        text_password = findViewById(R.id.text_password);
        btn_login = findViewById(R.id.btn_login);
        layout_back = findViewById(R.id.layout_back);
        phoneNunber = DeviceUtils.getPhoneNumber(this);
        // When the device supplies a number, it is shown and TYPE_NULL stops the soft keyboard
        // from editing it; an empty or null result leaves the field editable.
        if (!TextUtils.isEmpty(phoneNunber)) {
            text_mobile.setText(phoneNunber);
            text_mobile.setInputType(InputType.TYPE_NULL);
        }
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }

    /**
     * The checks run in order and stop at the first failure with a toast: empty number ("please
     * enter phone number"), empty password ("please enter password"), then a password length
     * outside 6 to 16 ("password must be 6-16 characters").
     */
    public void login() {
        String mobile = text_mobile.getText().toString().trim();
        // Both values are trimmed first, so "  abc123 " counts as six characters and passes, while
        // a password of only spaces counts as empty.
        String password = text_password.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showCustomToast(BaseApp.getContext(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showCustomToast(BaseApp.getContext(), "请输入密码");
            return;
        }
        if (password.length() > 16 || password.length() < 6) {
            ToastUtils.showCustomToast(BaseApp.getContext(), "密码为6-16位");
            return;
        }
        // Only input that passes every check reaches the presenter; the format of the number is
        // not checked here.
        accountPresenter.doLogin(mobile, password);
    }
}
