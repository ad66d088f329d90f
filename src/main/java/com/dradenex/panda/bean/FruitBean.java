/*
 * Plain data holder for a fruit item's type, spin count, images and score.
 */
package com.dradenex.panda.bean;

public class FruitBean {
    public int type;//类型
    public int times;//转动次数
    public int imageSource;
    public int backSource;
    public int score=0;//价值积分
}
