package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** The app's own account server: login, third-party binds, coin balances, coin tickets, version, config, voice templates, city dictionary. */
final class Account {

    static final class User {
        String uid, username, password, usersno, day;
        int all, today;
        boolean loggedIn;
        final Set<Integer> voices = new HashSet<>();
        final Map<Integer, JSONObject> binds = new TreeMap<>();
    }

    static final class Ticket {
        User user;
        int coin;
        int state; // 0 issued, 1 confirmed, 2 doubled
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final List<JSONObject> shoppingCounts = new ArrayList<>();
    private final JSONObject events, config, version;
    private final JSONArray voices, cities;

    Account(StubServer s) {
        for (Object o : JSON.parseArray(s.read("users.json"))) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.uid = j.getString("uid");
            u.username = j.getString("username");
            u.password = j.getString("password");
            u.usersno = j.getString("usersno");
            u.all = j.getIntValue("coin");
            users.put(u.uid, u);
        }
        events = JSON.parseObject(s.read("events.json"));
        config = JSON.parseObject(s.read("config.json"));
        version = JSON.parseObject(s.read("version.json"));
        voices = JSON.parseArray(s.read("voices.json"));
        cities = JSON.parseArray(s.read("cities.json"));
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/login", this::login);
        routes.put("/getBindList", this::getBindList);
        routes.put("/bindOtherLogin", this::bindOtherLogin);
        routes.put("/unBindOtherLogin", this::unBindOtherLogin);
        routes.put("/getCoin", this::getCoin);
        routes.put("/getUserInfo", this::userInfo);
        routes.put("/addCoin", this::addCoin);
        routes.put("/confirmCoin", this::confirmCoin);
        routes.put("/doubleCoin", this::doubleCoin);
        routes.put("/version", q -> {
            JSONObject v = version.clone();
            v.put("apkPath", q.abs(v.getString("apkPath")));
            q.json(Req.ok(200, v));
        });
        routes.put("/getConfig", q -> q.json(Req.ok(200, config)));
        routes.put("/countShopping", this::countShopping);
        routes.put("/cityDict", this::cityDict);
        routes.put("/voice/templates", this::voiceTemplates);
        routes.put("/voice/exchange", this::voiceExchange);
    }

    /** The caller: the user of the token header, else of the uid parameter; null if neither is known. */
    private synchronized User user(Req q) {
        User u = tokens.get(q.token());
        if (u == null) {
            u = users.get(q.get("uid"));
        }
        if (u != null && !LocalDate.now().toString().equals(u.day)) {
            u.day = LocalDate.now().toString();
            u.today = 0;
        }
        return u;
    }

    private static JSONObject coins(User u) {
        JSONObject d = new JSONObject(true);
        d.put("all", u.all);
        d.put("today", u.today);
        d.put("balance", String.valueOf(u.all));
        d.put("coinToday", String.valueOf(u.today));
        return d;
    }

    private static void add(User u, int coin) {
        u.all += coin;
        u.today += coin;
    }

    private synchronized void login(Req q) throws IOException {
        String name = q.get("username"), pass = q.get("userpass");
        if (name.isEmpty() || pass.isEmpty()) {
            q.json(Req.result(1001, "请输入账号和密码"));
            return;
        }
        User u = null;
        for (User c : users.values()) {
            if (c.username.equals(name)) {
                u = c;
            }
        }
        if (u == null) {
            q.json(Req.result(1002, "账号不存在"));
        } else if (!u.password.equals(pass)) {
            q.json(Req.result(1003, "密码错误"));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            JSONObject d = new JSONObject(true);
            d.put("uid", u.uid);
            d.put("username", u.username);
            d.put("token", token);
            d.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.put("usersno", u.usersno);
            d.put("firstlogin", u.loggedIn ? 0 : 1);
            d.put("isVisitor", 0);
            u.loggedIn = true;
            q.json(Req.ok(200, d));
        }
    }

    private synchronized void getBindList(Req q) throws IOException {
        User u = user(q);
        q.json(u == null ? Req.result(401, "请先登录") : Req.ok(200, new ArrayList<>(u.binds.values())));
    }

    /** Binds extInfo{openId, nickName} as openType; an openId bound to another user asks 6003 first, continueCode moves it. */
    private synchronized void bindOtherLogin(Req q) throws IOException {
        User u = user(q);
        JSONObject ext = q.get("extInfo").startsWith("{") ? JSON.parseObject(q.get("extInfo")) : new JSONObject();
        int type = q.num("openType", 0);
        if (u == null) {
            q.json(Req.result(401, "请先登录"));
            return;
        } else if (ext.getString("openId") == null || ext.getString("openId").isEmpty()) {
            q.json(Req.result(1030, "授权信息无效"));
            return;
        }
        for (User o : users.values()) {
            JSONObject b = o.binds.get(type);
            if (o != u && b != null && b.getString("openId").equals(ext.getString("openId"))) {
                if (q.get("continueCode").isEmpty()) {
                    q.json(Req.result(6003, "该账号已绑定其他用户，是否改为绑定当前用户？"));
                    return;
                }
                o.binds.remove(type);
            }
        }
        JSONObject b = new JSONObject(true);
        b.put("openType", type);
        b.put("nickName", ext.getString("nickName"));
        b.put("openId", ext.getString("openId"));
        u.binds.put(type, b);
        q.json(Req.result(200, "ok"));
    }

