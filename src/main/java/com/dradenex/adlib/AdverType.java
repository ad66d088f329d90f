package com.dradenex.adlib;

/**
 * 广告类型
 */
public enum AdverType {

    /**
     * AdverRequest.request only acts on VIDEO, OPEN_SCREEN, PASTER and STREEM; the others are
     * ignored.
     */
    BRANNER,//横幅
    VIDEO,//激励视频
    OPEN_SCREEN,//开屏
    PASTER,//贴片
    STREEM,//信息流
    PICTURE//插屏
}
