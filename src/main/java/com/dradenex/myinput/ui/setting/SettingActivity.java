/*
 * Top-level input-method settings page, reachable by router path, showing four fixed menu rows
 * built with SettingUtil. A tapped row is matched by its title: three of them open
 * InputSettingActivity with that title in the extra. The account row opens the account page, or
 * the login route with a follow-up route when the user is not logged in. The page stays registered
 * with EventBus for its lifetime. It records a show event on creation and a single close event
 * from the back button or from onDestroy, whichever comes first.
 */
package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Settings;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.InputSwitch;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/inputmethod/setting")
public class SettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener
        , SettingInputAdapter.ItemChangeListener {
    private RecyclerView recycleView;
    private SettingInputAdapter settingInputAdapter;
    /**
     * Value of the ACTION_FROM extra, read in initData; it is null when the launcher did not set
     * it.
     */
    private String from;
    private boolean isOpenPermission = false;
    /**
     * Set once the title-bar back button has sent the close event, so onDestroy does not send it a
     * second time.
     */
    private boolean isCloseCounted = false;

    @Override
    protected int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    protected void titleBarLeftClick() {
        //埋点---输入法配置页退出
        CountUtil.doClose(BaseApp.getContext(), 44, 654);
        isCloseCounted = true;
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);
        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);

        // All four rows are type 2 menu rows with empty save keys and both flags off, so the
        // adapter shows only the title and hides the status text, and SettingUtil reads no stored
        // value for them.
        List<InputSwitch> list = new ArrayList<>();
        InputSwitch switch1 = SettingUtil.getInputSwitch(2, "输入设置", "",
                false, false, false);
        list.add(switch1);
        InputSwitch switch2 = SettingUtil.getInputSwitch(2, "键盘设置", "",
                false, false, false);
        list.add(switch2);
        InputSwitch switch3 = SettingUtil.getInputSwitch(2, "账号设置", "",
                false, false, false);
        list.add(switch3);
        InputSwitch switch4 = SettingUtil.getInputSwitch(2, "权限设置", "",
                false, false, false);
        list.add(switch4);

        settingInputAdapter.setInputSwitchs(list);
        //埋点---统计进入页面数
        CountUtil.doShow(BaseApp.getContext(), 44, 377);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from any sub-page opened from this list.
        Settings.refresh();
        if (isOpenPermission) {
            isOpenPermission = false;
        }
    }

    @Override
    protected void initData() {
        setTitleText("输入法设置");
        setTitleTextColor(Color.BLACK);
        // Runs after the title is set; the stored value is only examined in onPause.
        getIntentData();
    }

    private void getIntentData() {
        from = getIntent().getStringExtra("ACTION_FROM");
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
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        //判断出是哪个模块
        String title = inputSwitch.getTitle();
        // Matching is by title text, so these labels must stay identical to the titles given to
        // SettingUtil in initViews; the three menu cases differ only in the title they pass on.
        switch (title) {
            //输入法设置
            case "输入设置":
                Bundle bundle = new Bundle();
                bundle.putString(SecondInSettingActivity.KEY_INPUTSWITCH_TITLE, inputSwitch.getTitle());
                PageUtil.jumpToActivity(SettingActivity.this, InputSettingActivity.class, bundle);
                //埋点--进入设置子页
                CountUtil.doClick(BaseApp.getContext(), 44, 381);
                break;
            //键盘设置
            case "键盘设置":
                Bundle bundle2 = new Bundle();
                bundle2.putString(SecondInSettingActivity.KEY_INPUTSWITCH_TITLE, inputSwitch.getTitle());
                PageUtil.jumpToActivity(SettingActivity.this, InputSettingActivity.class, bundle2);
                //埋点--进入设置子页
                CountUtil.doClick(BaseApp.getContext(), 44, 381);
                break;
            //权限设置
            case "权限设置":
                Bundle bundle3 = new Bundle();
                bundle3.putString(SecondInSettingActivity.KEY_INPUTSWITCH_TITLE, inputSwitch.getTitle());
                PageUtil.jumpToActivity(SettingActivity.this, InputSettingActivity.class, bundle3);
                //埋点--进入设置子页
                CountUtil.doClick(BaseApp.getContext(), 44, 381);
                break;
            //账号设置
            case "账号设置":
                // A logged-in user goes straight to the account page with no extras; otherwise the
                // login route is opened with the account-settings route as the place to continue
                // to after login.
                if (UserUtils.isLogin()) {
                    PageUtil.jumpToActivity(SettingActivity.this, AccountSettingActivity.class, null);
                } else {
                    //如果未登录，点击设置则跳转登录界面
                    ARouter.getInstance().build("/account/login")
                            .withString("from", "0")
                            .withString("after_login_to_route", "/inputmethod/account/setting")
                            .withBoolean("is_route_intercept", true)
                            .navigation(SettingActivity.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because every row on this page is a menu row, and the adapter only calls this
     * from type 3 toggles.
     */
    @Override
    public void onItemChange(int position, boolean isCheck, InputSwitch inputSwitch) {

    }

    @Override
    public void onPause() {
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("keyboard")) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //埋点---输入法配置页退出
        if (!isCloseCounted) {
            // Sent only when the title-bar back button has not already sent it, for example when
            // the page closes some other way.
            CountUtil.doClose(BaseApp.getContext(), 44, 654);
        }
        // Pairs with the guarded registration in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
    }
}
