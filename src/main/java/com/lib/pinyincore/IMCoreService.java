/*
 * A static-only wrapper around the native PinyinCore engine. It covers startup and shutdown,
 * dictionary reloads, key handling, reading candidates, committing text, and encrypting or
 * decrypting cloud traffic. coreInit must succeed before the other calls do anything useful. Key
 * input goes in through keyInput, the composing text and candidates are read back, selectCand
 * picks one, and getCommitString gets the final text. Cloud responses are fed back through
 * setCloudData and setCloudAssociativeResults.
 */
package com.lib.pinyincore;

import android.text.TextUtils;
import android.util.Log;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.nio.charset.Charset;

public final class IMCoreService {
    public static final String TAG = "IMCoreService";

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private IMCoreService() {
    }

    /**
     * Passes the app's native library directory to the engine along with the cloud agent. The
     * engine calls back into that agent to start cloud requests. The directory and options are
     * also logged at error level.
     */
    public static boolean coreInit(final JavaCloudClientAgent cloudClient, int keyboardType, boolean correctable,
                                   int fuzzyMask) {
        String nativeLibraryDir = BaseApp.getContext().getApplicationInfo().nativeLibraryDir;

        String coreInitStatus = nativeLibraryDir + "   " + keyboardType + "    " + correctable + "    " + fuzzyMask;
        Log.e("coreInitStatus", coreInitStatus);
        boolean b = PinyinCore.CoreInit3(cloudClient, keyboardType, correctable, fuzzyMask, nativeLibraryDir);
        Logger.i(TAG, "coreInitStatus: " + b);
        return b;
    }

    /**
     * The return values run the other way from a boolean. 999 means the emoji dictionary reloaded.
     * Any other value is the engine's last error code from getEmojiError.
     */
    public static int coreInitEmoji() {
        int nError = 999;
        if (PinyinCore.CoreReloadEmojiDict()) {
            return nError;
        } else {
            return getEmojiError();
        }
    }

    public static int getEmojiError() {
        return PinyinCore.CoreGetLastError();
    }

    public static void coreUnInit() {
        PinyinCore.CoreUnInit();
        Logger.i(TAG, "** CoreUnInit **");
    }

    public static void CoreClearContext() {
        PinyinCore.CoreClearContext();
    }

    /**
     * 重新加载热词库
     */
    public static boolean hotInit() {
        return PinyinCore.CoreReloadHotWordLib();
    }

    public static void changeCoreMode(int nMode) {
        PinyinCore.CoreSwitchKeyboardMode(nMode);
    }


    public static void setOptions(boolean correctable, int fuzzyMask) {
        PinyinCore.CoreSetOptions(correctable, fuzzyMask);
    }

    public static boolean keyInput(int key, int keyCoord, int coordSize) {
        return PinyinCore.CoreProcessKey(key, keyCoord, coordSize);
    }


    /**
     * Turns both null and an empty input string into null, so callers need only one check.
     */
    public static String getInputString() {
        String inputString = PinyinCore.CoreGetInputString();
        return TextUtils.isEmpty(inputString) ? null : inputString;
    }

    public static String getComposingString() {
        return PinyinCore.CoreGetComposeString();
    }

    public static int getCandCount() {
        return PinyinCore.CoreGetCandidateCount();
    }

    public static JavaCandidateData getCandString(int index) {
        return PinyinCore.CoreGetCandidateData(index);
    }

    public static int getSingleWordCandidateIndex() {
        return PinyinCore.CoreGetZiCandidateBeginIndex();
    }

    public static void selectCand(int selectIndex) {
        PinyinCore.CoreSelectCandidate(selectIndex);
    }

    public static boolean allowCommit() {
        return PinyinCore.CoreCanSendInputResult();
    }

