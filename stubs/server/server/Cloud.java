package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.pinyincore.PinyinCore;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cloud input: POST /cloudconvert, /cloudpredict, /cloudpredictsingle. The body is Base64 of
 * "k=v&k=v..." encrypted by the engine (PinyinCore.CoreEncryptData), read back with CoreDecryptData.
 * Conversion and prediction work on the phrases of cloud.json (pinyin from pinyin4j).
 */
final class Cloud {
    private static final String T9 = "22233344455566677778889999";
    private final List<String> phrases = new ArrayList<>();
    private final List<String[][]> readings = new ArrayList<>();

    Cloud(StubServer s) {
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (Object o : JSON.parseArray(s.read("cloud.json"))) {
            String text = (String) o;
            String[][] r = new String[text.length()][];
            for (int i = 0; i < text.length(); i++) {
                String[] py;
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i), f);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    throw new IllegalStateException(e);
                }
                r[i] = py == null ? new String[0] : new LinkedHashSet<>(List.of(py)).toArray(new String[0]);
            }
            phrases.add(text);
            readings.add(r);
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/cloudconvert", this::convert);
        routes.put("/cloudpredict", this::predict);
        routes.put("/cloudpredictsingle", this::predictSingle);
    }

    /** The decrypted "k=v&..." fields; values are not URL-encoded, so a field ends only where a known key begins. */
    private static Map<String, String> fields(Req q) {
        List<String> bodies = new ArrayList<>();
        bodies.add(new String(q.body, StandardCharsets.UTF_8).trim());
        bodies.addAll(q.params.values());
        for (String b64 : bodies) {
            try {
                byte[] in = Base64.getDecoder().decode(b64), out = new byte[in.length];
                PinyinCore.CoreDecryptData(in, in.length, out);
                String text = new String(out, StandardCharsets.UTF_8);
                if (!text.startsWith("input=")) {
                    continue;
                }
                Map<String, String> m = new HashMap<>();
                for (String kv : text.split("&(?=(input|type|requestCounter|context|correctInput|correctScore|cands|predictLever)=)")) {
                    int i = kv.indexOf('=');
                    m.put(kv.substring(0, i), kv.substring(i + 1));
                }
                return m;
            } catch (IllegalArgumentException e) {
                // not this one
            }
        }
        return null;
    }

    /** Best two phrases whose syllables (full or first letters; T9 digits for type 9) spell the whole input. */
    private void convert(Req q) throws IOException {
        Map<String, String> f = fields(q);
        if (f == null) {
            q.json(Req.result(1050, "无法解析请求"));
            return;
        }
        boolean t9 = "9".equals(f.get("type"));
        String input = f.get("input").toLowerCase();
        List<String[]> hits = new ArrayList<>();
        for (int k = 0; k < phrases.size(); k++) {
            String[] typed = new String[phrases.get(k).length()], full = new String[typed.length];
            if (match(input, 0, readings.get(k), 0, t9, typed, full)) {
                hits.add(new String[]{phrases.get(k), String.join("'", typed), String.join("'", full), String.valueOf(score(typed, full))});
            }
        }
        hits.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
        if (hits.isEmpty()) {
            q.json(Req.result(1051, "无云端结果"));
            return;
        }
        JSONObject d = new JSONObject(true);
        d.put("counter", f.get("requestCounter"));
        d.put("tp", 0);
        d.put("hz", hits.get(0)[0]);
        d.put("opy", hits.get(0)[1]);
        d.put("py", hits.get(0)[2]);
        if (hits.size() > 1) {
            d.put("hz1", hits.get(1)[0]);
            d.put("opy1", hits.get(1)[1]);
            d.put("py1", hits.get(1)[2]);
        }
        q.json(Req.ok(0, d));
    }

    private static int score(String[] typed, String[] full) {
        int s = 0;
        for (int i = 0; i < typed.length; i++) {
            s += typed[i].length() == full[i].length() ? 10 : 1;
        }
        return s;
    }

    private static String keys(String py, boolean t9) {
        if (!t9) {
            return py;
        }
        StringBuilder b = new StringBuilder();
        for (char c : py.toCharArray()) {
            b.append(T9.charAt(c - 'a'));
        }
        return b.toString();
    }

    private static boolean match(String in, int i, String[][] r, int k, boolean t9, String[] typed, String[] full) {
        while (i < in.length() && in.charAt(i) == '\'') {
            i++;
        }
        if (k == r.length) {
            return i == in.length();
        }
        for (String py : r[k]) {
            String code = keys(py, t9);
            for (int len = code.length(); len > 0; len--) {
                if (in.startsWith(code.substring(0, len), i) && match(in, i + len, r, k + 1, t9, typed, full)) {
                    typed[k] = py.substring(0, len);
                    full[k] = py;
                    return true;
                }
            }
        }
        return false;
    }

    /** Up to 5 continuations of the longest tail (at most 4 chars) of text that a phrase contains. */
    private JSONObject next(String text) {
        for (int len = Math.min(4, text.length()); len > 0; len--) {
            String cond = text.substring(text.length() - len);
            Set<String> words = new LinkedHashSet<>();
            for (String p : phrases) {
                int at = p.indexOf(cond);
                if (at >= 0 && at + len < p.length() && words.size() < 5) {
                    words.add(p.substring(at + len));
                }
            }
            if (!words.isEmpty()) {
                JSONArray cands = new JSONArray();
                for (String w : words) {
                    cands.add(new JSONObject().fluentPut("m_text", w));
                }
                return new JSONObject(true).fluentPut("cond", cond).fluentPut("cands", cands);
            }
        }
        return null;
    }

    /** Predictions for the text before the cursor and for each candidate ("w1||w2") the user may commit next. */
    private void predict(Req q) throws IOException {
        Map<String, String> f = fields(q);
        if (f == null) {
            q.json(Req.result(1050, "无法解析请求"));
            return;
        }
        List<String> conds = new ArrayList<>();
        conds.add(f.getOrDefault("input", ""));
        conds.addAll(List.of(f.getOrDefault("cands", "").split("\\|\\|")));
        JSONArray predict = new JSONArray();
        for (String c : conds) {
            JSONObject p = c.isEmpty() ? null : next(c);
            if (p != null) {
                predict.add(p);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("requestCounter", Long.parseLong(f.getOrDefault("requestCounter", "0")));
        d.put("predict", predict);
        q.json(Req.ok(0, d));
    }

    private void predictSingle(Req q) throws IOException {
        Map<String, String> f = fields(q);
        JSONObject p = f == null ? null : next(f.getOrDefault("input", ""));
        if (p == null) {
            q.json(Req.result(f == null ? 1050 : 1051, f == null ? "无法解析请求" : "无云端结果"));
            return;
        }
        JSONObject d = new JSONObject(true);
        d.put("requestCounter", Integer.parseInt(f.getOrDefault("requestCounter", "0")));
        d.put("predict", p.getJSONArray("cands").getJSONObject(0).getString("m_text"));
        q.json(Req.ok(0, d));
    }
}
