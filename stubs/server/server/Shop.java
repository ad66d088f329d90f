/*
 * Serves the shopping API, its tracked links and item pages from the goods, coupons and orders
 * data files instead of a live shop. Every URL it returns points back at this local server.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Yiqifa CPS API (GET /servlet/interface?method=...), the tracked links it hands out and the item pages. */
final class Shop {
    private final JSONArray goods, coupons, orders;

    Shop(StubServer s) {
        goods = JSON.parseArray(s.read("goods.json"));
        coupons = JSON.parseArray(s.read("coupons.json"));
        orders = JSON.parseArray(s.read("orders.json"));
    }

    void register(Map<String, StubServer.Route> routes, Map<String, StubServer.Route> prefixes) {
        routes.put("/servlet/interface", this::api);
        prefixes.put("/go/", q -> q.redirect(q.get("url").isEmpty() ? q.abs("/item/" + q.path.substring(4)) : q.get("url")));
        prefixes.put("/item/", this::item);
    }

    private void api(Req q) throws IOException {
        switch (q.get("method")) {
            case "yiqifa.high.commission.product.list.get":
                goodsList(q);
                break;
            case "yiqifa.campaign.list.get":
                campaigns(q);
                break;
            case "yiqifa.link.get":
                link(q);
                break;
            case "queryCpsMultiRow.list.get":
                orderList(q);
                break;
            default:
                q.json(Req.result(10001, "不支持的接口: " + q.get("method")));
        }
    }

    private static boolean has(JSONObject o, String field, String want) {
        return want.isEmpty() || want.equals(o.getString(field));
    }

    private void goodsList(Req q) throws IOException {
        String key = q.get("productName");
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : goods) {
            JSONObject g = (JSONObject) o;
            boolean coupon = !"1".equals(q.get("isCoupon")) || "1".equals(g.getString("isCoupon"));
            boolean word = key.isEmpty() || g.getString("productName").contains(key)
                    || g.getString("description").contains(key) || g.getString("1stCategoryName").equals(key);
            if (coupon && word && has(g, "1stCategoryId", q.get("1stCategoryId"))) {
                hits.add(withUrls(q, g));
            }
        }
        String order = q.get("orderField");
        if (!order.isEmpty()) {
            hits.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue(order)).reversed());
        }
        q.json(page(q, hits));
    }

    private JSONObject withUrls(Req q, JSONObject g) {
        JSONObject c = g.clone();
        String id = g.getString("productId");
        c.put("imgUrl", q.abs(g.getString("imgUrl")));
        c.put("mobileProductUrl", q.abs("/item/" + id));
        c.put("pcProductUrl", q.abs("/item/" + id));
        c.put("mobileYqfUrl", q.abs("/go/" + id));
        c.put("pcYqfUrl", q.abs("/go/" + id));
        return c;
    }

    private void campaigns(Req q) throws IOException {
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : coupons) {
            JSONObject c = ((JSONObject) o).clone();
            String area = q.get("areaId");
            boolean inArea = area.isEmpty() || c.getJSONArray("areaIds").contains(area);
            if (inArea && has(c, "campaignId", q.get("campaignId")) && c.getString("campaignName").contains(q.get("keyword"))) {
                c.remove("areaIds");
                c.put("logoPath", q.abs(c.getString("logoPath")));
                c.put("logoUrl", q.abs("/item/" + c.getString("campaignId")));
                hits.add(c);
            }
        }
        q.json(page(q, hits));
    }

    private static JSONObject page(Req q, List<JSONObject> all) {
        int size = Math.max(1, q.num("pageSize", 20)), index = Math.max(1, q.num("pageIndex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        JSONObject info = new JSONObject(true);
        info.put("pageIndex", index);
        info.put("pageSize", size);
        info.put("pageCount", (all.size() + size - 1) / size);
        info.put("total", all.size());
        JSONObject result = new JSONObject(true);
        result.put("data", all.subList(from, Math.min(all.size(), from + size)));
        result.put("pageInfo", info);
        JSONObject o = Req.result(0, "ok");
        o.put("result", result);
        return o;
    }

    private JSONObject find(String id) {
        for (Object o : goods) {
            if (id.equals(((JSONObject) o).getString("productId"))) {
                return (JSONObject) o;
            }
        }
        for (Object o : coupons) {
            if (id.equals(((JSONObject) o).getString("campaignId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void link(Req q) throws IOException {
        String id = q.get("campaignId");
        if (find(id) == null) {
            q.json(Req.result(10002, "活动不存在: " + id));
            return;
        }
        String target = q.get("url").isEmpty() ? q.abs("/item/" + id) : q.get("url");
        JSONObject l = new JSONObject(true);
        // The cipher link is only a /go/ URL on this server with the target in readable form.
        // Following it just redirects to that target or to the local item page.
        l.put("cipherLink", q.abs("/go/" + id + "?url=" + URLEncoder.encode(target, StandardCharsets.UTF_8)));
        l.put("clearLink", target);
        l.put("shortLink", q.abs("/go/" + id));
        JSONObject o = Req.result(0, "ok");
        o.put("result", l);
        q.json(o);
    }

    /** order_time is "time1,time2" (yyyyMMddHHmmss, either order); orders inside that span, paged. */
    private void orderList(Req q) throws IOException {
        String[] span = q.get("order_time").split(",");
        String lo = span[0], hi = span.length > 1 ? span[1] : span[0];
        if (lo.compareTo(hi) > 0) {
            String t = lo;
            lo = hi;
            hi = t;
        }
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : orders) {
            String t = ((JSONObject) o).getString("orderTime").replaceAll("\\D", "");
            if (lo.isEmpty() || (t.compareTo(lo) >= 0 && t.compareTo(hi) <= 0)) {
                hits.add((JSONObject) o);
            }
        }
        int size = Math.max(1, q.num("pageSize", 20)), index = Math.max(1, q.num("pageIndex", 1));
        int from = Math.min(hits.size(), (index - 1) * size), to = Math.min(hits.size(), from + size);
        JSONObject r = Req.result(0, "ok");
        r.put("data", hits.subList(from, to));
        r.put("pageSize", size);
        r.put("pageIndex", index);
        r.put("hasNext", to < hits.size());
        q.json(r);
    }

    private void item(Req q) throws IOException {
        JSONObject o = find(q.path.substring(6));
        if (o == null) {
            q.send(404, "text/html; charset=utf-8", "<html><body>该商品已下架</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = o.containsKey("productName") ? o.getString("productName") : o.getString("campaignName");
        String img = q.abs(o.containsKey("imgUrl") ? o.getString("imgUrl") : o.getString("logoPath"));
        String text = o.containsKey("productName")
                ? "￥" + o.getString("mobliePrice") + " 券 " + o.getString("couponAmount") + " 元"
                : o.getString("startDate") + " ~ " + o.getString("endDate") + " " + o.getString("introduction");
        q.html("<html><head><meta charset=\"utf-8\"><title>" + Req.esc(name) + "</title></head><body><h3>"
                + Req.esc(name) + "</h3><img src=\"" + Req.esc(img) + "\"/><p>" + Req.esc(text) + "</p></body></html>");
    }
}
