/*
 * Hosts a weather view in a popup sized by the caller. The constructor stores the context and
 * size, then init inflates the layout, applies the size and touch settings, and sets the content.
 * refreshWeatherShow asks the embedded view to reload its data and relies on init having found
 * that view.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.weather.ui.WeatherView;

import common.support.base.BasePopupWindow;

/**
 * 天气弹出窗口
 */

public class WeatherPopupWindows extends BasePopupWindow {
    private Context          context;
    private int              width;
    private int              height;
    private WeatherView weatherView;
    public WeatherPopupWindows(Context context, int width, int height) {
        // These fields must be assigned before init runs, because init reads context, width and
        // height.
        this.context = context;
        this.width = width;
        this.height = height;
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.input_pop_weather, null);
        weatherView = view.findViewById(R.id.view_weather);
        // 设置宽度
        setWidth(width);
        // 设置高度
        setHeight(height);
        // 设置window外可点击
        setOutsideTouchable(true);
        // 设置弹窗内可点击
        setTouchable(true);

        // 拦截窗口外部的触摸事件
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_OUTSIDE is consumed; touches inside the popup pass through.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        // 导入布局
        setContentView(view);
    }

    /**
     * Changes the window size without updating the stored width and height fields, which only init
     * reads.
     */
    public void setWidthHeight(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** 更新天气数据 */
    public void refreshWeatherShow() {
        weatherView.initData();
    }
}
