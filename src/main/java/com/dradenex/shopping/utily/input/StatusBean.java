/*
 * Plain data holder for one detected tag and the kind of match that produced it.
 */
package com.dradenex.shopping.utily.input;

public class StatusBean
{
    /**
     * tag标签
     */
    public String tag;
    /**
     * 1：优惠关键词（外卖、打车、买菜） 2：商品标签
     */
    public int type;
}
