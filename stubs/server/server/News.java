package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** News channels and feeds (for the news SDK stand-in), article pages, and the news search page /12333/?keyword=. */
final class News {
    private final JSONArray channels, items;

    News(StubServer s) {
        JSONObject n = JSON.parseObject(s.read("news.json"));
        channels = n.getJSONArray("channels");
        items = n.getJSONArray("items");
    }

    void register(Map<String, StubServer.Route> routes, Map<String, StubServer.Route> prefixes) {
        routes.put("/news/channels", q -> q.json(Req.ok(0, channels)));
        routes.put("/news/feed", this::feed);
        prefixes.put("/news/article/", this::article);
        prefixes.put("/12333", this::search);
    }

    private JSONObject card(Req q, JSONObject item) {
        JSONObject o = new JSONObject(true);
        o.put("id", item.getString("id"));
        o.put("title", item.getString("title"));
        o.put("source", item.getString("source"));
        o.put("image", q.abs(item.getString("image")));
        o.put("url", q.abs("/news/article/" + item.getString("id")));
        return o;
    }

    private void feed(Req q) throws IOException {
        String channel = q.get("channel");
        boolean known = false;
        for (Object c : channels) {
            known |= ((JSONObject) c).getString("id").equals(channel);
        }
        if (!known) {
            q.json(Req.result(1040, "频道不存在: " + channel));
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : items) {
            if (((JSONObject) o).getString("channel").equals(channel)) {
                list.add(card(q, (JSONObject) o));
            }
        }
        int size = Math.max(1, q.num("size", 10)), from = Math.min(list.size(), (Math.max(1, q.num("page", 1)) - 1) * size);
        q.json(Req.ok(0, list.subList(from, Math.min(list.size(), from + size))));
    }

    private void article(Req q) throws IOException {
        String id = q.path.substring("/news/article/".length());
        for (Object o : items) {
            JSONObject n = (JSONObject) o;
            if (n.getString("id").equals(id)) {
                q.html("<html><head><meta charset=\"utf-8\"><title>" + Req.esc(n.getString("title")) + "</title></head><body><h2>"
                        + Req.esc(n.getString("title")) + "</h2><p>" + Req.esc(n.getString("source")) + "</p><img src=\""
                        + Req.esc(q.abs(n.getString("image"))) + "\"/><p>" + Req.esc(n.getString("content")) + "</p></body></html>");
                return;
            }
        }
        q.send(404, "text/html; charset=utf-8", "<html><body>文章不存在</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private void search(Req q) throws IOException {
        String key = q.get("keyword");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(Req.esc(key))
                .append(" - 搜索</title></head><body><h3>").append(Req.esc(key)).append("</h3><ul>");
        int n = 0;
        for (Object o : key.isEmpty() ? new JSONArray() : items) {
            JSONObject it = (JSONObject) o;
            if (it.getString("title").contains(key) || it.getString("content").contains(key)) {
                n++;
                b.append("<li><a href=\"").append(Req.esc(q.abs("/news/article/" + it.getString("id")))).append("\">")
                        .append(Req.esc(it.getString("title"))).append("</a> ").append(Req.esc(it.getString("source"))).append("</li>");
            }
        }
        b.append("</ul><p>").append(key.isEmpty() ? "请输入关键词" : n == 0 ? "没有找到相关资讯" : "共 " + n + " 条").append("</p></body></html>");
        q.html(b.toString());
    }
}
