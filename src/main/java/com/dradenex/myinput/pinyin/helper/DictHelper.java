/*
 * Downloads dictionary files for the input engine into the engine folder from getCoreDictFolder,
 * then reloads them. The files are hot words, emoji, a ban list, a region dictionary and personal
 * dictionaries. Download callbacks only set flags on BaseApp. initEveryDic later reads those
 * flags, reloads the matching dictionary in the engine, and clears each flag only when the reload
 * succeeds. initCoreDict initializes the native engine once per process, tracked by
 * BaseApp.isInitSoSuccess, and on later calls with status 0 calls initHot. Freshness is kept in
 * KVStorage (city entry and update time, hot dict file name, personal dict times) and in SPUtils
 * (emoji version).
 */
package com.dradenex.myinput.pinyin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dradenex.myinput.pinyin.KeyBoardMode;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.dict.PersonalDict;
import com.dradenex.myinput.pinyin.imcore.IMCoreInputSdk;
import com.dradenex.myinput.pinyin.utils.DownLoadUtils;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.PinyinCore;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.model.config.ParameterConfig;
import common.support.model.response.CityDictData;
import common.support.model.response.CityDictResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownloadUtils;
import common.support.utils.LDNetUtil;
import common.support.utils.Logger;
import common.support.utils.NetworkUtil;
import common.support.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 热词更新，词库更新，emoji表情更新
 */
public class DictHelper {

    /**
     * 86400000 ms is 24 hours. A stored city entry older than this makes updateCityDict fetch the
     * city config again.
     */
    private static final long UPDATE_INTERVAL = 86400000L;
    /**
     * Filled lazily by getCoreDictFolder. File names are appended to it directly, so it must end
     * with a path separator for files to land inside the folder.
     */
    private static String coreDictFolder;
    /**
     * KVStorage key for the last CityDictData whose download succeeded, including the update time
     * set at that moment.
     */
    public static final String CITY_DICT = "CITY_DICT";
    /**
     * Running count of city downloads started, sent with event 1007.
     */
    private static final String CITY_DICT_DOWNLOADNUM = "CITY_DICT_DOWNLOADNUM";
    /**
     * Running count of successful city unzips, sent with event 1008.
     */
    private static final String CITY_DICT_UNZIPNUM = "CITY_DICT_UNZIPNUM";
    /**
     * KVStorage key for the file name of the last hot dictionary downloaded. updateHotDict
     * compares this name with the name in the current URL.
     */
    public static final String HOT_DICT = "HOT_DICT";
    //用户资料词库的更新频率
    private static final long UPDATE_PERSONAL_DICT_INTERVAL = 86400000L;
    //保存用户资料词典上次更新时间
    private static final String PERSONAL_DICT_UPDATE_TIME = "PERSONAL_DICT_UPDATE_TIME";
    //资料词库否需要重新加载
    private static final String PERSONAL_DICT_NEED_RELOAD = "PERSONAL_DICT_NEED_RELOAD";

    /**
     * Each step starts its own asynchronous download, so they do not wait for one another. Only
     * updateHotDict receives the config from here; the others fetch it themselves.
     */
    public static void updateEveryDict(Context context) {
        ParameterConfig config = ConfigUtils.getConfig();
        updateHotDict(context, config);
        updateEmoji(context);
        updateBanDict(context);
        updateCityDict(context);
    }

    /**
     * An empty result is not cached as final. The folder is queried again on the next call until
     * it returns a non-empty path.
     */
    private static String getCoreDictFolder() {
        if (TextUtils.isEmpty(coreDictFolder)) {
            coreDictFolder = IMCoreService.getIMCoreFolder();
        }
        return coreDictFolder;
    }

