/*
 * Binds WeatherShowItemBean objects to rows of a day-forecast list, filling the time, date, air
 * quality, wind, day and night weather and temperature texts, a CurveView, and two Lottie
 * animations. The base adapter inflates rows from the layout id passed in, creates holders through
 * setViewHolder and calls bindView per position. The casts in bindView require every item to be a
 * WeatherShowItemBean and every holder to come from setViewHolder, or a ClassCastException is
 * thrown.
 */
package com.dradenex.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dradenex.weather.R;
import com.dradenex.weather.bean.WeatherShowItemBean;
import com.dradenex.weather.ui.WeatherHelper;
import com.dradenex.weather.widget.CurveView;

import common.support.base.adapter.MsBaseRecycleAdapter;

public class WeatherDayItemAdapter extends MsBaseRecycleAdapter {

    public WeatherDayItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object obj) {

        ViewHolder holder = (ViewHolder) viewHolder;
        WeatherShowItemBean bean = (WeatherShowItemBean) obj;
        WeatherHelper.setAirQuirtyText(holder.text_air, bean.airQuirty);
        holder.text_wind_power.setText(bean.wind_power);
        holder.text_wind.setText(bean.wind);
        holder.text_weather.setText(bean.weather);
        // The main icon and the after icon are each built from the bean's weather code
        // (weather_info and weather_24_info). The animation file and its image assets folder come
        // from WeatherHelper. Each is set to loop forever from the start and started on every
        // bind, including rebinding a recycled row.
        holder.image_weather.setAnimation(WeatherHelper.getWeatherIcon(bean.weather_info));
        holder.image_weather.setImageAssetsFolder(WeatherHelper.getWeatherFloder(bean.weather_info));
        holder.image_weather.setRepeatCount(LottieDrawable.INFINITE);
        holder.image_weather.setRepeatMode(LottieDrawable.RESTART);
        holder.image_weather.playAnimation();
        holder.text_tempture.setText(bean.tempture);
        holder.text_after_weather.setText(bean.nightWeather);
        holder.text_after_tempture.setText(bean.nightTempture);
        holder.text_time.setText(bean.time);
        holder.text_date.setText(bean.date);
        // The curve's data comes straight from the bean, so the CurveView shows whatever curveBean
        // each item carries.
        holder.view_curve.setCurveBean(bean.curveBean);
        holder.image_after_weather.setAnimation(WeatherHelper.getWeatherIcon(bean.weather_24_info));
        holder.image_after_weather.setImageAssetsFolder(WeatherHelper.getWeatherFloder(bean.weather_24_info));
        holder.image_after_weather.setRepeatCount(LottieDrawable.INFINITE);
        holder.image_after_weather.setRepeatMode(LottieDrawable.RESTART);
        holder.image_after_weather.playAnimation();
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int i, Object o) {

    }

    /**
     * Looks up every child view once per inflated row so bindView can reuse them. All referenced
     * ids must exist in the row layout, or the matching field is null and binding it throws.
     */
    class ViewHolder extends BaseHolder {
        public TextView text_time;
        public TextView text_date;
        public TextView text_air;
        public LottieAnimationView image_weather;
        public TextView text_weather;
        public TextView text_tempture;
        public TextView text_wind;
        public TextView text_wind_power;
        public TextView text_after_weather;
        public TextView text_after_tempture;
        public CurveView view_curve;
        public LottieAnimationView image_after_weather;

        public ViewHolder(View itemView) {
            super(itemView);
            text_time = itemView.findViewById(R.id.text_time);
            text_date = itemView.findViewById(R.id.text_date);
            image_weather = itemView.findViewById(R.id.image_weather);
            text_weather = itemView.findViewById(R.id.text_weather);
            text_after_tempture = itemView.findViewById(R.id.text_after_tempture);
            text_after_weather = itemView.findViewById(R.id.text_after_weather);
            image_after_weather = itemView.findViewById(R.id.image_after_weather);
            view_curve = itemView.findViewById(R.id.view_curve);
            text_tempture = itemView.findViewById(R.id.text_tempture);
            text_wind = itemView.findViewById(R.id.text_wind);
            text_wind_power = itemView.findViewById(R.id.text_wind_power);
            text_air = itemView.findViewById(R.id.text_air);
        }
    }
}
