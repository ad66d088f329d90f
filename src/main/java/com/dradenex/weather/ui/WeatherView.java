/*
 * Builds a single weather panel. The constructors inflate a layout and cache its child views.
 * initData gets a location, either the cached one or by starting a location request, and passes
 * the coordinates to getWeatherData. getWeatherData asks the weather model for data and, when the
 * result is non-null, hands it to initWeatherView, which fills the texts, icons, animations and
 * two horizontal lists and then requests an advert into its frame. init must have run before any
 * data method, because the callbacks write into the cached view fields.
 */
package com.dradenex.weather.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.weather.R;
import com.dradenex.weather.adapter.WeatherDayItemAdapter;
import com.dradenex.weather.adapter.WeatherItemAdapter;
import com.dradenex.weather.bean.DailyItemBean;
import com.dradenex.weather.bean.WeatherBean;
import com.dradenex.weather.bean.WeatherShowItemBean;
import com.dradenex.weather.bean.response.WeatherResponse;
import com.dradenex.weather.modle.IWeatherModle;
import com.dradenex.weather.modle.WeatherModleImpl;
import com.dradenex.weather.utily.Lunar;

import common.support.listener.NetDataListener;
import common.support.location.bean.Location;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * LinearLayout whose only child is the inflated panel; nothing is fetched until a caller invokes
 * initData.
 */
public class WeatherView extends LinearLayout {
    private Context context;

    private TextView text_tempture;
    private TextView text_weather;
    private TextView text_wind;
    private TextView text_date;
    private TextView text_rain_info;
    private TextView text_air;
    private TextView text_today_tempture;
    private TextView text_tomorrow_tempture;
    private TextView text_today_weather;
    private TextView text_tomorrow_weather;

    private FrameLayout frame_adver;
    private IAdverPresenter adverPresenter;

    private LottieAnimationView image_today_weather;
    private LottieAnimationView image_tomorrow_weather;

    private ImageView image_air;

    /**
     * Created in init, so it is non-null once either constructor returns.
     */
    private IWeatherModle weatherModle;

    private RecyclerView layout_24_weather;
    private RecyclerView layout_15_weather;

    private LinearLayout layout_root;
    private LinearLayout layout_top;


    public WeatherView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Called from both constructors: creates the model and advert presenter, inflates the panel,
     * caches its children, sizes the top row and adds the panel; each call adds one more panel.
     */
    public void init() {

        weatherModle = new WeatherModleImpl();
        adverPresenter = new IAdverPresenterImpl();

        // With a null root the inflated root's layout_ attributes from the XML are not applied,
        // while its children keep theirs.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_weather_info, null);
        layout_root = (LinearLayout) view.findViewById(R.id.layout_root);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        text_tempture = (TextView) view.findViewById(R.id.text_tempture);
        text_weather = (TextView) view.findViewById(R.id.text_weather);
        text_wind = (TextView) view.findViewById(R.id.text_wind);
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_rain_info = (TextView) view.findViewById(R.id.text_rain_info);
        text_today_tempture = (TextView) view.findViewById(R.id.text_today_tempture);
        text_tomorrow_tempture = (TextView) view.findViewById(R.id.text_tomorrow_tempture);

        image_today_weather = (LottieAnimationView) view.findViewById(R.id.image_today_weather);
        image_tomorrow_weather = (LottieAnimationView) view.findViewById(R.id.image_tomorrow_weather);

        text_today_weather = (TextView) view.findViewById(R.id.text_today_weather);
        text_tomorrow_weather = (TextView) view.findViewById(R.id.text_tomorrow_weather);

        text_air = (TextView) view.findViewById(R.id.text_air);
        image_air = (ImageView) view.findViewById(R.id.image_air);
        frame_adver = (FrameLayout) view.findViewById(R.id.frame_adver);

        layout_24_weather = (RecyclerView) view.findViewById(R.id.layout_24_weather);
        layout_15_weather = (RecyclerView) view.findViewById(R.id.layout_15_day);

        // Top row width is the screen width minus 20dp; e.g. if dip2px(20) gives 60 on a 1080px
        // screen, the row is 1020px wide.
        int horizontalPadding = DisplayUtil.dip2px(20);
        int screenWidth = DisplayUtil.screenWidthPx;
        int lineSpace = screenWidth - horizontalPadding;

        // layout_top was inflated inside its parent and so already has params; the cast requires
        // that parent to be a LinearLayout.
        LinearLayout.LayoutParams topParams = (LayoutParams) layout_top.getLayoutParams();
        topParams.width = lineSpace;
        layout_top.setLayoutParams(topParams);

        addView(view);
    }

