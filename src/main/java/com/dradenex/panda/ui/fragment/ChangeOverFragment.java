/*
 * Runs a light-chasing fruit game. A stake arrives by ScoreEvent into SET_SCORE, and the start
 * button launches MyThread. MyThread posts a countdown of cell positions to the handler every 50
 * ms and ends on the randomly chosen GET_CHECKED cell. The handler moves the highlight across the
 * twenty FruitLayout cells from getFruitLayoutById. On the final message it pays score times
 * multiplier for the landed fruit type, charges the stake through CoinHelper and resets through
 * handlerCheckAfter. isSpinning, SELECTED_NOW and GET_CHECKED are shared by the button, the worker
 * thread and the handler.
 */
package com.dradenex.panda.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.panda.R;
import com.dradenex.panda.adapter.FruitAdapter;
import com.dradenex.panda.bean.FruitBean;
import com.dradenex.panda.event.ScoreEvent;
import com.dradenex.panda.utily.FruitHelper;
import com.dradenex.panda.widget.FruitLayout;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeOverFragment extends BaseFragment{


    //上的总分 单次设置
    private TextView text_totalScore,text_OnceScore,btn_begin;
    //设置分值变量
    private int SET_SCORE = 0;
    //当前高亮的位置，-1表示没有
    private int SELECTED_NOW=-1;
    //接收到幸运幸运水果位置的标的
    private int GET_CHECKED=0;

    //跳水盘列表
    private RecyclerView layout_pour;

    //其适配器
    private FruitAdapter fruitAdapter;

    //适配器数据集合
    private ArrayList<FruitBean> list;

    // 开始跳动的时候播放
    private MediaPlayer player_begin;
    private IAdverPresenter adverPresenter;
    //是否正在跳动
    private boolean isSpinning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so a ScoreEvent can reach onMessageEvent before the view is built;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        text_OnceScore= (TextView) findViewById(R.id.text_OnceScore);
        text_totalScore = (TextView) findViewById(R.id.text_totalScore);
        btn_begin= (TextView) findViewById(R.id.btn_begin);
        layout_pour= (RecyclerView) findViewById(R.id.layout_pour);
        text_totalScore.setText(String.valueOf(CoinHelper.getInstance().getUserCoin(activity)));
        adverPresenter = new IAdverPresenterImpl();

        //跳水图初始化
        initFruitView();
        btn_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click during a spin is ignored, so only one worker thread posts highlights at
                // a time.
                if (isSpinning){
                    return;
                }
                // Without a positive stake the spin does not start, and a toast asks the user to
                // place points first.
                if (SET_SCORE>0){
                    isSpinning = true;
                    player_begin.start();
                    new MyThread().start();
                }else {
                    ToastUtils.showCustomToast(getActivity(),"请上分");
                }
            }
        });
        // The player is created after the listener but before initView returns, so it exists by
        // the time a click can start the sound.
        mediaInit();
    }
    //初始化音频
    public void mediaInit(){
        player_begin = MediaPlayer.create(getActivity(), R.raw.fruit_begin);
        // Looping keeps the sound going for the whole spin; the handler pauses it on the final
        // message, and the next start resumes it.
        player_begin.setLooping(true);
    }

    /**
     * 水果信息初始化
     * **/
    public void initFruitView(){
        setFruitData();
        fruitAdapter = new FruitAdapter(getActivity(),R.layout.item_pour);
        // Three columns lay the six fruit entries out as two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        fruitAdapter.setData(list);
        layout_pour.setLayoutManager(gridLayoutManager);
        layout_pour.setAdapter(fruitAdapter);

    }

    //水果信息数据初始化
    public void setFruitData(){
        list = new ArrayList<>();
        // One entry per fruit type takes index i of each FruitHelper array, with score starting at
        // 0; the handler finds entries by type, not by index.
        for (int i=0;i<6;i++){
            //创建水果实体信息
            FruitBean fruitBean = new FruitBean();
            fruitBean.type = FruitHelper.fruirType[i];
            fruitBean.backSource = FruitHelper.fruitBack[i];
            fruitBean.imageSource = FruitHelper.fruitImage[i];
            fruitBean.times = FruitHelper.fruitTimes[i];
            fruitBean.score = 0;
            list.add(fruitBean);
        }
    }

    //跳完后重置
    public void handlerCheckAfter(){
        // Called after the balance has been changed, so the total shown already includes the
        // payout and the charged stake.
        fruitAdapter.notifyDataSetChanged();
        fruitAdapter.setScore(0);
        SET_SCORE=0;
        text_totalScore.setText(String.valueOf(CoinHelper.getInstance().getUserCoin(activity)));
        text_OnceScore.setText(String.valueOf(SET_SCORE));
    }





    /**
     *跳灯滚动
     */
    private Handler handler = new Handler(){
        // Bound to the looper of the thread that built the fragment, so view changes happen there
        // and not on MyThread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //标示， 1跳动 其他为结束
            if (msg.what!= 1) {
                isSpinning = false;
                if (player_begin != null) {
                    player_begin.pause();
                }
                FruitLayout fruitLayout = getFruitLayoutById(GET_CHECKED);
                //获取水果类型
                int fruiType  = fruitLayout.getType();
                int earn = 0;
                //计算得分
                for (int i=0;i<list.size();i++){
                    FruitBean fruitBean = list.get(i);
                    if (fruitBean.type==fruiType){
                        if (!(fruitBean.score==0)){
                            //不为0，则给予相应倍率
                            earn = fruitBean.score*fruitBean.times;
                            adverPresenter.showGoldDialog(BaseApp.getContext(),fruitLayout,earn,1,1.5f);
                            fruitBean.score = 0;
                        }
                        break;
                    }
                }
                //分值清零
                for (int i=0;i<list.size();i++){
                    FruitBean fruitBean = list.get(i);
                    fruitBean.score = 0;
                }

                //未中奖时的弹框
                if (earn==0){
                    adverPresenter.showGoldDialog(BaseApp.getContext(),fruitLayout,SET_SCORE/2,2,1.5f);
                }
                // The net change is earn minus SET_SCORE. Both calls read SET_SCORE before
                // handlerCheckAfter resets it, so this order must stay.
                CoinHelper.getInstance().addCoin(getActivity(),earn);
                //扣除本次上分
                CoinHelper.getInstance().subCoin(getActivity(),SET_SCORE);
                handlerCheckAfter();
                //刷新跳水次数
                int times = SPUtils.getTigerNumber(getActivity());
                times += 1;
                SPUtils.saveTigerNumber(getActivity(),times);
                return;
            } else {
                int position = (int) msg.obj;

                // 清除上次得分背景
                if(!(SELECTED_NOW==-1)){
                    FruitLayout fruitlayout = getFruitLayoutById(SELECTED_NOW);
                    int fruiType  = fruitlayout.getType();
                    // Types are 1-based, so type t takes background fruitBack[t-1].
                    fruitlayout.setBackgroundResource(FruitHelper.fruitBack[fruiType-1]);
                }
                //更新当跳水
                FruitLayout fruitLayout = getFruitLayoutById(position);
                fruitLayout.setBackgroundResource(R.mipmap.icon_selected);
                SELECTED_NOW = position;
            }
        }
    };

    /**
     * Counts k down from a start of 110 to 130 toward the winning index, posting k % 20 as the
     * cell to light every 50 ms. GET_CHECKED is 0 to 19 and below k, so the count always reaches
     * it. k is then set to 0 and the next decrement ends the loop. For k = 115 and GET_CHECKED = 7
     * that is 109 steps, cells 15 down to 0 and around again to 7, about 5.5 seconds.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // 随机得到当前转动走的次数
            int k = getRanman();
            /** 随机中奖下标 **/
            GET_CHECKED = getRana();

            while (k >= 0) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = (k % 20);
                // Setting k to 0 instead of breaking still lets this message go out, so the
                // winning cell is the last one lit.
                if (k == GET_CHECKED) {
                    k = 0;
                }
                // 休眠一段时间 使点击跳动
                SystemClock.sleep(50);
                handler.sendMessage(msg);
                k--;
            }
            // The final message carries what 2; the handler reads GET_CHECKED rather than obj.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = GET_CHECKED;
            handler.sendMessage(msg);
        }
    }

    /**
     * Maps index 0 to 19 onto the twenty cell views in order; any other index returns null, and
     * MyThread only produces indexes in that range.
     */
    public FruitLayout getFruitLayoutById(int id){
        FruitLayout scratchCard=null;
        switch (id) {
            case 0:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_one);
                break;
            case 1:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_two);
                break;

            case 2:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_three);
                break;

            case 3:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_four);
                break;

            case 4:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_five);
                break;

            case 5:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_six);
                break;

            case 6:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_seven);
                break;

            case 7:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_eight);
                break;

            case 8:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_nine);
                break;

            case 9:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_ten);
                break;

            case 10:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_eleven);
                break;

            case 11:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_twelve);
                break;

            case 12:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_thirteen);
                break;

            case 13:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_fourteen);
                break;

            case 14:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_fifteen);
                break;

            case 15:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_sixteen);
                break;

            case 16:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_seventeen);
                break;

            case 17:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_eighteen);
                break;

            case 18:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_nineteen);
                break;

            case 19:
                scratchCard = (FruitLayout) findViewById(R.id.fruit_twenty);
                break;

        }

        return scratchCard;
    }

    //次数随机函数
    private int getRanman(){
        // nextInt(130) gives 0 to 129, % 21 folds that to 0 to 20, and + 110 gives 110 to 130
        // steps. 110 to 113 come up seven times in 130, the rest six.
        return new Random().nextInt(130)%21+110;
    }

    private int getRana() {
        // Winning cell, uniformly 0 to 19.
        return new Random().nextInt(20);
    }

    /**
     * EventBus接收 计算总分 单次设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent event){
        // Runs on the main thread, so it sets the text directly, and a null event is ignored. A
        // stake changed mid-spin is the one charged at payout.
        if (event!=null){
            int score = event.getScore;
            SET_SCORE = event.getScore;
            text_OnceScore.setText(String.valueOf(score));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Nulling the player lets the handler's null check skip the pause once it is released.
        if (player_begin != null) {
            player_begin.release();
            player_begin = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_play;
    }
}
