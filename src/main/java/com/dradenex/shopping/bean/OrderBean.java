package com.dradenex.shopping.bean;

/**
 * 用户订单实体
 */

public class OrderBean {
    public String actionId;
    public float commision;//预估佣金
    public String skuId;//商品id
    public String balanceTime;//结算时间
    public String skuName;//商品名称
    public int wid;
    public String sid;
    public String orderNo;//订单编号
    public String skuType;//商品类型
    public float price;//单价
    public int amount;//数量
    public float totalPrice;//总价
    public String unionId;
    public String orderTag;
    public String feedBack;
    public String actionName;//活动名称
    public String orderTime;//下单时间
    public String yiqifaState;//订单状态
    public String commType;
    public String advState;//后汇报状态
}
