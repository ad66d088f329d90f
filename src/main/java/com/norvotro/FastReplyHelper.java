/*
 * Stores the user's own phrase list as one JSON string under MOSTUSED_PHRASE in the default
 * KVStorage. getMostUsedPhrase parses that string with fastjson; on first use it instead reads
 * mostused-phrase.json from assets, saves that text under the key and parses it.
 * saveMostUsedPhrase serialises a whole FastReplyPageData back over the same key. Callers
 * therefore load the object, change its phrase list and save it whole.
 */
package com.norvotro;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norvotro.data.FastReplyPageData;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.FileUtils;

import java.util.List;

public class FastReplyHelper {
    public static final String HOT_PHRASE = "HOT_PHRASE";
    public static final String MOSTUSED_PHRASE = "MOSTUSED_PHRASE";
    public static final String SELECT_TAB = "SELECT_TAB";
    public static final String HOTPHRASE_UPDATE_TIME = "HOTPHRASE_UPDATE_TIME";
    private static long UPDATE_INTERVAL=24*3600*1000;

    public interface CallBack {
        void onDone(List<FastReplyPageData> fastReplyPageDataList);
    }

    //获取常用短语-我的
    public static FastReplyPageData getMostUsedPhrase() {
        String content = KVStorage.getDefault().getString(MOSTUSED_PHRASE, "");
        if (!TextUtils.isEmpty(content)) {
            return JSON.parseObject(content, FastReplyPageData.class);
        } else {
            //本地尚无存储时，读取assets中的默认短语并保存
            content=FileUtils.readAssets(BaseApp.getContext(), "mostused-phrase.json");
            if(!TextUtils.isEmpty(content)) {
                KVStorage.getDefault().saveString(MOSTUSED_PHRASE, content);
                return JSON.parseObject(content, FastReplyPageData.class);
            }
        }
        // Null is returned when neither storage nor the asset yields text, so callers must check
        // for null.
        return null;
    }

    public static void saveMostUsedPhrase(FastReplyPageData data) {
        if (data != null) {
            String allData = JSON.toJSONString(data);
            KVStorage.getDefault().saveString(MOSTUSED_PHRASE, allData);
        }
    }
}