    /**
     * Sends one count event, 8/425, with a status and, where known, result 0 (success) or 1
     * (failure). It shares this event with initEmoji, initBanDic and initCityDic, which use
     * statuses 3, 4 and 5.
     */
    public static void initCoreDict(Context context, final int status, JavaCloudClientAgent sCloudClientAgent) {

        int currentMode = KeyboardManager.getInstance().getKeyBoardMode(context);
        // Modes not matched below, for example qwerty, keep type 0.
        int keyboardType = 0;
        // T9 maps to type 1, handwriting to type 2, strokes to type 3, wubi to type 4, and qwerty,
        // qwerty digital and any other mode to type 0.
        if (currentMode == KeyBoardMode.T9_KEYBOARD_MODE) {
            keyboardType = 1;
        } else if (currentMode == KeyBoardMode.QUERTY_KEYBOARD_MODE || currentMode == KeyBoardMode.QUERTY_DIGITAL_MODE) {
            keyboardType = 0;
        } else if (currentMode == KeyBoardMode.HW_KEYBOARD_MODE) {
            keyboardType = 2;
        } else if (currentMode == KeyBoardMode.SK_KEYBOARD_MODE || currentMode == KeyBoardMode.WB_KEYBOARD_MODE) {
            // Stroke mode gives 3 and wubi gives 4.
            keyboardType = currentMode == KeyBoardMode.SK_KEYBOARD_MODE ? 3 : 4;
        }
        //是否开启错音纠正
        boolean correctable = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        //模糊音开始
        boolean fuzzyOn = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        // The fuzzy value reaches the engine only when the fuzzy switch is on; otherwise 0 is
        // passed.
        int fuzzyData = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        final HashMap<String, Object> data = new HashMap<>();
        // Only the first successful call initializes the engine. Once the flag is true, later
        // calls take the else branch.
        if (!BaseApp.isInitSoSuccess) {
            long start = System.nanoTime();
            if (IMCoreInputSdk.getInstance().init(sCloudClientAgent, keyboardType, correctable, fuzzyOn ? fuzzyData : 0)) {
                BaseApp.isInitSoSuccess = true;
                // Traditional-character mode is applied only after a successful init, when the
                // engine can accept it.
                IMCoreService.changeTradMode(Settings.getSetting("complexit_confs_change_key"));
            } else {
                BaseApp.isInitSoSuccess = false;
            }
            // The elapsed time is converted from nanoseconds to milliseconds; for example, 1500000
            // ns is reported as 1.
            final long duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            data.put("cost", duration);
            try {
                if (BaseApp.isInitSoSuccess) {
                    data.put("result", 0);
                } else {
                    data.put("result", 1);
                }
                // The engine's last error is reported on both success and failure.
                data.put("content", PinyinCore.CoreGetLastError());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any status other than 0 on an initialized engine sends only the status, with no
            // result.
            if (0 == status) {
                if (IMCoreInputSdk.getInstance().initHot()) {
                    data.put("result", 0);
                } else {
                    data.put("result", 1);
                }
            }
        }
        data.put("status", status);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, data);

    }

    /**
     * Three cases. No stored entry: fetch the config. Entry older than 24 hours: fetch the config.
     * Otherwise: download again only if city.dat is missing.
     */
    public static void updateCityDict(final Context context) {
        CityDictData data = KVStorage.getDefault().getParcelable(CITY_DICT, CityDictData.class, null);
        if (data != null) {
            // For example, an entry saved 25 hours ago fetches the config, and one saved 2 hours
            // ago only checks the file.
            if (System.currentTimeMillis() - data.getUpdateTime() > UPDATE_INTERVAL) {
                updateCityDictConfig(context, data);
            } else {
                //地域词库被删除了
                String folder = getCoreDictFolder();
                File targetFile = new File(folder + "city.dat");
                if (!targetFile.exists() && !TextUtils.isEmpty(data.getCikuUrl())) {
                    downloadCityDic(context, data);
                }
            }
        } else {
            // data is null here, so onSuccess treats any server entry as new.
            updateCityDictConfig(context, data);
        }
    }