    /**
     * Entry point for loading data; uses the helper's cached location when present, otherwise
     * waits for the helper to report one before fetching.
     */
    public void initData() {
        Location location = LocationHelper.getInstance().getLocation();
        if (location != null) {
            getWeatherData(location.longitude, location.latitude);
        } else {
            LocationHelper.getInstance().start(new LocationHelper.GetLocationListener() {
                @Override
                public void getLocation(Location location) {
                    getWeatherData(location.longitude, location.latitude);
                }
            }, context);
        }
    }

    /**
     * Coordinates are sent as decimal strings, longitude first; e.g. 116.4 becomes "116.4".
     */
    public void getWeatherData(double longitude, double latitude) {
        weatherModle.getWeatherInfo(context, String.valueOf(longitude), String.valueOf(latitude), new NetDataListener() {
            @Override
            public void onSuccess(Object object) {
                // The success payload must be a WeatherResponse; a null result leaves every view
                // as it was.
                WeatherResponse response = (WeatherResponse) object;
                WeatherBean weatherBean = response.result;
                if (weatherBean != null) {
                    initWeatherView(weatherBean);
                }
            }

            // Errors are ignored, so the panel keeps whatever it showed before.
            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Fills every part of the panel from one WeatherBean. Index 1 is read from daily.temperature,
     * daily.skycon and daily.skycon_08h_20h, so each needs at least two entries (today, tomorrow).
     */
    public void initWeatherView(WeatherBean weatherBean) {
        int weatherBg = WeatherHelper.getWeatherBg(weatherBean.realtime.skycon);
        layout_root.setBackgroundResource(weatherBg);

        // The cast truncates toward zero: 23.8 shows as 23, -3.7 as -3.
        int tempture = (int) weatherBean.realtime.temperature;

        text_tempture.setText(tempture + "");

        String weather = WeatherHelper.getWeather(weatherBean.realtime.skycon);
        text_weather.setText(weather);

        String wind = WeatherHelper.getWind(weatherBean.realtime.wind);
        String windPower = WeatherHelper.getWindPower(weatherBean.realtime.wind);
        text_wind.setText(wind + " " + windPower);
        // Five AQI bands split at 50, 100, 150 and 200, each with its own icon; e.g. chn 120 fails
        // the first two tests and gets air_qingdu_icon, while 200 or more falls to the last
        // branch.
        if (weatherBean.realtime.air_quality.aqi.chn < 50) {
            image_air.setBackgroundResource(R.mipmap.air_you_icon);
        } else if (weatherBean.realtime.air_quality.aqi.chn < 100) {
            image_air.setBackgroundResource(R.mipmap.air_liang_icon);
        } else if (weatherBean.realtime.air_quality.aqi.chn < 150) {
            image_air.setBackgroundResource(R.mipmap.air_qingdu_icon);
        } else if (weatherBean.realtime.air_quality.aqi.chn < 200) {
            image_air.setBackgroundResource(R.mipmap.air_zhongdu_icon);
        } else {
            image_air.setBackgroundResource(R.mipmap.air_yanzhong_icon);
        }
        // Today's date from the device calendar, converted by Lunar; the text is the lunar date,
        // two spaces, then the cyclical name, the animal and 年.
        Calendar calendar = Calendar.getInstance();
        Lunar lunar = new Lunar(calendar);
        String result = lunar.toString();
        String animalsYear = lunar.cyclical() + lunar.animalsYear() + "年";
        text_date.setText(result + "  " + animalsYear);

        text_air.setText(weatherBean.realtime.air_quality.aqi.chn + "  " + weatherBean.realtime.air_quality.description.chn);


        text_rain_info.setText(weatherBean.forecast_keypoint);

        // Day ranges are shown as truncated min~max; e.g. min 12.6 and max 21.3 display as
        // "12~21".
        DailyItemBean temperature_today = weatherBean.daily.temperature.get(0);
        DailyItemBean temperature_tomorrow = weatherBean.daily.temperature.get(1);

        text_today_tempture.setText((int) temperature_today.min + "~" + (int) temperature_today.max);
        text_tomorrow_tempture.setText((int) temperature_tomorrow.min + "~" + (int) temperature_tomorrow.max);


        // Descriptions are compared after WeatherHelper maps the codes, so two codes with the same
        // text count as equal; e.g. a whole-day text A with daytime text B shows "A转B", but A with
        // A shows just "A".
        DailyItemBean skycon_today = weatherBean.daily.skycon.get(0);
        DailyItemBean skycon_today_half = weatherBean.daily.skycon_08h_20h.get(0);
        String weather_today = WeatherHelper.getWeather(skycon_today.value);
        String weather_today_half = WeatherHelper.getWeather(skycon_today_half.value);
        String weatherTextToday;
        if (weather_today.equals(weather_today_half)) {
            weatherTextToday = weather_today;
        } else {
            weatherTextToday = weather_today + "转" + weather_today_half;
        }

        DailyItemBean skycon_tomorrow = weatherBean.daily.skycon.get(1);
        DailyItemBean skycon_tomorrow_half = weatherBean.daily.skycon_08h_20h.get(1);
        String weather_tomorrow = WeatherHelper.getWeather(skycon_tomorrow.value);
        String weather_tomorow_half = WeatherHelper.getWeather(skycon_tomorrow_half.value);
        String weatherTextTomorrow;
        if (weather_tomorrow.equals(weather_tomorow_half)) {
            weatherTextTomorrow = weather_tomorrow;
        } else {
            weatherTextTomorrow = weather_tomorrow + "转" + weather_tomorow_half;
        }
        text_today_weather.setText(weatherTextToday);
        text_tomorrow_weather.setText(weatherTextTomorrow);

        // Both animations use the 08h–20h condition, not the whole-day one, and loop forever from
        // the start.
        image_today_weather.setAnimation(WeatherHelper.getWeatherIcon(skycon_today_half.value));
        image_today_weather.setImageAssetsFolder(WeatherHelper.getWeatherFloder(skycon_today_half.value));
        image_today_weather.setRepeatCount(ValueAnimator.INFINITE);
        image_today_weather.setRepeatMode(ValueAnimator.RESTART);
        image_today_weather.playAnimation();

        image_tomorrow_weather.setAnimation(WeatherHelper.getWeatherIcon(skycon_tomorrow_half.value));
        image_tomorrow_weather.setImageAssetsFolder(WeatherHelper.getWeatherFloder(skycon_tomorrow_half.value));
        image_tomorrow_weather.setRepeatCount(ValueAnimator.INFINITE);
        image_tomorrow_weather.setRepeatMode(ValueAnimator.RESTART);
        image_tomorrow_weather.playAnimation();


        // Each call builds new adapters and layout managers, so a repeated fetch replaces both
        // lists rather than appending to them.
        ArrayList<WeatherShowItemBean> hourlyItems = WeatherHelper.get24HoursWeather(weatherBean);
        WeatherItemAdapter weatherAdapter = new WeatherItemAdapter(context, R.layout.item_weather);
        weatherAdapter.setData(hourlyItems);
        LinearLayoutManager weatherManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layout_24_weather.setLayoutManager(weatherManager);
        layout_24_weather.setAdapter(weatherAdapter);

        ArrayList<WeatherShowItemBean> dailyItems = WeatherHelper.get15DaysWeather(weatherBean);
        WeatherDayItemAdapter weatherDayItemAdapter = new WeatherDayItemAdapter(context, R.layout.item_day_weather);
        weatherDayItemAdapter.setData(dailyItems);
        LinearLayoutManager daysManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layout_15_weather.setLayoutManager(daysManager);
        layout_15_weather.setAdapter(weatherDayItemAdapter);

        // Advert width is a third and a bit of the screen; e.g. 1080 / 3.5 = 308.57, truncated to
        // 308px.
        int adverWidth = (int) (DisplayUtil.screenWidthPx / 3.5f);
        adverPresenter.requestStreem(context, frame_adver, adverWidth, null);
    }

}
