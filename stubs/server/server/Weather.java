package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

/**
 * Caiyun weather v2.5: GET /v2.5/{token}/{lng,lat}/weather.json?dailysteps=&hourlysteps=. Answers for the
 * nearest place in weather.json; hours are spread between each day's min and max along the daily profile.
 */
final class Weather {
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00xxx");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00xxx");
    private final JSONArray places, profile;

    Weather(StubServer s) {
        JSONObject w = JSON.parseObject(s.read("weather.json"));
        places = w.getJSONArray("places");
        profile = w.getJSONArray("profile");
    }

    void register(Map<String, StubServer.Route> prefixes) {
        prefixes.put("/v2.5/", this::weather);
    }

    private static JSONObject failed(String error) {
        JSONObject o = new JSONObject(true);
        o.put("status", "failed");
        o.put("error", error);
        return o;
    }

    private void weather(Req q) throws IOException {
        String[] seg = q.path.split("/");
        // Any non-empty token passes this check, whereas the Caiyun service answers with status
        // "failed" for a token it does not accept.
        if (seg.length != 5 || !"weather.json".equals(seg[4]) || seg[2].isEmpty()) {
            q.json(failed("unknown api: " + q.path));
            return;
        }
        double lng, lat;
        try {
            String[] ll = Req.dec(seg[3]).split(",");
            lng = Double.parseDouble(ll[0]);
            lat = Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            q.json(failed("invalid location: " + seg[3]));
            return;
        }
        // The Caiyun service forecasts for the exact coordinates given. This stub instead answers
        // with whichever place in weather.json lies nearest, however far away it is, so every
        // point maps to one of the listed places and repeats that place's fixed figures on every
        // call.
        JSONObject place = null;
        double best = Double.MAX_VALUE;
        for (Object o : places) {
            JSONObject p = (JSONObject) o;
            double dy = p.getDoubleValue("lat") - lat, dx = (p.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                place = p;
            }
        }
        q.json(answer(place, lng, lat, q.num("dailysteps", 5), q.num("hourlysteps", 48)));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String aqiText(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    private static int roundToInt(double v) {
        return (int) Math.round(v);
    }

    private JSONObject answer(JSONObject place, double lng, double lat, int dailySteps, int hourlySteps) {
        ZoneId zone = ZoneId.of(place.getString("timezone"));
        ZonedDateTime now = ZonedDateTime.now(zone), hour0 = now.truncatedTo(ChronoUnit.HOURS);
        JSONArray days = place.getJSONArray("days");
        int nDays = Math.min(Math.max(1, dailySteps), days.size());

        JSONArray hTemp = new JSONArray(), hSky = new JSONArray(), hWind = new JSONArray(), hAqi = new JSONArray();
        for (int i = 0; i < Math.min(Math.max(1, hourlySteps), 360); i++) {
            ZonedDateTime t = hour0.plusHours(i);
            int d = (int) ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate());
            if (d >= days.size()) {
                break;
            }
            JSONObject day = days.getJSONObject(d);
            String at = t.format(HOUR);
            double temp = day.getDoubleValue("min") + (day.getDoubleValue("max") - day.getDoubleValue("min")) * profile.getDoubleValue(t.getHour());
            hTemp.add(obj("datetime", at, "value", String.format(Locale.ROOT, "%.1f", temp)));
            hSky.add(obj("datetime", at, "value", day.getString(t.getHour() >= 8 && t.getHour() < 20 ? "day" : "night")));
            hWind.add(obj("datetime", at, "speed", day.getDoubleValue("wind"), "direction", day.getDoubleValue("dir")));
            hAqi.add(obj("datetime", at, "value", obj("chn", day.getIntValue("aqi"), "usa", day.getIntValue("aqi"))));
        }

        JSONArray dTemp = new JSONArray(), dSky = new JSONArray(), dSky08 = new JSONArray(), dSky20 = new JSONArray(),
                dWind = new JSONArray(), dAqi = new JSONArray();
        for (int d = 0; d < nDays; d++) {
            JSONObject day = days.getJSONObject(d);
            String date = now.plusDays(d).format(DAY);
            double max = day.getDoubleValue("max"), min = day.getDoubleValue("min"), w = day.getDoubleValue("wind"), dir = day.getDoubleValue("dir");
            int aqi = day.getIntValue("aqi");
            dTemp.add(obj("date", date, "max", max, "min", min, "avg", (max + min) / 2));
            dSky.add(obj("date", date, "value", day.getString("day")));
            dSky08.add(obj("date", date, "value", day.getString("day")));
            dSky20.add(obj("date", date, "value", day.getString("night")));
            dWind.add(obj("date", date, "max", obj("speed", w * 1.5, "direction", dir), "min", obj("speed", w / 2, "direction", dir),
                    "avg", obj("speed", w, "direction", dir)));
            dAqi.add(obj("date", date, "max", obj("chn", aqi, "usa", aqi), "min", obj("chn", roundToInt(aqi * 0.6), "usa", roundToInt(aqi * 0.6)),
                    "avg", obj("chn", roundToInt(aqi * 0.8), "usa", roundToInt(aqi * 0.8))));
        }

        JSONObject today = days.getJSONObject(0);
        String sky = hSky.getJSONObject(0).getString("value");
        boolean wet = false;
        for (int i = 0; i < Math.min(2, hSky.size()); i++) {
            String s = hSky.getJSONObject(i).getString("value");
            wet |= s.contains("RAIN") || s.contains("SNOW");
        }
        int aqi = today.getIntValue("aqi");
        JSONObject realtime = obj("status", "ok", "temperature", Double.parseDouble(hTemp.getJSONObject(0).getString("value")),
                "humidity", place.getDoubleValue("humidity"), "skycon", sky,
                "wind", obj("speed", today.getDoubleValue("wind"), "direction", today.getDoubleValue("dir")),
                "air_quality", obj("pm25", place.getIntValue("pm25"), "aqi", obj("chn", aqi, "usa", aqi),
                        "description", obj("chn", aqiText(aqi), "usa", aqiText(aqi))));
        JSONObject result = obj("primary", 0, "forecast_keypoint", place.getString("name") + (wet ? "未来两小时有降水" : "未来两小时不会下雨"),
                "realtime", realtime,
                "hourly", obj("status", "ok", "temperature", hTemp, "skycon", hSky, "wind", hWind, "air_quality", obj("aqi", hAqi)),
                "daily", obj("status", "ok", "temperature", dTemp, "skycon", dSky, "skycon_08h_20h", dSky08, "skycon_20h_32h", dSky20,
                        "wind", dWind, "air_quality", obj("aqi", dAqi)));
        return obj("status", "ok", "api_version", "v2.5", "api_status", "active", "lang", "zh_CN", "unit", "metric",
                "tzshift", now.getOffset().getTotalSeconds(), "timezone", place.getString("timezone"),
                "server_time", now.toEpochSecond(), "location", new double[]{lat, lng}, "result", result);
    }
}
