package com.dradenex.myinput.pinyin.express;

/**
 * 表情分享的目标：0 微博，1 微信，2 QQ，3 钉钉，4 企业微信。
 */
public class Config {
    public static int shareType;
}
