/*
 * Turns parsed forecast beans into display-ready rows and maps weather status codes to labels,
 * animation asset paths, background images, wind descriptions and air-quality styling. The two
 * list builders, get24HoursWeather and get15DaysWeather, read parallel lists from one WeatherBean
 * by index. For each entry they call the single-value mappers below: getWeather, getWind,
 * getWindPower and getWeek. The helpers keep no state of their own; every method is static and
 * depends only on its arguments. Status codes are matched against the string constants, and each
 * mapper falls back to its own default when no code matches.
 */
package com.dradenex.weather.ui;

import android.widget.TextView;

import com.dradenex.weather.R;
import com.dradenex.weather.bean.CurveBean;
import com.dradenex.weather.bean.DailyAqiBean;
import com.dradenex.weather.bean.DailyItemBean;
import com.dradenex.weather.bean.DailyWindBean;
import com.dradenex.weather.bean.WeatherBean;
import com.dradenex.weather.bean.WeatherItemBean;
import com.dradenex.weather.bean.WeatherShowItemBean;
import com.dradenex.weather.bean.WindBean;

import common.support.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherHelper {
    /**
     * Status codes compared against the skycon values in the forecast data; every mapper below
     * tests these same constants with equals on the constant side, so a null status is simply
     * treated as unmatched.
     */
    public static final String LIGHT_HAZE = "LIGHT_HAZE";

    public static final String CLEAR_DAY = "CLEAR_DAY";
    public static final String CLEAR_NIGHT = "CLEAR_NIGHT";
    public static final String PARTLY_CLOUDY_DAY = "PARTLY_CLOUDY_DAY";
    public static final String PARTLY_CLOUDY_NIGHT = "PARTLY_CLOUDY_NIGHT";
    public static final String LIGHT_RAIN = "LIGHT_RAIN";
    public static final String MODERATE_RAIN = "MODERATE_RAIN";
    public static final String CLOUDY = "CLOUDY";
    public static final String STORM_RAIN = "STORM_RAIN";
    public static final String LIGHT_SNOW = "LIGHT_SNOW";
    public static final String MODERATE_SNOW = "MODERATE_SNOW";
    public static final String HEAVY_SNOW = "HEAVY_SNOW";
    public static final String STORM_SNOW = "STORM_SNOW";
    public static final String HEAVY_RAIN = "HEAVY_RAIN";
    public static final String FOG = "FOG";
    public static final String HEAVY_HAZE = "HEAVY_HAZE";
    public static final String MODERATE_HAZE = "MODERATE_HAZE";
    public static final String DUST = "DUST";
    public static final String SAND = "SAND";
    public static final String WIND = "WIND";

    /**
     * Returns the Chinese label for a status code; day and night variants of clear and partly
     * cloudy share one label, and any unmatched or null status yields "未知".
     */
    public static String getWeather(String status) {
        if (CLEAR_DAY.equals(status) || CLEAR_NIGHT.equals(status)) {
            return "晴";
        }
        if (PARTLY_CLOUDY_DAY.equals(status) || PARTLY_CLOUDY_NIGHT.equals(status)) {
            return "多云";
        }
        if (CLOUDY.equals(status)) {
            return "阴";
        }
        if (LIGHT_HAZE.equals(status)) {
            return "轻度雾霾";
        }
        if (MODERATE_HAZE.equals(status)) {
            return "中度雾霾";
        }
        if (HEAVY_HAZE.equals(status)) {
            return "重度雾霾";
        }
        if (LIGHT_RAIN.equals(status)) {
            return "小雨";
        }
        if (MODERATE_RAIN.equals(status)) {
            return "中雨";
        }
        if (HEAVY_RAIN.equals(status)) {
            return "大雨";
        }
        if (STORM_RAIN.equals(status)) {
            return "暴雨";
        }
        if (FOG.equals(status)) {
            return "雾";
        }
        if (LIGHT_SNOW.equals(status)) {
            return "小雪";
        }
        if (MODERATE_SNOW.equals(status)) {
            return "中雪";
        }
        if (HEAVY_SNOW.equals(status)) {
            return "大雪";
        }
        if (STORM_SNOW.equals(status)) {
            return "暴雪";
        }
        if (DUST.equals(status)) {
            return "浮尘";
        }
        if (SAND.equals(status)) {
            return "沙尘";
        }
        if (WIND.equals(status)) {
            return "大风";
        }
        return "未知";
    }

    /**
     * Builds exactly 24 hourly rows by index, so the hourly temperature, skycon and wind lists
     * must each hold at least 24 entries or get(i) throws.
     */
    public static ArrayList<WeatherShowItemBean> get24HoursWeather(WeatherBean weatherBean) {
        ArrayList<WeatherShowItemBean> result = new ArrayList<>();
        List<WeatherItemBean> temperature_form = weatherBean.hourly.temperature;
        List<WeatherItemBean> skycon = weatherBean.hourly.skycon;
        List<WindBean> wind = weatherBean.hourly.wind;

        for (int i = 0; i < 24; i++) {
            WeatherShowItemBean weatherShowItemBean = new WeatherShowItemBean();
            // Every hourly row starts with the same fixed icon resource; the status code itself is
            // kept in weather_info.
            weatherShowItemBean.res = R.mipmap.weather_yin;
            weatherShowItemBean.weather_info = skycon.get(i).value;
            // Temperature arrives as text, is parsed as a float and then cast to int, which
            // truncates toward zero: "-3.7" becomes -3 and "21.9" becomes 21.
            weatherShowItemBean.tempture = String.valueOf((int) Float.parseFloat(temperature_form.get(i).value));
            // Characters 11 to 13 of a "yyyy-MM-ddTHH..." style timestamp are the two hour digits,
            // so "....-..-..T08:00" gives "08时".
            weatherShowItemBean.time = temperature_form.get(i).datetime.substring(11, 13) + "时";
            weatherShowItemBean.weather = getWeather(skycon.get(i).value);
            weatherShowItemBean.wind = getWind(wind.get(i));
            weatherShowItemBean.wind_power = getWindPower(wind.get(i));
            result.add(weatherShowItemBean);
        }
        return result;
    }

    /**
     * Builds up to 15 daily rows, each carrying a CurveBean for drawing the high/low temperature
     * curve. The row count comes from the skycon list. The night skycon, temperature, AQI and wind
     * lists are read with the same index, so each must be at least that long.
     */
    public static ArrayList<WeatherShowItemBean> get15DaysWeather(WeatherBean weatherBean) {
        ArrayList<WeatherShowItemBean> result = new ArrayList<>();
        List<DailyItemBean> dailys = weatherBean.daily.skycon;
        List<DailyItemBean> dailys_night = weatherBean.daily.skycon_20h_32h;
        List<DailyItemBean> dailyTempture = weatherBean.daily.temperature;
        List<DailyAqiBean> dailyAqi = weatherBean.daily.air_quality.aqi;
        List<DailyWindBean> dailyWind = weatherBean.daily.wind;

        int count;
        // count = min(skycon size, 15); a 10-day response gives 10 rows, a 20-day response is cut
        // to 15.
        if (weatherBean.daily.skycon.size() < 15) {
            count = weatherBean.daily.skycon.size();
        } else {
            count = 15;
        }

        /**
         * 温度折线图中的最大最小温度
         */
        int max_all = (int) dailyTempture.get(0).max;
        int min_all = (int) dailyTempture.get(0).min;
        for (int i = 0; i < count; i++) {
            // Values are compared after casting to int, matching the truncated values stored in
            // the curve. For example, highs of 30.8, 28.1 and 31.2 give max_all 31.
            if (max_all < (int) (dailyTempture.get(i).max)) {
                max_all = (int) (dailyTempture.get(i).max);
            }
            if (min_all > (int) (dailyTempture.get(i).min)) {
                min_all = (int) (dailyTempture.get(i).min);
            }
        }

        for (int i = 0; i < count; i++) {
            WeatherShowItemBean weatherShowItemBean = new WeatherShowItemBean();

            weatherShowItemBean.res = R.mipmap.weather_yin;
            weatherShowItemBean.nightRes = R.mipmap.weather_yin;
            // The day's maximum is shown as the daytime temperature and its minimum as the night
            // temperature.
            weatherShowItemBean.tempture = String.valueOf((int) dailyTempture.get(i).max);
            weatherShowItemBean.nightTempture = String.valueOf((int) dailyTempture.get(i).min);
            weatherShowItemBean.wind = getWind(dailyWind.get(i));
            weatherShowItemBean.wind_power = getWindPower(dailyWind.get(i));

            // The first three rows get relative labels (today, tomorrow, day after); later rows
            // get a weekday label from the date's first ten characters.
            if (i == 0) {
                weatherShowItemBean.time = "今天";
            } else if (i == 1) {
                weatherShowItemBean.time = "明天";
            } else if (i == 2) {
                weatherShowItemBean.time = "后天";
            } else {
                weatherShowItemBean.time = getWeek(dailyTempture.get(i).date.substring(0, 10));
            }
            // Characters 5 to 10 of "yyyy-MM-dd..." give "MM-dd" for the short date shown under
            // the label.
            weatherShowItemBean.date = dailyTempture.get(i).date.substring(5, 10);
            weatherShowItemBean.weather = getWeather(dailys.get(i).value);
            weatherShowItemBean.weather_info = dailys.get(i).value;
            weatherShowItemBean.nightWeather = getWeather(dailys_night.get(i).value);
            weatherShowItemBean.weather_24_info = dailys_night.get(i).value;
            // Uses the Chinese-standard value of the day's maximum AQI entry.
            weatherShowItemBean.airQuirty = dailyAqi.get(i).max.chn;

            CurveBean curveBean = new CurveBean();
            // isStart and isEnd mark the curve's two ends, where no neighbour exists on one side.
            if (i == 0) {
                curveBean.isStart = true;
            } else {
                curveBean.isStart = false;
            }
            if (i == count - 1) {
                curveBean.isEnd = true;
            } else {
                curveBean.isEnd = false;
            }
            curveBean.tempture_hign = (int) dailyTempture.get(i).max;
            curveBean.tempture_low = (int) dailyTempture.get(i).min;
            // Neighbour temperatures are filled only when that neighbour exists; on the first and
            // last rows the missing side keeps the field's default value, and isStart or isEnd
            // tells the drawer to ignore it.
            if (i != 0) {
                curveBean.before_tempture_high = (int) dailyTempture.get(i - 1).max;
                curveBean.before_tempture_low = (int) dailyTempture.get(i - 1).min;
            }
            if (i != count - 1) {
                curveBean.after_tempture_high = (int) dailyTempture.get(i + 1).max;
                curveBean.after_tempture_low = (int) dailyTempture.get(i + 1).min;
            }
            // All rows share the same range so each segment can be scaled to one common vertical
            // axis.
            curveBean.tempture_max = max_all;
            curveBean.tempture_min = min_all;
            weatherShowItemBean.curveBean = curveBean;
            result.add(weatherShowItemBean);
        }
        return result;
    }

    /**
     * Turns a "yyyy-MM-dd" string into "周" plus a weekday character. Calendar.DAY_OF_WEEK runs
     * from 1 for Sunday to 7 for Saturday, so 1 appends "日" and 2 appends "一".
     */
    public static String getWeek(String pTime) {
        String Week = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the exception is only printed and the calendar keeps the current
            // time, so the weekday of the moment of the call is returned instead.
            c.setTime(format.parse(pTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }

    /**
     * Maps a status code to the path of a JSON animation asset under "weather/". Cloudy uses the
     * day file, and any unmatched code falls back to the thunder-shower animation.
     */
    public static String getWeatherIcon(String weather) {
        if (CLEAR_DAY.equals(weather)) {
            return "weather/clear_day.json";
        }
        if (CLEAR_NIGHT.equals(weather)) {
            return "weather/clear_night.json";
        }
        if (PARTLY_CLOUDY_DAY.equals(weather)) {
            return "weather/partly_cloudy_day.json";
        }
        if (PARTLY_CLOUDY_NIGHT.equals(weather)) {
            return "weather/partly_cloudy_night.json";
        }
        if (CLOUDY.equals(weather)) {
            return "weather/cloudy_day.json";
        }
        if (LIGHT_HAZE.equals(weather)) {
            return "weather/light_haze.json";
        }
        if (MODERATE_HAZE.equals(weather)) {
            return "weather/moderate_haze.json";
        }
        if (HEAVY_HAZE.equals(weather)) {
            return "weather/heavy_haze.json";
        }
        if (LIGHT_RAIN.equals(weather)) {
            return "weather/light_rain.json";
        }
        if (MODERATE_RAIN.equals(weather)) {
            return "weather/moderate_rain.json";
        }
        if (HEAVY_RAIN.equals(weather)) {
            return "weather/heavy_rain.json";
        }
        if (STORM_RAIN.equals(weather)) {
            return "weather/storm_rain.json";
        }
        if (FOG.equals(weather)) {
            return "weather/fog.json";
        }
        if (LIGHT_SNOW.equals(weather)) {
            return "weather/light_snow.json";
        }
        if (MODERATE_SNOW.equals(weather)) {
            return "weather/moderate_snow.json";
        }
        if (HEAVY_SNOW.equals(weather)) {
            return "weather/heavy_snow.json";
        }
        if (STORM_SNOW.equals(weather)) {
            return "weather/storm_snow.json";
        }
        if (DUST.equals(weather)) {
            return "weather/dust.json";
        }
        if (SAND.equals(weather)) {
            return "weather/sand.json";
        }
        if (WIND.equals(weather)) {
            return "weather/wind.json";
        }
        return "weather/thunder_shower.json";
    }

    /**
     * Same mapping as getWeatherIcon but returns the asset folder path without the ".json" suffix;
     * keep the two in step when adding a status.
     */
    public static String getWeatherFloder(String weather) {
        if (CLEAR_DAY.equals(weather)) {
            return "weather/clear_day";
        }
        if (CLEAR_NIGHT.equals(weather)) {
            return "weather/clear_night";
        }
        if (PARTLY_CLOUDY_DAY.equals(weather)) {
            return "weather/partly_cloudy_day";
        }
        if (PARTLY_CLOUDY_NIGHT.equals(weather)) {
            return "weather/partly_cloudy_night";
        }
        if (CLOUDY.equals(weather)) {
            return "weather/cloudy_day";
        }
        if (LIGHT_HAZE.equals(weather)) {
            return "weather/light_haze";
        }
        if (MODERATE_HAZE.equals(weather)) {
            return "weather/moderate_haze";
        }
        if (HEAVY_HAZE.equals(weather)) {
            return "weather/heavy_haze";
        }
        if (LIGHT_RAIN.equals(weather)) {
            return "weather/light_rain";
        }
        if (MODERATE_RAIN.equals(weather)) {
            return "weather/moderate_rain";
        }
        if (HEAVY_RAIN.equals(weather)) {
            return "weather/heavy_rain";
        }
        if (STORM_RAIN.equals(weather)) {
            return "weather/storm_rain";
        }
        if (FOG.equals(weather)) {
            return "weather/fog";
        }
        if (LIGHT_SNOW.equals(weather)) {
            return "weather/light_snow";
        }
        if (MODERATE_SNOW.equals(weather)) {
            return "weather/moderate_snow";
        }
        if (HEAVY_SNOW.equals(weather)) {
            return "weather/heavy_snow";
        }
        if (STORM_SNOW.equals(weather)) {
            return "weather/storm_snow";
        }
        if (DUST.equals(weather)) {
            return "weather/dust";
        }
        if (SAND.equals(weather)) {
            return "weather/sand";
        }
        if (WIND.equals(weather)) {
            return "weather/wind";
        }
        return "weather/thunder_shower";
    }

    /**
     * Maps a status code to a full-screen background image resource. Several codes share one
     * image: all clear and partly-cloudy variants, every rain level, moderate and heavy haze, and
     * heavy and storm snow. Unmatched codes get the unknown-weather image.
     */
    public static int getWeatherBg(String weather) {
        if (CLEAR_DAY.equals(weather)) {
            return R.mipmap.bingbao_bg;
        }
        if (CLEAR_NIGHT.equals(weather)) {
            return R.mipmap.bingbao_bg;
        }
        if (PARTLY_CLOUDY_DAY.equals(weather)) {
            return R.mipmap.bingbao_bg;
        }
        if (PARTLY_CLOUDY_NIGHT.equals(weather)) {
            return R.mipmap.bingbao_bg;
        }
        if (CLOUDY.equals(weather)) {
            return R.mipmap.yin_day_bg;
        }
        if (LIGHT_HAZE.equals(weather)) {
            return R.mipmap.qingduwumai_bg;
        }
        if (MODERATE_HAZE.equals(weather)) {
            return R.mipmap.zhongdumai_bg;
        }
        if (HEAVY_HAZE.equals(weather)) {
            return R.mipmap.zhongdumai_bg;
        }
        if (LIGHT_RAIN.equals(weather)) {
            return R.mipmap.rain_day_bg;
        }
        if (MODERATE_RAIN.equals(weather)) {
            return R.mipmap.rain_day_bg;
        }
        if (HEAVY_RAIN.equals(weather)) {
            return R.mipmap.rain_day_bg;
        }
        if (STORM_RAIN.equals(weather)) {
            return R.mipmap.rain_day_bg;
        }
        if (FOG.equals(weather)) {
            return R.mipmap.fog_bg;
        }
        if (LIGHT_SNOW.equals(weather)) {
            return R.mipmap.xiaoxue_bg;
        }
        if (MODERATE_SNOW.equals(weather)) {
            return R.mipmap.zhongxue_bg;
        }
        if (HEAVY_SNOW.equals(weather)) {
            return R.mipmap.daxue_bg;
        }
        if (STORM_SNOW.equals(weather)) {
            return R.mipmap.daxue_bg;
        }
        if (DUST.equals(weather)) {
            return R.mipmap.fuchen_bg;
        }
        if (SAND.equals(weather)) {
            return R.mipmap.shachen_bg;
        }
        if (WIND.equals(weather)) {
            return R.mipmap.dafeng_bg;
        }
        return R.mipmap.weizhitianqi_bg;
    }

    /**
     * Converts a bearing in degrees to one of eight direction labels. North, east, south and west
     * cover 22.5-degree bands and the diagonals cover 67.5-degree bands. For example, 200 falls in
     * 191.25 to 258.76 and gives "西南风".
     */
    public static String getWind(WindBean windBean) {
        String result = "";
        double bearing = windBean.direction;
        // North wraps around zero, so it is tested with OR; any bearing below 11.26, including
        // negative values, is north.
        if (bearing > 348.76 || bearing < 11.26) {
            result = "北风";
        } else if (bearing > 11.25 && bearing < 78.76) {
            result = "东北风";
        } else if (bearing > 78.75 && bearing < 101.26) {
            result = "东风";
        } else if (bearing > 101.25 && bearing < 168.76) {
            result = "东南风";
        } else if (bearing > 168.75 && bearing < 191.26) {
            result = "南风";
        } else if (bearing > 191.25 && bearing < 258.76) {
            result = "西南风";
        } else if (bearing > 258.75 && bearing < 281.26) {
            result = "西风";
        } else {
            // Everything not matched above lands here, which covers roughly 281.26 to 348.76
            // degrees.
            result = "西北风";
        }
        return result;
    }

    /**
     * Sets the text, text colour and rounded background of the view from an AQI number. Each lower
     * bound is inclusive, so 50 is "良", 120 is "轻度污染" in orange and anything from 200 up is "重度污染"
     * in red.
     */
    public static void setAirQuirtyText(TextView view, int airQuirty) {
        if (airQuirty < 50) {
            view.setText("优");
            view.setTextColor(ResUtil.getColor(view.getContext(), R.color.txt_green));
            view.setBackgroundResource(R.drawable.trans_green_corner);
        } else if (airQuirty < 100) {
            view.setText("良");
            view.setTextColor(ResUtil.getColor(view.getContext(), R.color.txt_yellow));
            view.setBackgroundResource(R.drawable.trans_yellow_corner);
        } else if (airQuirty < 150) {
            view.setText("轻度污染");
            view.setTextColor(ResUtil.getColor(view.getContext(), R.color.txt_orange));
            view.setBackgroundResource(R.drawable.trans_orange_corner);
        } else if (airQuirty < 200) {
            view.setText("中度污染");
            view.setTextColor(ResUtil.getColor(view.getContext(), R.color.txt_purple));
            view.setBackgroundResource(R.drawable.trans_purple_corner);
        } else {
            view.setText("重度污染");
            view.setTextColor(ResUtil.getColor(view.getContext(), R.color.txt_red));
            view.setBackgroundResource(R.drawable.trans_red_corner);
        }
    }

    /**
     * Describes a day's wind by the direction of its maximum wind; the minimum is only compared
     * and never changes the result.
     */
    public static String getWind(DailyWindBean dailyWindBean) {
        String result = "";
        WindBean max = dailyWindBean.max;
        WindBean min = dailyWindBean.min;
        result = getWind(max);
        if (result.equals(getWind(min))) {
            result = getWind(max);
        }
        return result;
    }

    /**
     * Maps a wind speed to a level string from "0级" to "17级" using upper bounds that exclude the
     * limit. For example, 15 is below 19 but not below 11, so it gives "3级"; any speed of 201 or
     * more gives "17级".
     */
    public static String getWindPower(WindBean windBean) {
        double speed = windBean.speed;

        if (speed < 1) {
            return "0级";
        } else if (speed < 5) {
            return "1级";
        } else if (speed < 11) {
            return "2级";
        } else if (speed < 19) {
            return "3级";
        } else if (speed < 28) {
            return "4级";
        } else if (speed < 38) {
            return "5级";
        } else if (speed < 49) {
            return "6级";
        } else if (speed < 61) {
            return "7级";
        } else if (speed < 74) {
            return "8级";
        } else if (speed < 88) {
            return "9级";
        } else if (speed < 102) {
            return "10级";
        } else if (speed < 117) {
            return "11级";
        } else if (speed < 133) {
            return "12级";
        } else if (speed < 149) {
            return "13级";
        } else if (speed < 166) {
            return "14级";
        } else if (speed < 183) {
            return "15级";
        } else if (speed < 201) {
            return "16级";
        } else {
            return "17级";
        }
    }

    /**
     * Gives a single level when the day's minimum and maximum wind levels match, otherwise a range
     * from the minimum's number to the maximum's level. For example, min speed 4 ("1级") and max
     * speed 15 ("3级") give "1-3级"; both at "3级" give just "3级".
     */
    public static String getWindPower(DailyWindBean dailyWindBean) {
        String result = "";
        WindBean max = dailyWindBean.max;
        WindBean min = dailyWindBean.min;
        result = getWindPower(max);
        String result2 = getWindPower(min);
        // drop the trailing unit character, keeping the whole level number
        result2 = result2.substring(0, result2.length() - 1);
        // The unit is appended back so the minimum's level can be compared with the maximum's full
        // string.
        if (result.equals(result2 + "级")) {
            result = getWindPower(max);
        } else {
            result = result2 + "-" + getWindPower(max);
        }
        return result;
    }
}
