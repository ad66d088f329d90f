/*
 * Binds WeatherShowItemBean objects to simple forecast rows showing time, temperature, weather
 * text, wind, wind power and one looping Lottie weather animation. It follows the same
 * base-adapter flow as the day adapter: holders come from setViewHolder and bindView casts both
 * the holder and the item.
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

import common.support.base.adapter.MsBaseRecycleAdapter;

public class WeatherItemAdapter extends MsBaseRecycleAdapter {
    public WeatherItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object object) {
        WeatherShowItemBean bean = (WeatherShowItemBean) object;
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.text_time.setText(bean.time);
        holder.text_tempture.setText(bean.tempture);
        holder.text_weather.setText(bean.weather);
        holder.text_wind.setText(bean.wind);
        holder.text_wind_power.setText(bean.wind_power);
        // The animation and its assets folder are chosen from the bean's weather code. It loops
        // indefinitely and restarts on every bind.
        holder.image_weather.setAnimation(WeatherHelper.getWeatherIcon(bean.weather_info));
        holder.image_weather.setImageAssetsFolder(WeatherHelper.getWeatherFloder(bean.weather_info));
        holder.image_weather.setRepeatCount(LottieDrawable.INFINITE);
        holder.image_weather.setRepeatMode(LottieDrawable.RESTART);
        holder.image_weather.playAnimation();
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder viewHolder, int position, Object object) {

    }

    /**
     * Caches the six child views per row. Fields are private but reachable from bindView because
     * this is an inner class of the adapter.
     */
    public class ViewHolder extends BaseHolder {
        private TextView text_time;
        private TextView text_tempture;
        private TextView text_weather;
        private TextView text_wind;
        private TextView text_wind_power;
        private LottieAnimationView image_weather;

        public ViewHolder(View itemView) {
            super(itemView);
            text_time = itemView.findViewById(R.id.text_time);
            image_weather = itemView.findViewById(R.id.image_weather);
            text_weather = itemView.findViewById(R.id.text_weather);
            text_tempture = itemView.findViewById(R.id.text_tempture);
            text_wind = itemView.findViewById(R.id.text_wind);
            text_wind_power = itemView.findViewById(R.id.text_wind_power);
        }
    }
}
