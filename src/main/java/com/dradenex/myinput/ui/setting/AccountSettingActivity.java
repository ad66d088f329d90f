/*
 * Account settings screen that shows whether a WeChat login (openType 2) and a QQ login (openType
 * 3) are bound, lets the user bind or unbind each one, and logs out. initData asks
 * AccountSettingPresenter for the bind list. The answer comes back through OnGetBindsList, which
 * stores one LoginBindInfo per type in wxBindInfo and qqBindInfo and redraws the two labels.
 * onClick reads those two fields to pick a flow: a third-party login followed by a bind request,
 * or a confirm dialog followed by an unbind request. The presenter reloads the list after a
 * successful bind and after every unbind attempt, so the fields get replaced.
 */
package com.dradenex.myinput.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.inputmethod.R;
import com.pickerview.listener.OnOtherLoginListener;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.constant.ConstantValues;
import common.support.model.LoginExtInfo;
import common.support.model.response.LoginBindInfo;
import common.support.utils.BindUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.List;

/**
 * ARouter opens this screen by this path string.
 */
@Route(path = "/inputmethod/account/setting")
public class AccountSettingActivity extends BaseMvpActivity<IAccountSettingView, AccountSettingPresenter> implements IAccountSettingView {

    private TextView wxName;
    private TextView qqName;

    private TextView logout;

    private LinearLayout wxLayout;
    private LinearLayout qqLayout;

    /**
     * A null value means the type is unbound, and onClick then starts a bind instead of an unbind.
     */
    private LoginBindInfo wxBindInfo;
    private LoginBindInfo qqBindInfo;
    @Override
    protected int getContentView() {
        return R.layout.layout_setting_account;
    }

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
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        wxLayout = (LinearLayout) findViewById(R.id.account_wx_layout);
        qqLayout = (LinearLayout) findViewById(R.id.account_qq_layout);

        wxName = (TextView)findViewById(R.id.account_setting_wx_name);
        qqName = (TextView)findViewById(R.id.account_setting_qq_name);

        logout = (TextView) findViewById(R.id.account_setting_login_out);

        // The activity is the listener for all three views, and onClick dispatches on the view id.
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        setTitleText("用户设置");
        setTitleTextColor(Color.BLACK);

        // The list is requested once, from initData, and the result arrives asynchronously in
        // OnGetBindsList.
        mPresenter.getBindList();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected AccountSettingPresenter createPresenter() {
        return new AccountSettingPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The 2 and 3 passed here must match the openType values that OnGetBindsList sorts on.
        if (id == R.id.account_wx_layout) {
            if(wxBindInfo != null) {
                commitUnBind(2);
            }else {
                commitBind(2);
            }
        } else if (id == R.id.account_qq_layout) {
            if(qqBindInfo != null) {
                commitUnBind(3);
            }else {
                commitBind(3);
            }
        } else if (id == R.id.account_setting_login_out) {
            OnLogout();
        }

    }

    @Override
    public void OnGetBindsList(List<LoginBindInfo> data) {
        // Both fields are reset first so that a type missing from the new list, or a null list
        // after a failed request, shows as unbound. If the list has two entries of one type, the
        // later one wins.
        wxBindInfo = null;
        qqBindInfo = null;
        if(data != null){
            for(LoginBindInfo bindInfo : data){
                if(bindInfo.openType == 2){
                    wxBindInfo = bindInfo;
                }else if(bindInfo.openType == 3){
                    qqBindInfo = bindInfo;
                }
            }
        }

        refreshUI();
    }

    @Override
    public void OnBindFailed(int code, String msg, final int type, final LoginExtInfo extInfo) {
        // 6003: the server asks the user to confirm before the bind continues
        if(code == 6003){
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog(msg, "", this, "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDialogUtils.getInstance().dismissDialog();
                    // The retry reuses the same type and extInfo and adds continueCode "6003",
                    // which the presenter sends because it is not empty.
                    mPresenter.bindOtherLogin(type, extInfo, "6003");
                }
            });
        }
    }

    @Override
    public void OnLogout() {
        // Logout is purely local: the activity calls it from its own click handler, clears the
        // global user model and stores an empty token, and the presenter is not involved.
        ConstantValues.userModle = null;
        SPUtils.saveToken(BaseApp.getContext(), "");
        ToastUtils.showToast(this, "退出登录成功");
        finish();
    }

    private void refreshUI() {
        // This skips the redraw if the views have not been looked up yet.
        if(wxName == null || qqName == null)return;
        wxName.setText(wxBindInfo != null ? wxBindInfo.nickName : "未绑定");
        // Bound rows get color_999999 and unbound rows get bg_fast_default.
        wxName.setTextColor(getResources().getColor(wxBindInfo != null ? R.color.color_999999: R.color.bg_fast_default));
        qqName.setText(qqBindInfo != null ? qqBindInfo.nickName : "未绑定");
        qqName.setTextColor(getResources().getColor(qqBindInfo != null ? R.color.color_999999: R.color.bg_fast_default));
    }

    private void commitBind(final int type){
        BindUtil.otherLogin(type, this, new OnOtherLoginListener() {
            @Override
            public void onComplete(LoginExtInfo info) {
                // An empty continueCode means a first attempt, and the presenter leaves that
                // parameter out of the request.
                mPresenter.bindOtherLogin(type, info, "");
            }
        });
    }

    private void commitUnBind(final int type){
        // Only 2 and 3 are passed in, so the empty title is never shown.
        String title = "";
        if(type == 2){
            title = "是否解除微信绑定";
        }else if(type == 3){
            title = "是否解除QQ绑定";
        }
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(title, "", this, "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.getInstance().dismissDialog();
                // The openId is read when the user taps confirm, not when the dialog opens. If a
                // list reload cleared the entry in between, an empty openId is sent.
                String openID = "";
                if(type == 2){
                    openID = wxBindInfo != null ? wxBindInfo.openId : "";
                }else if(type == 3){
                    openID = qqBindInfo != null ? qqBindInfo.openId : "";
                }
                mPresenter.unBindOtherLogin(type, openID);
            }
        });
    }
}
