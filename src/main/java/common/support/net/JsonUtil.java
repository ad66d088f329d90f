/*
 * Converts between JSON text and Java values with two libraries. fastjson maps beans and bean
 * lists, and org.json turns HashMap/ArrayList trees into JSON text and turns JSON text back into
 * nested HashMaps of strings, lists and maps. getJSONObject and getJSONArray call each other to
 * build the org.json tree. getMapFromJsonObject calls itself and does the shared work behind the
 * parseJsonFinal family. Most public methods catch the exception their parsing raises, print it,
 * and return an empty, partial or null result instead of throwing, so callers must check what
 * comes back.
 */
package common.support.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Holds an anonymous fastjson JSON instance created once when the class loads; if creation
     * throws, the error is printed and the field stays null.
     */
    public static JSON fastJson;

    static {
        try {
            fastJson = new JSON() {
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据转json 字符串输出
     *
     * @param object
     * @return
     */
    public static String jsonFromObject(Object object) {
        // Starts as "" and stays "" when fastjson throws, so an empty string means the object
        // could not be serialized.
        String jsonStr = "";
        try {
            jsonStr = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * json-------->bean
     */
    public static <T> T objectFromJson(String json_in, Class<T> clazz) {
        // Null or empty input returns null without parsing. Malformed text or a type mismatch also
        // gives null, because the exception is caught and bean stays null.
        if (TextUtils.isEmpty(json_in)) return null;
        T bean = null;
        try {
            bean = JSON.parseObject(json_in, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * json--------->bean list
     */
    public static <T> ArrayList<T> readJsonArray(String json_in, Class<T> clazz) {
        if (TextUtils.isEmpty(json_in)) {
            return null;
        }
        // This empty list is the fallback: if parseArray throws, it is returned. So a caller gets
        // null only for null or empty input, and an empty list for text that cannot be parsed.
        ArrayList<T> modelArrayList = new ArrayList<>();
        try {
            modelArrayList = (ArrayList<T>) JSON.parseArray(json_in, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelArrayList;
    }

    /**
     * HashMap->json
     */
    public static String fromHashMap(HashMap<String, Object> data) {
        JSONObject json;
        String data_json = "";
        try {
            // Builds the whole org.json tree before calling toString. Any Throwable during either
            // step leaves data_json as "", so partial JSON text is never returned.
            json = getJSONObject(data);
            data_json = json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data_json;
    }

    /**
     * 遍历Hash取出数据,放入json对象中
     */
    private static JSONObject getJSONObject(HashMap<String, Object> data) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only values that are HashMap (including subclasses such as LinkedHashMap) or
            // ArrayList are converted by recursion; any other Map or List, and every scalar, goes
            // to JSONObject.put unchanged. For example, a HashMap holding "a" -> ArrayList[1,
            // HashMap{"c"=2}] becomes {"a":[1,{"c":2}]}.
            if (entry.getValue() instanceof HashMap) {
                value = getJSONObject((HashMap<String, Object>) value);
            } else if (entry.getValue() instanceof ArrayList) {
                value = getJSONArray((ArrayList<Object>) value);
            }
            json.put(key, value);
        }
        return json;
    }

    /**
     * Does for lists what getJSONObject does for maps: each element that is a HashMap or ArrayList
     * is converted by recursion, and element order is kept.
     */
    private static JSONArray getJSONArray(ArrayList<java.lang.Object> array) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (java.lang.Object obj : array) {
            if (obj instanceof HashMap) {
                obj = getJSONObject((HashMap<String, Object>) obj);
            } else if (obj instanceof ArrayList) {
                obj = getJSONArray((ArrayList<Object>) obj);
            }
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    /**
     * 遍历Json对象取出数据,放入hash中
     */
    public static HashMap<String, Object> getMapFromJsonObject(JSONObject jsonObject) {
        // Turns a JSONObject into a HashMap. Strings, integers, longs, doubles and booleans become
        // their String form, nested objects become nested HashMaps, and arrays become lists. Any
        // other value, such as JSONObject.NULL, becomes "".
        HashMap<String, Object> data = new HashMap<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value;
            try {
                value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean) {
                    value = value.toString();
                    data.put(key, value);
                } else if (value instanceof JSONObject) {
                    JSONObject json_obj = (JSONObject) value;
                    value = getMapFromJsonObject(json_obj);
                    data.put(key, value);
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // 以最后一个元素的类型决定输出哪个列表
                    boolean isStringArr = true;
                    List<String> list_value = new ArrayList<>();
                    List<Map<String, Object>> list_value_2 = new ArrayList<>();
                    int len = array.length();
                    if (len > 0) {
                        // Worked example of the rule above. For [{"x":1}, "y"], the first element
                        // adds a map to list_value_2. The second adds "y" to list_value and sets
                        // isStringArr back to true, so the key maps to ["y"] and the map is not
                        // stored. An empty array leaves isStringArr true and stores an empty
                        // string list.
                        for (int index = 0; index < len; index++) {
                            if (array.get(index) instanceof JSONObject) {
                                isStringArr = false;
                                value = array.getJSONObject(index);
                                value = getMapFromJsonObject((JSONObject) value);
                                list_value_2.add((Map<String, Object>) value);
                            } else {
                                isStringArr = true;
                                value = array.get(index);
                                // Non-object elements are stored through string concatenation, so
                                // 3 becomes "3" and a nested array becomes its JSON text.
                                list_value.add(value + "");
                            }
                        }
                    }
                    if (isStringArr) {
                        data.put(key, list_value);
                    } else {
                        data.put(key, list_value_2);
                    }
                } else {
                    data.put(key, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /* 通用解析json方法
     * @param json
     * @return
     */
    public static HashMap<String, Object> parseJsonFinal(String json) {
        // Unlike parseJsonFinal3 and parseJsonOnlyString, this method returns an empty map at once
        // for empty input. Invalid JSON also gives an empty map, because the JSONObject
        // constructor throws before any key is read.
        if (StringUtils.isEmpty(json)) return new HashMap<>();
        HashMap<String, Object> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean) {
                    value = value.toString();
                    data.put(key, value);
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    int len = array.length();
                    // Keeps every element in order and mixes maps and strings in one list, unlike
                    // getMapFromJsonObject, which keeps only one kind. For example, [{"a":1}, 2]
                    // becomes [{a="1"}, "2"].
                    List<Object> list_value = new ArrayList<>();
                    if (len > 0) {
                        for (int index = 0; index < len; index++) {
                            // Strings and numbers are kept as text, as getMapFromJsonObject does.
                            Object item = array.get(index);
                            list_value.add(item instanceof JSONObject ? getMapFromJsonObject((JSONObject) item) : item + "");
                        }
                    }
                    data.put(key, list_value);
                } else if (value instanceof JSONObject) { //如果是单个对象的 时候
                    JSONObject jsonObject1 = (JSONObject) value;
                    value = getMapFromJsonObject(jsonObject1);
                    data.put(key, value);
                } else if (value instanceof Object[]) {
                } else {
                    data.put(key, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same as parseJsonFinal except for arrays: every element is turned into a string with
     * getString, so a nested object inside an array stays as JSON text instead of becoming a map.
     * There is no empty-input check, so "" reaches the constructor, which throws, and an empty map
     * is returned.
     */
    public static HashMap<String, Object> parseJsonFinal3(String json) {
        HashMap<String, Object> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean) {
                    value = value.toString();
                    data.put(key, value);
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    int len = array.length();
                    List<String> list_value = new ArrayList<>();
                    if (len > 0) {
                        for (int index = 0; index < len; index++) {
                            String item = array.getString(index);
                            list_value.add(item);
                        }
                    }
                    data.put(key, list_value);
                } else if (value instanceof JSONObject) { //如果是单个对象的 时候
                    JSONObject jsonObject1 = (JSONObject) value;
                    value = getMapFromJsonObject(jsonObject1);
                    data.put(key, value);
                } else if (value instanceof Object[]) {
                } else {
                    data.put(key, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps each top-level key to getString of its value, so numbers and booleans become text and
     * nested objects or arrays become their JSON text. A parse error leaves the map empty.
     */
    public static HashMap<String, String> parseJsonOnlyString(String json) {
        HashMap<String, String> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                data.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Expects a top-level JSON array of objects and converts each one with getMapFromJsonObject.
     * getJSONObject throws at the first element that is not an object, which ends the loop, so
     * [{"a":1}, 5, {"b":2}] returns only the first map.
     */
    public static ArrayList<HashMap<String, Object>> parseJsonFinal2(String json) {
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            if (len > 0) {
                for (int index = 0; index < len; index++) {
                    JSONObject json_obj = array.getJSONObject(index);
                    arrayList.add(getMapFromJsonObject(json_obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
