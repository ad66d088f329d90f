/*
 * Holds two public string tags, ACCESS_EVENT and PERMISSION_TAG, each set to its own name.
 */
package com.dradenex.myinput.pinyin.express;

public class LogTagLabel {

    public static String ACCESS_EVENT = "ACCESS_EVENT";

    public static String PERMISSION_TAG = "PERMISSION_TAG";

}