    private synchronized void unBindOtherLogin(Req q) throws IOException {
        User u = user(q);
        JSONObject b = u == null ? null : u.binds.get(q.num("openType", 0));
        if (u == null) {
            q.json(Req.result(401, "请先登录"));
        } else if (b == null || !b.getString("openId").equals(q.get("openId"))) {
            q.json(Req.result(1031, "该账号未绑定"));
        } else {
            u.binds.remove(q.num("openType", 0));
            q.json(Req.result(200, "ok"));
        }
    }

    private synchronized void getCoin(Req q) throws IOException {
        User u = user(q);
        q.json(u == null ? Req.result(401, "请先登录") : Req.ok(200, coins(u)));
    }

    /** The caller's profile with its coin account (LoginData), which the keyboard keeps as its balance. */
    private synchronized void userInfo(Req q) throws IOException {
        User u = user(q);
        if (u == null) {
            q.json(Req.result(401, "请先登录"));
            return;
        }
        JSONObject d = new JSONObject(true);
        d.put("id", Long.parseLong(u.uid));
        d.put("name", u.username);
        d.put("mobile", u.username);
        d.put("inviterCode", u.usersno);
        d.put("account", coins(u));
        q.json(Req.ok(200, d));
    }

    /** Either "coin" is added at once (AdverModelImpl), or "eventId" issues a ticket for confirmCoin (CoinHelper). */
    private synchronized void addCoin(Req q) throws IOException {
        User u = user(q);
        if (u == null) {
            q.json(Req.result(401, "请先登录"));
        } else if (!q.get("eventId").isEmpty()) {
            Integer coin = events.getInteger(q.get("eventId"));
            if (coin == null) {
                q.json(Req.result(1010, "未知的任务: " + q.get("eventId")));
                return;
            }
            Ticket t = new Ticket();
            t.user = u;
            t.coin = coin;
            String id = UUID.randomUUID().toString();
            tickets.put(id, t);
            JSONObject d = new JSONObject();
            d.put("ticket", id);
            q.json(Req.ok(200, d));
        } else if (q.num("coin", 0) <= 0) {
            q.json(Req.result(1011, "金币数无效"));
        } else {
            add(u, q.num("coin", 0));
            q.json(Req.ok(200, coins(u)));
        }
    }

    private synchronized void confirmCoin(Req q) throws IOException {
        redeem(q, 0, 1);
    }

    private synchronized void doubleCoin(Req q) throws IOException {
        redeem(q, 1, 2);
    }

    /** Moves a ticket from state "from" to "to", crediting its coins once more; answers ConfirmDoubleData{coin}. */
    private void redeem(Req q, int from, int to) throws IOException {
        Ticket t = tickets.get(q.get("ticket"));
        User u = user(q);
        if (t == null || t.state != from || (u != null && u != t.user)) {
            q.json(Req.result(1012, from == 0 ? "领取凭证无效或已使用" : "该奖励不能翻倍"));
            return;
        }
        t.state = to;
        add(t.user, t.coin);
        JSONObject d = coins(t.user);
        d.put("coin", t.coin);
        q.json(Req.ok(200, d));
    }

    private synchronized void countShopping(Req q) throws IOException {
        JSONObject rec = new JSONObject(new LinkedHashMap<>(q.params));
        rec.put("time", System.currentTimeMillis());
        shoppingCounts.add(rec);
        JSONObject o = Req.result(200, "ok");
        o.put("count", shoppingCounts.size());
        q.json(o);
    }

    /** The city dictionary (CityDictData) of the city named by "cityName", else of the first city listed. */
    private void cityDict(Req q) throws IOException {
        JSONObject c = cities.getJSONObject(0);
        for (Object o : cities) {
            c = ((JSONObject) o).getString("cityName").equals(q.get("cityName")) ? (JSONObject) o : c;
        }
        JSONObject d = c.clone();
        d.put("cikuUrl", q.abs(d.getString("cikuUrl")));
        d.put("updateTime", System.currentTimeMillis());
        q.json(Req.ok(200, d));
    }

    private synchronized void voiceTemplates(Req q) throws IOException {
        User u = user(q);
        JSONArray list = new JSONArray();
        for (Object o : voices) {
            JSONObject v = ((JSONObject) o).clone();
            v.put("userId", u == null ? 0 : Integer.parseInt(u.uid));
            v.put("unlock", v.getIntValue("costCoin") > 0 && (u == null || !u.voices.contains(v.getInteger("voiceId"))));
            v.put("iconUrl", q.abs(v.getString("iconUrl")));
            list.add(v);
        }
        q.json(Req.ok(200, list));
    }

    /** Unlocks a voice template, taking its cost from the caller's balance. */
    private synchronized void voiceExchange(Req q) throws IOException {
        User u = user(q);
        JSONObject v = null;
        for (Object o : voices) {
            if (String.valueOf(((JSONObject) o).getInteger("voiceId")).equals(q.get("voiceId"))) {
                v = (JSONObject) o;
            }
        }
        if (u == null) {
            q.json(Req.result(401, "请先登录"));
        } else if (v == null) {
            q.json(Req.result(1020, "模板不存在"));
        } else if (u.voices.contains(v.getInteger("voiceId"))) {
            q.json(Req.ok(200, coins(u)));
        } else if (u.all < v.getIntValue("costCoin")) {
            q.json(Req.result(1021, "金币不足"));
        } else {
            u.all -= v.getIntValue("costCoin");
            u.voices.add(v.getInteger("voiceId"));
            q.json(Req.ok(200, coins(u)));
        }
    }
}