    /**
     * Returns null unless the engine says the input can be sent. With the "thinks" setting on (the
     * default is true when unset), the engine gets the result and also builds follow-up candidates
     * from preInput. With it off, the engine gets the result and then resets, so no suggestions
     * stay behind.
     */
    public static String getCommitString(String preInput) {
        if (allowCommit()) {
            String result;
            boolean isThink = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_THINKS", Boolean.valueOf(true));

            if (isThink) {
                result = PinyinCore.CoreGetInputResultAndMakeRecommendCandidates(preInput);
            } else {
                result = PinyinCore.CoreGetInputResult();
                PinyinCore.CoreReset();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Unlike getInputString, this gives a boolean and treats null and empty the same way.
     */
    public static boolean hasKeyInput() {
        return !TextUtils.isEmpty(PinyinCore.CoreGetInputString());
    }

    /**
     * A nonzero code is turned into its character, for example 97 becomes "a". Zero becomes the
     * string "0", not an empty string.
     */
    public static String getLastDeleteCh() {
        int lastDeleteCh = PinyinCore.CoreGetLastDeleteCh();
        if (lastDeleteCh != 0) {
            return String.valueOf((char) lastDeleteCh);
        } else {
            return "" + lastDeleteCh;
        }
    }

    public static String[] getSyllableString() {
        return PinyinCore.CoreGetPinyinArray();
    }

    /**
     * Clears the context before building recommendations, so the candidates come only from the
     * given text.
     */
    public static void coreThinks(String text) {
        PinyinCore.CoreClearContext();
        PinyinCore.CoreMakeRecommendCandidates(text);
    }

    public static void selectSyllable(int index) {
        PinyinCore.CoreSelectPinyin(index);
    }

    public static JavaPinyinRange getSelectSyllableLength() {
        return PinyinCore.CoreGetSelectedPinyinRange();
    }

    public static boolean setCloudData(boolean succeed, String proDes, String queryInput, String inputString, String responseBody) {
        return PinyinCore.CoreSetCloudResponse(succeed, proDes, queryInput, inputString, responseBody);
    }

    public static boolean setCloudAssociativeResults(JavaCloudAssociativeData[] datas) {
        return PinyinCore.CoreSetCloudAssociativeResults(datas);
    }

    public static String getIMCoreFolder() {
        return PinyinCore.CoreGetDictDownloadFolder();
    }

    /**
     * The output buffer is as long as the UTF-8 input, so the engine's cipher must keep the
     * length. For example, "ab中" is 5 bytes and gives 5 encrypted bytes.
     */
    public static byte[] encryptCloudPostData(String dataString) {
        byte[] utf8Data = dataString.getBytes(Charset.forName("UTF-8"));
        byte[] encryptedData = new byte[utf8Data.length];
        PinyinCore.CoreEncryptData(utf8Data, utf8Data.length, encryptedData);
        return encryptedData;
    }

    /**
     * Mirrors encryptCloudPostData: the decrypted buffer has the same length as the input and is
     * read back as UTF-8.
     */
    public static String decryptCloudData(byte[] dataBytes) {
        byte[] cloudReturnData = new byte[dataBytes.length];
        PinyinCore.CoreDecryptData(dataBytes, dataBytes.length, cloudReturnData);
        return new String(cloudReturnData, Charset.forName("UTF-8"));
    }

    public static void reset() {
        PinyinCore.CoreReset();
    }

    public static JavaPinyinRange[] getCorrectRanges() {
        return PinyinCore.CoreGetCorrectRangeArr();
    }

    public static void changeEnCnMode(boolean isEnglish) {
        PinyinCore.CoreSwitchCnEnMode(isEnglish);
    }

    public static void changeTradMode(boolean isTradMode) {
        PinyinCore.CoreSwitchSimpTradMode(isTradMode);
    }

    public static String convertSimptoTrad(String input) {
        return PinyinCore.CoreConvertSimpToTrad(input);
    }

    public static void coreSaveDict() {
        PinyinCore.CoreSaveDict();
    }

    public static boolean coreReloadBanDict() {
        return PinyinCore.CoreReloadBanDict();
    }

    public static boolean coreReloadCityDict() {
        return PinyinCore.CoreReloadCityDict();
    }

    public static void setTextBeforeCursor(String str) {
        PinyinCore.CoreSetTextBeforeCursor(str);
    }

    /**
     * native异常抛出的堆栈
     */
    public static String getNativeCallStackStr() {
        return PinyinCore.CoreGetCallStackStr();
    }

}
