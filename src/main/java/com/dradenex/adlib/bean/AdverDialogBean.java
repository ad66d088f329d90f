/*
 * Holds the gold amount, multiplier and source type that the gold reward dialog shows.
 */
package com.dradenex.adlib.bean;

public class AdverDialogBean {

    /**
     * 金币数
     */
    public int gold;

    /**
     * 倍数
     */
    public float times;

    /**
     * 来源类型
     */
    public int type;

}
