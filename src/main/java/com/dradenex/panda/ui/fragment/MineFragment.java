/*
 * Runs the profile screen: the user name, total and today's coin counts, a native ad in the banner
 * frame, and menu rows that open other screens. onResume sets the name from
 * ConstantValues.userModle, resets both coin labels to 0, requests coins through adverModel when
 * logged in, and loads the ad. onMessageEvent overwrites the coin labels when a CoinBean is
 * posted, which is why the fragment stays registered with EventBus from onCreate to onDestroy.
 * onClick sends each row to a small method that starts an activity, navigates through ARouter or
 * delegates to the account presenter.
 */
package com.dradenex.panda.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.GameReportHelper;
import com.dradenex.adlib.modle.AdverModelImpl;
import com.dradenex.adlib.modle.IAdverModel;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.panda.R;
import com.dradenex.panda.modle.AccountModleImpl;
import com.dradenex.panda.modle.IAccountModle;
import com.dradenex.panda.presenter.AccountPresenterImpl;
import com.dradenex.panda.presenter.IAccountPresenter;
import com.dradenex.panda.ui.AboutActivity;
import com.dradenex.panda.ui.MyTaskActivity;
import com.dradenex.panda.ui.SuggestionActivity;

import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.event.OnLogOutEvent;
import common.support.model.coin.CoinBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout branner_view;
    private TextView text_name;
    private TextView text_lever;
    private TextView text_totalGold;
    private TextView text_todayGold;
    private RelativeLayout layout_userInfo;
    private LinearLayout layout_myGold;
    private LinearLayout layout_setting;
    private LinearLayout layout_about;
    private LinearLayout layout_suggestion;
    private LinearLayout layout_task;
    private LinearLayout btn_right;
    private LinearLayout layout_order;
    private LinearLayout layout_qrCode;

    private IAccountPresenter accountPresenter;
    private IAccountModle accountModle;
    private IAdverModel adverModel;
    private IAdverPresenter adverPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

        adverModel = new AdverModelImpl();
        adverPresenter = new IAdverPresenterImpl();

        accountModle = new AccountModleImpl(activity);
        accountPresenter = new AccountPresenterImpl(null,getActivity());

        branner_view = findViewById(R.id.branner_view);
        text_name = findViewById(R.id.text_name);
        text_lever = findViewById(R.id.text_lever);
        text_totalGold = findViewById(R.id.text_totalGold);
        text_todayGold = findViewById(R.id.text_todayGold);
        layout_myGold = findViewById(R.id.layout_myGold);
        layout_setting = findViewById(R.id.layout_setting);
        layout_about = findViewById(R.id.layout_about);
        layout_suggestion = findViewById(R.id.layout_suggestion);
        layout_task = findViewById(R.id.layout_task);
        btn_right = findViewById(R.id.btn_right);
        layout_order = findViewById(R.id.layout_order);
        layout_qrCode = findViewById(R.id.layout_qrCode);
        layout_userInfo = findViewById(R.id.layout_userInfo);

        // 打开关于
        layout_about.setOnClickListener(this);

        // 打开设置
        layout_setting.setOnClickListener(this);

        // 打开建议
        layout_suggestion.setOnClickListener(this);

        // 跳转登录
        layout_userInfo.setOnClickListener(this);

        // 跳转赚钱
        layout_myGold.setOnClickListener(this);

        // 跳转任务
        layout_task.setOnClickListener(this);

        // 跳转个人中心
        btn_right.setOnClickListener(this);

        // 跳转我的订单
        layout_order.setOnClickListener(this);

        // 跳转扫一扫
        layout_qrCode.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the user model is wrapped so that any exception falls back to the logged-out
        // label instead of failing the resume; a logged-in user with an empty name gets the "昵称"
        // placeholder.
        try {
            if (ConstantValues.userModle != null) {
                String username = ConstantValues.userModle.getUsername();
                if (!TextUtils.isEmpty(username))
                    text_name.setText(username);
                else
                    text_name.setText("昵称");
            }else
                text_name.setText("未登录");
        } catch (Exception e) {
            e.printStackTrace();
            text_name.setText("未登录");
        }

        if(ConstantValues.userModle != null){
            // Only logged-in users trigger a coin request; logged-out users keep the zeros set
            // below.
            adverModel.getCoin();
        }

        // Both labels are reset on every resume and stay 0 until a CoinBean event replaces them.
        text_totalGold.setText("0");
        text_todayGold.setText("0");

        // 显示底部Banner广告
       adverPresenter.requestPauseNative(getActivity(),branner_view,null);
    }

    /**
     * 获取到金币信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoinBean coinBean) {
        // The total comes from coinBean.all and the daily figure from coinBean.today.
        text_totalGold.setText(String.valueOf(coinBean.all));
        text_todayGold.setText(String.valueOf(coinBean.today));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_about: {
                openAbout();
            }
            break;
            case R.id.layout_myGold: {
                goMyGold();
            }
            break;
            case R.id.layout_setting: {
                openSetting();
            }
            break;
            case R.id.layout_suggestion:{
                openSuggestion();
            }break;
            case R.id.layout_task: {
                goTask();
            }
            break;
            case R.id.btn_right: {
                goRightCenter();
            }break;
            case R.id.layout_userInfo: {
                goLogin();
            }
            break;
            case R.id.layout_order:{
                goMyOrder();
            }break;
            case R.id.layout_qrCode:{
                goMakeCode();
            }break;
        }
    }


    public void goMakeCode(){
        accountPresenter.goQrCode(activity);
    }

    public void goMyOrder(){
        accountPresenter.goMyOrder(activity);
    }

    public void goRightCenter(){
        accountPresenter.goRighrCenter(activity);
    }
    /**
     * 跳转任务中心
     */
    public void goTask() {
        // The task screen opens only with a logged-in user; otherwise the presenter's login route
        // is used.
        if (ConstantValues.userModle != null) {
            Intent intent = new Intent(activity, MyTaskActivity.class);
            startActivity(intent);
        } else
            accountPresenter.goLogin();
    }

    /**
     * 跳转我的赚钱页面
     */
    public void goMyGold() {
        accountPresenter.goMyGold();
    }

    /**
     * 未登录调取登录
     */
    public void goLogin() {
        // A logged-out tap opens login; a logged-in tap only reports a purchase event through
        // GameReportHelper with fixed arguments.
        if (ConstantValues.userModle == null)
            accountPresenter.goLogin();
        else
            GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true, 1);
    }

    /**
     * 设置页面
     */
    public void openSetting() {
        ARouter.getInstance().build("/inputmethod/setting").navigation(getActivity());
    }

    /**
     * 关于页面
     */
    public void openAbout() {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * 意见建议页面
     */
    public void openSuggestion() {
        Intent intent = new Intent(getContext(), SuggestionActivity.class);
        startActivity(intent);
    }

    /**
     * 退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logOut(OnLogOutEvent onLogOutEvent) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate, so neither subscriber receives events after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
