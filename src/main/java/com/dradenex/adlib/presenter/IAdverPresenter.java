package com.dradenex.adlib.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenex.adlib.AdverRequest;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.listener.AdverStreemListener;
import com.dradenex.adlib.widget.BrannerAdverView;
import com.dradenex.adlib.widget.SplashAdverView;

public interface IAdverPresenter {

    /**
     * 开屏广告
     *
     * @param context
     * @param splashAdverView  要加载广告的容器
     * @param advertListener
     */
    void requestSplashAdver(Context context, SplashAdverView splashAdverView, AdverListener advertListener);


    /**
     * 横幅
     *
     * @param context
     * @param splashAdverView  要加载广告的容器
     */
    void requestBrannerAdver(final Context context, BrannerAdverView splashAdverView);


    /**
     * 原生
     * @param context 上下文
     * @param container_adver 广告视图容器
     */
    void requestPauseNative(Context context,FrameLayout container_adver,AdverListener advertListener);

    /**
     * 详情原生
     * @param context 上下文
     * @param container_adver 广告视图容器
     */
    void requestVideoDeatilNative(Context context, FrameLayout container_adver, AdverListener advertListener);

    /**
     * 打开金币奖励弹窗
     * @param context
     * @param parentView 弹窗所在的视图
     * @param type 来源类型
     * @param gold 金币数
     * @param times 现在的领取的倍数
     */
    void showGoldDialog(Context context,View parentView, int gold, int type, float times);

    /**
     * 激励广告视频
     * @param context 上下文
     */
    AdverRequest requestVideoAdver(Context context, AdverListener advertListener);

    /**
     * 信息流广告，高度为宽度的一半
     */
    void requestStreem(Context context, ViewGroup Container,int width,AdverListener advertListener);

    /**
     * 卡片广告最大
     * @param context 上下文
     * @param advertListener 广告回调
     */
    void requestStreemMax(Context context, AdverStreemListener advertListener);

    /**
     * 广告插画点击
     * @param context 上下文
     */
    void pasterClick(Context context, ImageView imageView);
}
