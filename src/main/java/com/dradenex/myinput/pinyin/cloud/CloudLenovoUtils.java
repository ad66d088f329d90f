/*
 * Holds the text typed for cloud association in one static StringBuilder shared by all callers;
 * the text may contain tab characters. appendInput grows the buffer, clearCacheData empties it,
 * and updateLocalStringBuilderAfterDelete removes the one buffered character that matches a
 * deletion at the cursor. getSrcStrToCloud builds the string that is sent, cut to its last 30
 * characters.
 */
package com.dradenex.myinput.pinyin.cloud;

import android.text.TextUtils;

import common.support.utils.Logger;

/**
 * 联想Tab拼装
 */
public class CloudLenovoUtils {

    private static StringBuilder inputStringTabBuilder = new StringBuilder();


    //拼装tab
    public static void appendInput(String input) {
        inputStringTabBuilder.append(input);
        Logger.i("RequestCloundLenovo", "appendTabInput data=" + inputStringTabBuilder.toString());
        Logger.i("RequestCloundLenovo", "appendTabInput length=" + inputStringTabBuilder.length());
    }

    //清空数据
    public static void clearCacheData() {
        // Deletes only when the buffer is non-empty, so a second clear logs nothing.
        if (inputStringTabBuilder.length() > 0) {
            inputStringTabBuilder.delete(0, inputStringTabBuilder.length());
            Logger.i("RequestCloundLenovo", "appendInput clearCacheData");
        }
    }

    /**
     * 更新内部删除拼装的字符
     *
     * @param allSrcString 所有输入的字符
     * @param cursorPosi   光标位置
     */
    public static void updateLocalStringBuilderAfterDelete(String allSrcString, int cursorPosi) {
        try {
            Logger.i("TabBuilder AfterDelete", "getCursorPosition=" + cursorPosi);
            int tempCursorBeforeTextIndex = 0;
            // Throws for a cursor past the end of allSrcString; the catch then resets the buffer.
            String cursorBeforeText = allSrcString.substring(0, cursorPosi);
            Logger.i("TabBuilder AfterDelete", "cursorBeforeText=" + cursorBeforeText);
            // With the cursor at 0 nothing precedes it, so the buffer is left unchanged.
            if (!TextUtils.isEmpty(cursorBeforeText)) {
                int tempTabStrIndex = 0;
                int deleteTabIndex = 0;
                // Matches each char before the cursor, in order, against the buffer, skipping tabs
                // and unequal chars; the last match is the char just before the cursor, and that
                // one is removed. With buffer "ab\tc", text "abc" and cursor 3: 'a' matches index
                // 0, 'b' index 1, and 'c' skips the tab and matches index 3, so index 3 is
                // deleted, leaving "ab\t".
                while (tempCursorBeforeTextIndex < cursorBeforeText.length()) {
                    char currentChar = cursorBeforeText.charAt(tempCursorBeforeTextIndex);
                    int lastScannedIndex = deleteTabIndex;
                    deleteTabIndex = tempTabStrIndex;
                    // 跳过tab和不相同的字符，找到当前字符在拼装串中的位置
                    while (deleteTabIndex < inputStringTabBuilder.length()) {
                        char currentTabChar = inputStringTabBuilder.charAt(deleteTabIndex);
                        if (currentTabChar != '\t' && currentChar == currentTabChar) {
                            break;
                        }
                        lastScannedIndex = deleteTabIndex;
                        deleteTabIndex++;
                    }
                    if (deleteTabIndex < inputStringTabBuilder.length()) {
                        // The next search starts after this match; with the cursor at 1 there is
                        // only one char, so the index is left as it is.
                        tempTabStrIndex = cursorPosi == 1 ? deleteTabIndex : deleteTabIndex + 1;
                    } else {
                        // No match for this char: fall back to the last index scanned, which is
                        // the buffer's final index if the scan ran, or the previous result if it
                        // did not.
                        deleteTabIndex = lastScannedIndex;
                    }
                    tempCursorBeforeTextIndex++;
                }

                Logger.i("TabBuilder AfterDelete", "deleteTabIndex=" + deleteTabIndex);
                // On an empty buffer this throws, and the catch clears it.
                inputStringTabBuilder.deleteCharAt(deleteTabIndex);

                Logger.i("TabBuilder", "tabStr:" + inputStringTabBuilder.toString());
            }

        } catch (Exception e) {
            Logger.i("TabBuilder AfterDelete", "update failed, reset tab buffer: " + e);
            clearCacheData();
        }
    }

    /**
     * 获取发往云平台的原始字符串
     */
    public static String getSrcStrToCloud(String polishStr, String externalInput, boolean isOnlyUseCurrentInput) {
        try {
            String inputString;
            // Only the external input is sent, cut to its last 30 characters.
            if (isOnlyUseCurrentInput) {
                inputString = externalInput;
                //取最后的30个字符
                if (inputString.length() > 30) {
                    inputString = inputString.substring(inputString.length() - 30);
                }
                Logger.i("TabBuilder", "inputString:" + inputString);
                return inputString;
            } else {
                int totalLength = polishStr.length() + externalInput.length();
                if (totalLength > 30) {
                    // With 20 + 15 = 35 chars, the joined string is cut from index 5, keeping the
                    // last 30.
                    String totalStr = new StringBuilder().append(polishStr).append(externalInput).substring(totalLength - 30);
                    Logger.i("TabBuilder", "totalStr>30:" + totalStr);
                    return totalStr;
                }
                StringBuilder totalStr = new StringBuilder();
                totalStr.append(polishStr);
                totalStr.append(externalInput);
                Logger.i("TabBuilder", "totalStr:" + totalStr.toString());
                return totalStr.toString();
            }
        } catch (Exception e) {
            // Any exception, such as one from a null argument, yields an empty string.
            return "";
        }
    }

}