    /**
     * On failure nothing happens, so the next updateCityDict call tries again.
     */
    private static void updateCityDictConfig(final Context context, final CityDictData cityDictData) {
        CQRequestTool.postUpdateCityDict(context, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                return map;
            }

            @Override
            public void onFail(int errorCode, String msg, Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                CityDictResponse response = (CityDictResponse) data;
                if (response.data != null) {
                    CityDictData dicEntry = response.data;
                    // Downloads when there is no stored entry, when the city name changed, or when
                    // the city is the same and the server version is higher. For example, stored
                    // version 3 and server version 4 for the same city downloads; equal versions
                    // do not.
                    if (cityDictData == null || !cityDictData.getCityName().equals(dicEntry.getCityName()) || (cityDictData.getCityName().equals(dicEntry.getCityName()) && dicEntry.getCikuVersion() > cityDictData.getCikuVersion())) {
                        if (!TextUtils.isEmpty(dicEntry.getCikuUrl())) {
                            downloadCityDic(context, dicEntry);
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载最新的地域词典，并更新KV
     * 先去下载，后把bean实体类存入到本地，最后增加打点
     */
    private static void downloadCityDic(final Context context, final CityDictData dic) {
        // Skipped silently when offline or while a DownLoadUtils download is running. Nothing is
        // stored in that case, so a later call retries.
        if (LDNetUtil.isNetworkConnected(context) && !DownLoadUtils.isStart) {
            //文件上位置
            String coreFolder = getCoreDictFolder();
            // The old city.dat is removed before the download. If the download then fails, the
            // missing file makes updateCityDict try again.
            File deleteFile = new File(coreFolder + "city.dat");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            DownLoadUtils.downloadFile(context, 0, false, dic.getCikuUrl(), coreFolder, "city.dat",
                    downloadPathList -> {
                        // Read by initEveryDic, which reloads the city dictionary into the engine.
                        BaseApp.isNeedUpdateCityDic = true;
                        //更新地域词典
                        dic.setUpdateTime(System.currentTimeMillis());
                        KVStorage.getDefault().saveParcelable(CITY_DICT, dic);
                        Logger.i("地域词库解压成功");
                        int unZipNum = KVStorage.getDefault().getInt(CITY_DICT_UNZIPNUM, 0);
                        //地域词库解压成功，打点
                        HashMap<String, String> paramsUnZip = new HashMap<>();
                        paramsUnZip.put("num", String.valueOf(++unZipNum));
                        CountUtil.doCount(context, 9, 1008, paramsUnZip);
                        KVStorage.getDefault().saveInt(CITY_DICT_UNZIPNUM, unZipNum);

                    });
            // This counter rises when a download is started, whatever its outcome; the unzip
            // counter rises only on success.
            int downloadNum = KVStorage.getDefault().getInt(CITY_DICT_DOWNLOADNUM, 0);
            HashMap<String, String> params = new HashMap<>();
            params.put("num", String.valueOf(++downloadNum));
            CountUtil.doCount(context, 9, 1007, params);
            KVStorage.getDefault().saveInt(CITY_DICT_DOWNLOADNUM, downloadNum);
        }
    }

    /**
     * 更新热词
     */
    public static void updateHotDict(Context context, ParameterConfig config) {
        // The hot dictionary is identified by the last segment of its URL. A different name means
        // a new hot word table.
        String dest = getCoreDictFolder();
        if(null != config) {
            String hotDictUrl = config.hotDictUrl2;
            if(!TextUtils.isEmpty(hotDictUrl)) {
                String savedHotDictName = KVStorage.getDefault().getString(HOT_DICT, "");
                // For example, "a/b/hot.dat" gives "hot.dat". A URL with no slash gives the whole
                // string, since lastIndexOf returns -1.
                String fileName = hotDictUrl.substring(hotDictUrl.lastIndexOf("/") + 1);
                // Runs when no name is saved yet or the saved name differs from the name in the
                // URL.
                if (TextUtils.isEmpty(savedHotDictName) || !savedHotDictName.equals(fileName)) {
                    //是新的热词表,需要加载到内存
                    if (!TextUtils.isEmpty(savedHotDictName)) {
                        // The previous hot file is deleted first, so only one hot dictionary stays
                        // in the folder.
                        File deleteFileSP = new File(dest + savedHotDictName);
                        if (deleteFileSP.exists()) {
                            deleteFileSP.delete();
                        }
                    }
                    File dictFile = new File(dest + fileName);
                    // If a file with the new name is already present, nothing is downloaded and
                    // HOT_DICT keeps the old name. A later call then reaches this point again.
                    if (!dictFile.exists()) {
                        if (LDNetUtil.isNetworkConnected(context)) {
                            DownLoadUtils.downloadFile(context, 0, false, hotDictUrl, dest, fileName,
                                    downloadPathList -> {
                                        // The new name is saved only after a successful unzip, so
                                        // a failed download is retried on the next call.
                                        BaseApp.isNeedUpdateDict = 2;
                                        KVStorage.getDefault().saveString(HOT_DICT, fileName);
                                        Logger.i("hotdict 热词解压成功");
                                    }
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新emoji
     */
    public static void updateEmoji(Context context) {
        // Emoji data is refreshed by version number, not by file name.
        ParameterConfig config = ConfigUtils.getConfig();
        String dest = getCoreDictFolder();
        if(null != config) {
            String emojiUrl = config.emojiUrl;
            int emojiVersionNew = config.emojiVersion;
            int emojiVersion = SPUtils.getEmojiVersion(context);
            // The local version is written only after a successful unzip. A failed download leaves
            // it lower, so the next call retries.
            if (emojiVersionNew > emojiVersion) {
                //需要下载
                if (!TextUtils.isEmpty(dest)) {
                    String fileName = "emoji.dat";
                    // This overload is called without the network or isStart checks used for the
                    // other dictionaries.
                    DownLoadUtils.downloadFile(context, emojiUrl, dest, fileName, new DownLoadUtils.DownloadUnZipListener() {
                        @Override
                        public void unZipSuccess(File dst) {
                            BaseApp.isNeedUpdateEmoji = true;
                            SPUtils.putInt(context, SPUtils.EMOJI_VERSION, emojiVersionNew);
                        }
                    });
                }
            }
        }
    }

    /**
     * No record is kept for the ban list. Whether a file named after the URL's last segment exists
     * decides if a download is needed.
     */
    public static void updateBanDict(Context context) {
        String dest = getCoreDictFolder();
        ParameterConfig config = ConfigUtils.getConfig();
        if (null != config) {
            String banDictUrl = config.banDictUrl;
            if (!TextUtils.isEmpty(banDictUrl)) {
                //获取文件名
                String fileName = banDictUrl.substring(banDictUrl.lastIndexOf("/") + 1);
                File dictFile = new File(dest + fileName);
                if (!dictFile.exists()) {
                    if (LDNetUtil.isNetworkConnected(context) && !DownLoadUtils.isStart) {
                        DownLoadUtils.downloadFile(context, 0, false, banDictUrl, dest, fileName, new DownLoadUtils.DownloadUnZipListener() {
                            @Override
                            public void unZipSuccess(File dst) {
                                // Read by initEveryDic, which reloads the ban list through
                                // initBanDic.
                                BaseApp.isNeedUpdateBanDic = true;
                                Logger.i("bandict 删词表词库解压成功");
                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * 存在2019042302android.zip时清空词库目录，
     * 否则用backup_bigram.dat替换bigram.dat
     */
    public static boolean renameLangMode() {
        // Returns true only when backup_bigram.dat is renamed onto bigram.dat. The result of
        // renameTo is not checked.
        boolean isChanged = false;
        String folder = getCoreDictFolder();
        // listFiles returns null when the folder is missing or unreadable. The loops below then do
        // nothing.
        File[] files = new File(folder).listFiles();
        File srcFile = new File(folder + "2019042302android.zip");
        boolean isExists = srcFile.exists();
        // When the marker zip is present, every entry in the folder is deleted, the zip itself
        // included, and false is returned. File.delete does not remove a non-empty directory.
        if (isExists) {
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } else {
             File dstFile = new File(folder + "bigram.dat");
             File backupBigramDat = new File(folder + "backup_bigram.dat");

             // The first branch removes an existing bigram.dat before renaming. The second branch
             // covers the case where only the backup exists. Both branches require the folder
             // listing to be non-null.
             if (null != files && backupBigramDat.exists() && dstFile.exists()) {
             for (int i = 0; i < files.length; i++) {
                 if ("bigram.dat".equals(files[i].getName())) {
                     files[i].delete();
                 }
             }
             backupBigramDat.renameTo(dstFile);
             isChanged = true;
             }else if(null != files && backupBigramDat.exists() && !dstFile.exists()){
                 backupBigramDat.renameTo(dstFile);
                 isChanged = true;
             }
        }
        return isChanged;
    }

    /**
     * 获取文件的MD5
     */
    public static String getFileMD5(File file) {
        // Returns null for a missing path or a directory, and also when hashing fails, because the
        // catch leaves value unset.
        String value = null;
        if (!file.isFile()) {
            return value;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(file);
            // The file is read in 1024-byte chunks, and only the bytes actually read go into the
            // digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 keeps the number positive, and %032x pads it to 32 hex digits. For example,
            // a digest whose first byte is 0x0a still starts with "0a".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = String.format("%032x", bigInt);
        } catch (NoSuchAlgorithmException | IOException e) {
        }
        return value;
    }

    /**
     * 文件中的MD5值
     */
    public static Map<String, String> getFileMd5Map(String fileName) {
        // Each line is expected as "name md5" separated by a single space. The first token becomes
        // the key and the second the value; a repeated name keeps the later value. An unreadable
        // file returns null.
        Map<String, String> map = new HashMap<>();
        try (FileReader fileReader = new FileReader(fileName); BufferedReader reader = new BufferedReader(fileReader)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] lineStr = line.split(" ");
                map.put(lineStr[0], lineStr[1]);
            }
        } catch (IOException e) {
            return null;
        }
        return map;
    }

    /**
     * md5 check 验证MD5
     */
    public static boolean md5Check(String folderPath) {
        // folderPath is a prefix, not joined with a separator. "dir/" reads "dir/_md5.txt" and
        // checks "dir/" plus each listed name.
        String md5FilePath = folderPath + "_md5.txt";
        Map<String, String> map = getFileMd5Map(md5FilePath);
        if (null == map) {
            return false;
        }
        String mapKey;
        String mapValue;
        // Stops at the first listed file that is missing, cannot be hashed, or differs in hash.
        // Case is ignored. An empty list returns true.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mapKey = entry.getKey();
            mapValue = entry.getValue();
            Logger.i("DownLoadUtils", " mapKey： " + mapKey + " mapValue: " + mapValue);
            File file = new File(folderPath + mapKey);
            if (file.exists()) {
                String md5File = getFileMD5(file);
                Logger.i("DownLoadUtils", " md5File： " + md5File);
                if (TextUtils.isEmpty(md5File) || !md5File.equalsIgnoreCase(mapValue)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化需要更新的词库
     */
    public static void initEveryDic() {
        // Each flag is handled on its own, so one failed reload does not block the others.
        if(BaseApp.isNeedUpdateEmoji) {
            initEmoji();
        }
        if(BaseApp.isNeedUpdateBanDic) {
            initBanDic();
        }
        if(BaseApp.isNeedUpdateCityDic) {
            initCityDic();
        }
    }

    private static void initEmoji(){
        // Only a return of 999 counts as success here. Any other value is reported as content with
        // result -1, and the flag stays set for a retry.
        int ret = IMCoreInputSdk.getInstance().emojiInit();
        HashMap<String, Object> data = new HashMap<>();
        if (ret == 999) {
            BaseApp.isNeedUpdateEmoji = false;
            data.put("result", 0);
        } else {
            data.put("result", -1);
            data.put("content", ret);
        }
        data.put("status", 3);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, data);
    }

    private static void initBanDic(){
        // Status 4 marks the ban list reload in the shared 8/425 event. The flag is cleared only
        // when the reload succeeds.
        boolean result = IMCoreService.coreReloadBanDict();
        HashMap<String, Object> data = new HashMap<>();
        if (result) {
            data.put("result", 0);
            BaseApp.isNeedUpdateBanDic = false;
        } else {
            data.put("result", 1);
        }
        data.put("content", PinyinCore.CoreGetLastError());
        data.put("status", 4);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, data);
    }

    private static void initCityDic(){
        // Status 5 marks the city reload. As with the ban list, a failure keeps the flag set so
        // the next initEveryDic tries again.
        boolean result = IMCoreService.coreReloadCityDict();
        HashMap<String, Object> data = new HashMap<>();
        if (result) {
            data.put("result", 0);
            BaseApp.isNeedUpdateCityDic = false;
        } else {
            data.put("result", 1);
        }
        data.put("content", PinyinCore.CoreGetLastError());
        data.put("status", 5);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, data);
    }

    private static boolean needFetchPersonalDict() {
        // A stored value of 0, meaning never fetched, always passes the 24-hour check.
        long lastUpdateTime = KVStorage.getDefault().getLong(PERSONAL_DICT_UPDATE_TIME, 0L);

        return System.currentTimeMillis() - lastUpdateTime >= UPDATE_PERSONAL_DICT_INTERVAL;
    }

    private static void setFetchPersonalDictTime() {
        KVStorage.getDefault().saveLong(PERSONAL_DICT_UPDATE_TIME, System.currentTimeMillis());
    }

    private static boolean isPersonalDictNeedReload() {
        // The in-memory flag covers the current process. The stored flag keeps a pending reload
        // across restarts.
        return BaseApp.isNeedUpdatePersonalDict || KVStorage.getDefault().getBoolean(PERSONAL_DICT_NEED_RELOAD, false);
    }

    private static void setPersonalDictNeedReload(boolean needReload) {
        // Both copies are written together so that they agree.
        BaseApp.isNeedUpdatePersonalDict = needReload;
        KVStorage.getDefault().saveBoolean(PERSONAL_DICT_NEED_RELOAD, needReload);
    }

    private static void downloadPersonalDict(final Context context, final List<PersonalDict> personalDictList) {
        // Downloads run one at a time, starting at index 0. Each next download starts only after
        // the previous one finishes.
        doDownloadPersonalDict(context, personalDictList, 0);
    }

    private static void doDownloadPersonalDict(final Context context, final List<PersonalDict> personalDictList, final int index) {
        // An index past the end ends the chain. An empty list therefore does nothing.
        if (index < 0 || index >= personalDictList.size()) {
            return;
        }

        PersonalDict personalDict = personalDictList.get(index);
        // Entries are skipped when the device is not on Wi-Fi or the URL is empty. Off Wi-Fi, the
        // whole list is walked at once with no downloads.
        if (NetworkUtil.isWifi(context) && !TextUtils.isEmpty(personalDict.cikuUrl)) {
            String unzipFolder = getCoreDictFolder();
            // Every entry uses the same zip name. The zip is removed before each download and
            // after each result, so leftovers do not mix.
            final File deleteFile = new File(unzipFolder + "download_personal_dict.zip");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            DownloadUtils.downloadFile(context, personalDict.cikuUrl, getCoreDictFolder(), "download_personal_dict.zip", new DownloadUtils.DownloadUnZipListener() {
                @Override
                public void unZipSuccess(String unzipFolder) {
                    // Any single successful unzip marks the personal dictionaries for reload.
                    setPersonalDictNeedReload(true);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    doDownloadPersonalDict(context, personalDictList, index + 1);
                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFail() {
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    // A failed entry does not stop the chain; the next entry is still tried.
                    doDownloadPersonalDict(context, personalDictList, index + 1);
                }

                @Override
                public void onStart() {

                }
            });
        } else {
            doDownloadPersonalDict(context, personalDictList, index + 1);
        }
    }

    public static void fetchPersonalDictData(final Context context) {

    }
}
