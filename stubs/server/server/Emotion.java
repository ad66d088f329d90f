package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Expression server (base /svc-emotion/bq) and the picture files it names (/files/<name>); "defaults" fill what a picture leaves out. */
final class Emotion {
    private static final String BASE = "/svc-emotion/bq";
    private final JSONArray images, sensitive;
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Path files;

    Emotion(StubServer s) {
        JSONObject e = JSON.parseObject(s.read("emotions.json"));
        images = e.getJSONArray("images");
        for (Object img : images) {
            e.getJSONObject("defaults").forEach(((JSONObject) img)::putIfAbsent);
        }
        sensitive = e.getJSONArray("sensitiveWords");
        files = s.data.resolve("files");
    }

    void register(Map<String, StubServer.Route> routes, Map<String, StubServer.Route> prefixes) {
        routes.put(BASE + "/v1/predict/screen", this::screen);
        routes.put(BASE + "/predict/screen/fixed", this::fixed);
        routes.put(BASE + "/click/record", this::record);
        prefixes.put("/files/", this::file);
    }

    private JSONObject toResponse(Req q, JSONObject img) {
        JSONObject o = img.clone();
        o.remove("tags");
        o.remove("fixed");
        o.remove("userImage");
        o.put("url", q.abs("/files/" + img.getString("file")));
        o.put("gifUrl", img.containsKey("gif") ? q.abs("/files/" + img.getString("gif")) : "");
        o.put("isGif", img.containsKey("gif") ? "1" : "0");
        o.remove("file");
        o.remove("gif");
        return o;
    }

    /** Pictures whose tags occur in the keyword come first, then the untagged templates; a sensitive keyword gets none. */
    private void screen(Req q) throws IOException {
        String key = q.get("keyword");
        List<String> found = new ArrayList<>();
        for (Object w : sensitive) {
            if (!key.isEmpty() && key.contains((String) w)) {
                found.add((String) w);
            }
        }
        List<JSONObject> tagged = new ArrayList<>(), plain = new ArrayList<>();
        for (Object o : found.isEmpty() ? images : new JSONArray()) {
            JSONObject img = (JSONObject) o;
            if (img.getBooleanValue("userImage") && q.num("needUserImage", 1) != 1) {
                continue;
            }
            JSONArray tags = img.getJSONArray("tags");
            if (tags == null || tags.isEmpty()) {
                plain.add(toResponse(q, img));
            } else {
                for (Object t : tags) {
                    if (!key.isEmpty() && (key.contains((String) t) || ((String) t).contains(key))) {
                        tagged.add(toResponse(q, img));
                        break;
                    }
                }
            }
        }
        tagged.addAll(plain);
        int size = Math.max(1, q.num("size", 20)), from = Math.min(tagged.size(), (Math.max(1, q.num("page", 1)) - 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("images", tagged.subList(from, Math.min(tagged.size(), from + size)));
        data.put("sensitiveWords", found);
        q.json(Req.ok(0, data));
    }

    /** The fixed pictures, most clicked first. */
    private synchronized void fixed(Req q) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : images) {
            if (((JSONObject) o).getBooleanValue("fixed")) {
                list.add((JSONObject) o);
            }
        }
        list.sort((a, b) -> clicks.getOrDefault(b.getString("imgId"), 0) - clicks.getOrDefault(a.getString("imgId"), 0));
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject img : list) {
            data.add(toResponse(q, img));
        }
        q.json(Req.ok(0, data));
    }

    private synchronized void record(Req q) throws IOException {
        for (Object o : images) {
            if (((JSONObject) o).getString("imgId").equals(q.get("imgId"))) {
                clicks.merge(q.get("imgId"), 1, Integer::sum);
                JSONObject r = Req.result(0, "ok");
                r.put("clicks", clicks.get(q.get("imgId")));
                q.json(r);
                return;
            }
        }
        q.json(Req.result(1030, "图片不存在: " + q.get("imgId")));
    }

    private void file(Req q) throws IOException {
        String name = q.path.substring(7);
        Path f = files.resolve(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(f)) {
            q.send(404, "text/plain", "not found".getBytes());
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        q.send(200, type, Files.readAllBytes(f));
    }
}
