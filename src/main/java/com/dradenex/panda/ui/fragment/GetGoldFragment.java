/*
 * Runs a gold-coin reward screen: a seven-day sign-in strip, four one-tap coin tiles, and three
 * task buttons that are enabled or disabled from counters kept in SPUtils. initView looks up the
 * views, builds both grids, creates the ad presenter and disables the sign button if today's
 * number matches the stored sign day. onResume and the reward paths call setCoinText to reread the
 * coin total and the slot-machine and input counters. A granted reward shows a dialog through the
 * ad presenter and adds coins through CoinHelper, and each task also resets its counter to zero.
 * EventBus registration lasts from onCreate to onDestroy so CoinBean events can update the coin
 * label.
 */
package com.dradenex.panda.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.panda.R;
import com.dradenex.panda.adapter.GetGoldAdapter;
import com.dradenex.panda.bean.SignCheckBean;

import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.constant.ConstantValues;
import common.support.model.coin.CoinBean;
import common.support.route.ARouterManager;
import common.support.utils.DateHelper;
import common.support.utils.SPUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetGoldFragment extends BaseFragment implements View.OnClickListener {

    private TextView text_coin;
    private TextView text_signed;
    private TextView btn_sign;
    private TextView text_playTiger;
    private TextView btn_playTask;
    private TextView btn_inputTask;
    private TextView text_signDay;
    private TextView btn_signTask;
    private ImageView btn_back;

    private RecyclerView layout_sign_view;
    private RecyclerView layout_getGold;

    /**
     * Adapter for the seven sign-in cells; initSignLayout replaces it on every run, so signded
     * always notifies the current instance.
     */
    private GetGoldAdapter signAdapter;

    /**
     * Rebuilt by initSignLayout; signded indexes it with the sign-in count taken before
     * incrementing.
     */
    private ArrayList<SignCheckBean> signList;
    private ArrayList<SignCheckBean> getGoldList;
    private GetGoldAdapter getGoldAdapter;

    /**
     * Created in initView; every click path and the tile listener read it, so none of them may run
     * before initView.
     */
    private IAdverPresenter adverPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; getEvent still checks text_coin for null
        // because an event may arrive while the views are not assigned.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        // 获得控件
        text_coin = findViewById(R.id.text_coin);
        text_signed = findViewById(R.id.text_signed);
        btn_sign = findViewById(R.id.btn_sign);
        text_playTiger = findViewById(R.id.text_playTiger);
        btn_playTask = findViewById(R.id.btn_playTask);
        btn_inputTask = findViewById(R.id.btn_inputTask);
        text_signDay = findViewById(R.id.text_signDay);
        btn_signTask = findViewById(R.id.btn_signTask);
        btn_back = findViewById(R.id.btn_back);

        layout_sign_view = findViewById(R.id.layout_sign_view);
        layout_getGold = findViewById(R.id.layout_getGold);

        // Must come after btn_signTask and layout_sign_view are assigned, because initSignLayout
        // fills the grid and sets the sign-task button state.
        initSignLayout();

        initGetGoldlayout();

        adverPresenter = new IAdverPresenterImpl();

        // 设置点击监听
        btn_sign.setOnClickListener(this);
        btn_signTask.setOnClickListener(this);
        btn_inputTask.setOnClickListener(this);
        btn_playTask.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // 显示签到天数
        int hasSigned = SPUtils.getHasSigned(getActivity());
        text_signDay.setText(String.valueOf(hasSigned));
        text_signed.setText(String.valueOf(hasSigned));

        // 判断今天是否已经签到
        int signDay = SPUtils.getSignedDay(getActivity());
        int time = DateHelper.getTodayNumber();

        if(signDay == time){
            btn_sign.setEnabled(false);
            btn_sign.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
            btn_sign.setText(getResources().getString(R.string.has_sign));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setCoinText();
    }

    /**
     * Refreshes the coin label and the two counter-driven buttons from stored values; it runs on
     * every resume and after each reward, so the buttons follow the saved counters.
     */
    public void setCoinText(){
        int userCoin = CoinHelper.getInstance().getUserCoin(activity);
        text_coin.setText(String.valueOf(userCoin));

        int tigerNumber = SPUtils.getTigerNumber(getActivity());
        text_playTiger.setText(String.valueOf(tigerNumber));

        // Slot-machine task unlocks at 15 plays: a count of 14 leaves the button disabled, 15
        // enables it.
        if(tigerNumber < 15){
            btn_playTask.setEnabled(false);
            btn_playTask.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
        }else{
            btn_playTask.setEnabled(true);
            btn_playTask.setBackgroundResource(R.drawable.shape_able_btn_bg);
        }

        int goldTimes = SPUtils.getGoldTimes(getContext());
        // Input task unlocks once goldTimes reaches 100; 99 keeps it disabled.
        if(goldTimes < 100){
            btn_inputTask.setEnabled(false);
            btn_inputTask.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
        }else{
            btn_inputTask.setEnabled(true);
            btn_inputTask.setBackgroundResource(R.drawable.shape_able_btn_bg);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_get_gold;
    }

    @Override
    public void onClick(View v) {
        // Each reward button requires a non-null ConstantValues.userModle; without it the tap only
        // opens the login route and grants nothing.
        switch (v.getId()){
            case R.id.btn_sign:{
                if(ConstantValues.userModle != null)
                    signded();
                else
                    ARouterManager.gotoLoginActivity(activity);
            }break;
            case R.id.btn_signTask:{
                if(ConstantValues.userModle != null)
                    signedTask();
                else
                    ARouterManager.gotoLoginActivity(activity);
            }break;
            case R.id.btn_inputTask:{
                if(ConstantValues.userModle != null)
                   inputMethod();
                else
                    ARouterManager.gotoLoginActivity(activity);
            }break;
            case R.id.btn_playTask:{
                if(ConstantValues.userModle != null)
                    getPlayTiger();
                else
                    ARouterManager.gotoLoginActivity(activity);
            }break;
            // Last case, so no break is needed; finishing the activity closes this screen along
            // with its host.
            case R.id.btn_back:{
                activity.finish();
            }
        }
    }


    /**
     * 完成输入法任务
     */
    public void inputMethod(){
        // Grants 200 coins, then zeroes goldTimes so that the next setCoinText keeps the button
        // disabled until the counter reaches 100 again. The button is disabled directly here
        // rather than through setCoinText.
        adverPresenter.showGoldDialog(activity,btn_signTask,200,1,1.5f);
        CoinHelper.getInstance().addCoin(getActivity(),200);
        SPUtils.saveGoldTimes(getActivity(), 0);
        btn_inputTask.setEnabled(false);
        btn_inputTask.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(CoinBean coinBean) {
        if (text_coin != null) {
            // coinBean.all is the total coin count, the same figure setCoinText reads from
            // CoinHelper.
            text_coin.setText(String.valueOf(coinBean.all));
        }
    }

    /**
     * 签到任务
     */
    public void signedTask(){
        adverPresenter.showGoldDialog(activity,btn_signTask,200,1,1.5f);
        CoinHelper.getInstance().addCoin(getActivity(),200);

        // 完成后重置签到天数并刷新
        SPUtils.saveHasSigned(getActivity(),0);
        setCoinText();
        initSignLayout();
    }

    /**
     * 老虎机游戏任务
     */
    public void getPlayTiger(){
        adverPresenter.showGoldDialog(activity,btn_playTask,200,1,1.5f);
        CoinHelper.getInstance().addCoin(getActivity(),200);
        // Resetting to 0 makes setCoinText disable btn_playTask again, because 0 is below 15.
        SPUtils.saveTigerNumber(getActivity(),0);
        setCoinText();
    }

    /**
     * 签到
     */
    public void signded() {
        // 记录签到的时间
        int time = DateHelper.getTodayNumber();
        // Storing today's number is what lets initView disable the sign button on later visits the
        // same day. This method does not check for a repeat sign-in itself; it relies on the
        // button being disabled.
        SPUtils.saveSignedDay(getActivity(), time);

        int hasSigned = SPUtils.getHasSigned(getActivity());
        SPUtils.saveHasSigned(getActivity(),hasSigned+1);

        // 签到列表只有 7 项，超出后不再刷新列表
        if (hasSigned >= 0 && hasSigned < signList.size()) {
            // 设置适配器Item状态
            signList.get(hasSigned).checked = true;

            // 刷新适配器
            signAdapter.notifyItemChanged(hasSigned);
        }

        int signedDay = hasSigned + 1;

        // 刷新天数显示
        text_signDay.setText(String.valueOf(signedDay));
        text_signed.setText(String.valueOf(signedDay));

        // 刷新签到按钮状态
        btn_sign.setEnabled(false);
        btn_sign.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
        btn_sign.setText(getResources().getString(R.string.has_sign));

        adverPresenter.showGoldDialog(activity,btn_sign,100,1,1.5f);

        // The sign task unlocks on the tenth sign-in: signedDay 10 enables it, 9 keeps it
        // disabled. initSignLayout uses the same threshold.
        if(signedDay > 9) {
            btn_signTask.setEnabled(true);
            btn_signTask.setBackgroundResource(R.drawable.shape_able_btn_bg);
        }else{
            btn_signTask.setEnabled(false);
            btn_signTask.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
        }
        // 添加金币
        CoinHelper.getInstance().addCoin(getActivity(), 100);
        setCoinText();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the list and a new adapter from the stored count: cells with index below hasSigned
     * are checked. For example, 3 checks cells 0 to 2, and any count of 7 or more checks all
     * seven.
     */
    public void initSignLayout() {

        // 设置签到天数
        int hasSigned = SPUtils.getHasSigned(getActivity());

        // 设置签到列表
        signList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            SignCheckBean signCheckBean = new SignCheckBean();
            signCheckBean.type = 1;
            if (i < hasSigned) {
                signCheckBean.checked = true;
            } else {
                signCheckBean.checked = false;
            }
            signCheckBean.coinNumber = 100;
            signCheckBean.info = (i+1) + "天";
            signList.add(signCheckBean);
        }

        // 设置签到适配器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);
        signAdapter = new GetGoldAdapter(getActivity(), R.layout.item_sign);
        signAdapter.setData(signList);
        layout_sign_view.setAdapter(signAdapter);
        layout_sign_view.setLayoutManager(gridLayoutManager);

        if(SPUtils.getHasSigned(getActivity()) > 9){
            btn_signTask.setEnabled(true);
            btn_signTask.setBackgroundResource(R.drawable.shape_able_btn_bg);
        }else{
            btn_signTask.setEnabled(false);
            btn_signTask.setBackgroundResource(R.drawable.shape_catch_unable_btn_bg);
        }
    }

    public void initGetGoldlayout() {
        // 设置领金币列表
        getGoldList = new ArrayList<>();
        // The four 20-coin tiles start unchecked on every build; their claimed state lives only in
        // getGoldList, so a new initView shows them all unclaimed again.
        for (int i = 0; i < 4; i++) {
            SignCheckBean getGoldCheckBean = new SignCheckBean();
            getGoldCheckBean.type = 2;
            getGoldCheckBean.checked = false;
            getGoldCheckBean.coinNumber = 20;
            getGoldList.add(getGoldCheckBean);
        }

        // 设置领金币适配器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        getGoldAdapter = new GetGoldAdapter(getActivity(), R.layout.item_sign);
        getGoldAdapter.setData(getGoldList);
        layout_getGold.setAdapter(getGoldAdapter);
        layout_getGold.setLayoutManager(gridLayoutManager);

        getGoldAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                SignCheckBean signCheckBean = (SignCheckBean) data;
                // Claimed tiles ignore taps; a logged-out tap opens login without marking the
                // tile, so it can still be claimed after login.
                if(!signCheckBean.checked){
                    if(ConstantValues.userModle != null) {
                        adverPresenter.showGoldDialog(activity,view,20,1,1.5f);
                        // 刷新UI
                        signCheckBean.checked = true;
                        getGoldAdapter.notifyItemChanged(position);

                        // 加金币
                        CoinHelper.getInstance().addCoin(getActivity(),20);
                        setCoinText();
                    }else
                        ARouterManager.gotoLoginActivity(activity);
                }
            }
        });
    }
}
