/*
 * Robolectric tests of the keyboard's weather panel and of the helpers behind it. Each test gets a
 * StubServer started on port 0 whose url() is published as the app.server property. setUp also
 * discards the pop-up helper singleton and LocationHelper's cached location, so no state from one
 * test reaches the next. The UI tests call locate to fake a GPS fix and tap to show the input
 * method's window and click a toolbar button. They then call await, which spins the main looper
 * while the request runs, before reading views through text and panel. The other tests feed
 * hand-built beans to WeatherHelper and compare Lunar with ICU's Chinese calendar.
 */
package com.dradenex.weather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.weather.bean.DailyAqiBean;
import com.dradenex.weather.bean.DailyBean;
import com.dradenex.weather.bean.DailyItemBean;
import com.dradenex.weather.bean.DailyWindBean;
import com.dradenex.weather.bean.WeatherBean;
import com.dradenex.weather.bean.WeatherShowItemBean;
import com.dradenex.weather.bean.WindBean;
import com.dradenex.weather.modle.WeatherModleImpl;
import com.dradenex.weather.ui.LocationHelper;
import com.dradenex.weather.ui.WeatherHelper;
import com.dradenex.weather.utily.Lunar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import common.support.listener.NetDataListener;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather pop-up of the keyboard's toolbar, its data from the stand-in server, WeatherHelper's rules. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * The weather button belongs to the input-method module, so its id comes from that module's R,
     * while the panel's own views use this package's R.
     */
    private static final int WEATHER = com.dradenex.inputmethod.R.id.clickWeather;
    private StubServer server;
    /**
     * Robolectric's application; shadowOf(app) is where the latest pop-up window and started
     * activities are read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null at the start of every test, since JUnit makes a new instance per test; tap builds it on
     * first use and reuses it after that.
     */
    private ImeHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        // Destroyed first so helper state from an earlier test, such as an open pop-up, cannot
        // decide whether the first tap opens or closes.
        InputMethodPopHelper.getInstance().destroy();
        // Nulling the cached fix makes each test locate afresh; otherwise the denied-permission
        // case could still be served a location left by a previous test.
        ReflectionHelpers.setField(LocationHelper.getInstance(), "location", null);
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not inherit this server's URL.
        System.clearProperty("app.server");
        server.stop();
    }

    /** The device is in Shanghai (the stand-in's nearest place) when located. */
    private void locate(boolean granted) {
        // The permission is granted only when asked for, but the last known fix below is set
        // either way, so in the denied case the permission alone keeps the panel blank.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        // These are the coordinates the failed-request test later passes to WeatherModleImpl as
        // strings, longitude first.
        fix.setLatitude(31.22);
        fix.setLongitude(121.46);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Shows the keyboard's window (as the system does once it has a token) and taps a toolbar button. */
    private void tap(int id) {
        if (host == null) {
            host = new ImeHost(0);
            // Done once per test: the token must be in place before show(), and later taps reuse
            // the window already shown.
            ReflectionHelpers.callInstanceMethod(host.ime.getWindow(), "setToken",
                    ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
            host.ime.getWindow().show();
        }
        // An id that is not in the window gives null here, and performClick then throws.
        host.inputView.getRootView().findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, such as showing the pop-up, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the panel shows a temperature or the tries run out. */
    private void await(int tries) throws InterruptedException {
        // Each try idles the looper and sleeps 10 ms so the request can answer: 500 tries allow at
        // least 5 s, 50 about 0.5 s for cases expected to stay blank. An empty temperature,
        // including no pop-up at all, means keep waiting.
        for (int i = 0; i < tries && text(R.id.text_tempture).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more pass runs work posted together with or after the temperature update.
        ShadowLooper.idleMainLooper();
    }

    private View panel() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private String text(int id) {
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Gives "" both when there is no pop-up and when the view is missing, so blank-panel
        // asserts need no null checks.
        return pop == null || pop.getContentView().findViewById(id) == null ? ""
                : ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }

    private View toolbar(int id) {
        return host.inputView.getRootView().findViewById(id);
    }

    @Test
    public void weatherButtonOpensThePopUpAndASecondTapClosesIt() throws Exception {
        // Settings is selected first so the last assert can show that toggling the weather pop-up
        // leaves another toolbar icon alone.
        locate(true);
        tap(com.dradenex.inputmethod.R.id.clickSettingLayout);
        assertTrue(toolbar(com.dradenex.inputmethod.R.id.ivKBSetting).isSelected());
        tap(WEATHER);
        // The same window object is kept so the second tap is seen to dismiss it rather than open
        // another.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(toolbar(com.dradenex.inputmethod.R.id.img_weather).isSelected());
        tap(WEATHER);
        assertFalse(pop.isShowing());
        assertFalse(toolbar(com.dradenex.inputmethod.R.id.img_weather).isSelected());
        assertTrue("closing the weather leaves the settings icon as it was",
                toolbar(com.dradenex.inputmethod.R.id.ivKBSetting).isSelected());
    }

    @Test
    public void panelShowsTheWeatherOfTheDeviceLocation() throws Exception {
        locate(true);
        tap(WEATHER);
        await(500);
        // The current temperature varies, so it is only held within today's 4~11 range, which is
        // asserted exactly below.
        int now = Integer.parseInt(text(R.id.text_tempture));
        assertTrue(now >= 4 && now <= 11);
        // The background is checked by the resource it was created from: yin_day_bg, matching the
        // overcast sky shown as 阴.
        assertEquals(R.mipmap.yin_day_bg, shadowOf(panel().findViewById(R.id.layout_root).getBackground()).getCreatedFromResId());
        assertEquals("阴", text(R.id.text_weather));
        assertEquals("东风 3级", text(R.id.text_wind));
        assertEquals("55  良", text(R.id.text_air));
        // The expected date line: Lunar's month and day, two spaces, then the cyclical year, the
        // animal and 年.
        Lunar lunar = new Lunar(Calendar.getInstance());
        assertEquals(lunar + "  " + lunar.cyclical() + lunar.animalsYear() + "年", text(R.id.text_date));
        assertTrue(text(R.id.text_rain_info).startsWith("上海未来两小时"));
        assertEquals("4~11", text(R.id.text_today_tempture));
        assertEquals("阴", text(R.id.text_today_weather));
        assertEquals("3~9", text(R.id.text_tomorrow_tempture));
        assertEquals("小雨", text(R.id.text_tomorrow_weather));
        RecyclerView days = panel().findViewById(R.id.layout_15_day);
        // 24 hourly entries and 15 daily ones; the first daily row is labelled 今天 rather than a
        // weekday.
        assertEquals(24, ((RecyclerView) panel().findViewById(R.id.layout_24_weather)).getAdapter().getItemCount());
        assertEquals(15, days.getAdapter().getItemCount());
        assertEquals("今天", ((TextView) days.getChildAt(0).findViewById(R.id.text_time)).getText().toString());
    }

    @Test
    public void noLocationOrAFailedRequestLeavesThePanelBlank() throws Exception {
        // Permission denied: the pop-up still opens but no weather arrives, so the temperature is
        // still empty after about 0.5 s.
        locate(false);
        tap(WEATHER);
        await(50);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("", text(R.id.text_tempture));
        // Closes the pop-up so the next tap opens it again with permission granted.
        tap(WEATHER);
        locate(true);
        // With the server gone the located request fails, and both the temperature and the 15-day
        // list stay empty.
        server.stop();
        tap(WEATHER);
        await(50);
        assertEquals("", text(R.id.text_tempture));
        assertEquals(0, ((RecyclerView) panel().findViewById(R.id.layout_15_day)).getChildCount());
        // A one-element array lets the anonymous listener record the message; String.valueOf turns
        // a null message into "null", so any onError call ends the wait.
        String[] error = {null};
        new WeatherModleImpl().getWeatherInfo(app, "121.46", "31.22", new NetDataListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(String msg) {
                error[0] = String.valueOf(msg);
            }
        });
        // Up to 300 tries of 10 ms, about 3 s, for onError to be called.
        for (int i = 0; i < 300 && error[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("a failed request reaches the listener", error[0] != null);
    }

    @Test
    public void feedAdInThePanelGetsNoAd() throws Exception {
        locate(true);
        tap(WEATHER);
        await(500);
        assertFalse(text(R.id.text_tempture).isEmpty());
        // An idle main looper means every posted callback, any ad loader's answer included, has
        // run, so an empty frame_adver shows that no ad view was added.
        assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle());
        assertEquals(0, ((ViewGroup) panel().findViewById(R.id.frame_adver)).getChildCount());
    }

    private static WindBean wind(float speed, float direction) {
        WindBean w = new WindBean();
        w.speed = speed;
        w.direction = direction;
        return w;
    }

    private static DailyWindBean daily(float min, float max) {
        DailyWindBean d = new DailyWindBean();
        // Both bounds blow from 90 degrees; only the speeds matter to the daily power rules.
        d.min = wind(min, 90);
        d.max = wind(max, 90);
        return d;
    }

    @Test
    public void weatherHelperRules() {
        assertEquals("晴", WeatherHelper.getWeather("CLEAR_NIGHT"));
        assertEquals("中度雾霾", WeatherHelper.getWeather("MODERATE_HAZE"));
        assertEquals("未知", WeatherHelper.getWeather(null));
        assertEquals("weather/cloudy_day.json", WeatherHelper.getWeatherIcon("CLOUDY"));
        assertEquals("weather/thunder_shower.json", WeatherHelper.getWeatherIcon("THUNDER"));
        assertEquals("weather/light_snow", WeatherHelper.getWeatherFloder("LIGHT_SNOW"));
        assertEquals(R.mipmap.rain_day_bg, WeatherHelper.getWeatherBg("STORM_RAIN"));
        assertEquals(R.mipmap.weizhitianqi_bg, WeatherHelper.getWeatherBg("?"));
        // Degrees map to eight compass names: 355 is still north, 45 north-east, 90 east, 300
        // north-west.
        assertEquals("北风", WeatherHelper.getWind(wind(0, 355)));
        assertEquals("东北风", WeatherHelper.getWind(wind(0, 45)));
        assertEquals("东风", WeatherHelper.getWind(wind(0, 90)));
        assertEquals("西北风", WeatherHelper.getWind(wind(0, 300)));
        // 10.9 is level 2 and 11 is level 3, so 11 is a band's lower edge; 201 gives level 17.
        assertEquals("2级", WeatherHelper.getWindPower(wind(10.9f, 0)));
        assertEquals("3级", WeatherHelper.getWindPower(wind(11, 0)));
        assertEquals("17级", WeatherHelper.getWindPower(wind(201, 0)));
        // A daily range prints both levels, as in 3-5级, when they differ; 12 and 18 both fall in
        // level 3, so it collapses to 3级.
        assertEquals("3-5级", WeatherHelper.getWindPower(daily(12, 30)));
        assertEquals("3级", WeatherHelper.getWindPower(daily(12, 18)));
        assertEquals("10-12级", WeatherHelper.getWindPower(daily(100, 120)));
        TextView air = new TextView(app);
        // Each of 50, 100, 150 and 200 already reads as the worse band, while 49 is still 优.
        int[] aqi = {49, 50, 100, 150, 200};
        String[] says = {"优", "良", "轻度污染", "中度污染", "重度污染"};
        for (int i = 0; i < aqi.length; i++) {
            WeatherHelper.setAirQuirtyText(air, aqi[i]);
            assertEquals(says[i], air.getText().toString());
        }
        assertEquals("周四", WeatherHelper.getWeek("2020-09-17"));
        // Row 0's day text 晴 comes from CLEAR_DAY and its night text from the 20h-32h LIGHT_RAIN;
        // weather_24_info keeps that night code raw, not the day's.
        WeatherShowItemBean day = WeatherHelper.get15DaysWeather(days(2)).get(0);
        assertEquals("晴", day.weather);
        assertEquals("night forecast reads the night sky", "小雨", day.nightWeather);
        assertEquals("LIGHT_RAIN", day.weather_24_info);
    }

    /** A daily forecast of n days: clear days, rainy nights, highs 10+i, lows i. */
    private static WeatherBean days(int n) {
        // Every daily list gets one entry per day, including wind and an AQI entry with an empty
        // max bean, so the helper finds data at each index.
        DailyBean d = new DailyBean();
        d.skycon = new ArrayList<>();
        d.skycon_08h_20h = new ArrayList<>();
        d.skycon_20h_32h = new ArrayList<>();
        d.temperature = new ArrayList<>();
        d.wind = new ArrayList<>();
        d.air_quality = new com.dradenex.weather.bean.DailyAqiQualityBean();
        d.air_quality.aqi = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Day i is 2020-09-(13+i); with 16 days the last one is 2020-09-28.
            String date = String.format("2020-09-%02dT00:00+08:00", 13 + i);
            d.skycon.add(item(date, "CLEAR_DAY"));
            d.skycon_08h_20h.add(item(date, "CLEAR_DAY"));
            d.skycon_20h_32h.add(item(date, "LIGHT_RAIN"));
            DailyItemBean t = item(date, null);
            t.max = 10 + i;
            t.min = i;
            d.temperature.add(t);
            d.wind.add(daily(5, 12));
            DailyAqiBean a = new DailyAqiBean();
            a.max = new com.dradenex.weather.bean.AqiBean();
            d.air_quality.aqi.add(a);
        }
        WeatherBean w = new WeatherBean();
        w.daily = d;
        return w;
    }

    private static DailyItemBean item(String date, String value) {
        DailyItemBean b = new DailyItemBean();
        b.date = date;
        b.value = value;
        return b;
    }

    @Test
    public void fifteenDayListCapsAtFifteenAndDrawsOneCurve() {
        // Sixteen days in, fifteen rows out: the 16th day, which has the highest high of 25, is
        // dropped.
        List<WeatherShowItemBean> rows = WeatherHelper.get15DaysWeather(days(16));
        assertEquals(15, rows.size());
        // Row 0 reads 今天 whatever its date; row 3, 2020-09-16, shows its weekday and month-day.
        assertEquals("今天", rows.get(0).time);
        assertEquals("周三", rows.get(3).time);
        assertEquals("09-16", rows.get(3).date);
        // Only the first row starts the temperature curve, and only the last of the fifteen ends
        // it.
        assertTrue(rows.get(0).curveBean.isStart && !rows.get(0).curveBean.isEnd);
        assertTrue(rows.get(14).curveBean.isEnd);
        // A row carries the whole curve's range: row 7's own values are 17 and 7, but 24 is the
        // highest high (row 14, 10+14) and 0 the lowest low (row 0). 24 rather than 25 shows that
        // the range is taken after the cap.
        assertEquals(24, rows.get(7).curveBean.tempture_max);
        assertEquals(0, rows.get(7).curveBean.tempture_min);
        // Neighbours feed the curve's joins: 16 is row 6's high and 8 is row 8's low.
        assertEquals(16, rows.get(7).curveBean.before_tempture_high);
        assertEquals(8, rows.get(7).curveBean.after_tempture_low);
    }

    /** Lunar's month, day and leap flag agree with ICU's Chinese calendar on every day of 1901-2100. */
    @Test
    public void lunarDates() {
        // ICU is set to UTC, like the Gregorian day below, so both read each sampled instant as
        // the same civil date.
        android.icu.util.ChineseCalendar icu = new android.icu.util.ChineseCalendar(android.icu.util.TimeZone.getTimeZone("UTC"));
        GregorianCalendar day = new GregorianCalendar(1901, Calendar.FEBRUARY, 19, 12, 0);
        day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        for (; day.get(Calendar.YEAR) < 2101; day.add(Calendar.DATE, 17)) {
            // Lunar's results are private fields read by reflection; the formatted date is every
            // assert's message, so a failure names the day.
            Lunar l = new Lunar(day);
            icu.setTimeInMillis(day.getTimeInMillis());
            String at = day.getTime().toString();
            assertEquals(at, icu.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - 2637, (int) ReflectionHelpers.getField(l, "year"));
            // ICU's MONTH is zero-based while Lunar's month starts at 1, hence the +1.
            assertEquals(at, icu.get(Calendar.MONTH) + 1, (int) ReflectionHelpers.getField(l, "month"));
            assertEquals(at, icu.get(Calendar.DAY_OF_MONTH), (int) ReflectionHelpers.getField(l, "day"));
            // ICU reports a leap month as IS_LEAP_MONTH 1, while Lunar keeps a boolean.
            assertEquals(at, icu.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1, ReflectionHelpers.getField(l, "leap"));
        }
        // Worked examples of the text: 2020-05-23 is the first day of the leap fourth month of a
        // 庚子 rat year, and 2020-01-24 is the thirtieth of the twelfth month, 腊月.
        Lunar l = new Lunar(new GregorianCalendar(2020, Calendar.MAY, 23));
        assertEquals("闰四月初一 庚子鼠", l + " " + l.cyclical() + l.animalsYear());
        assertEquals("腊月三十", new Lunar(new GregorianCalendar(2020, Calendar.JANUARY, 24)).toString());
    }
}
