/*
 * Plain holder for one sign-in entry: text, type, checked flag, coins.
 */
package com.dradenex.panda.bean;

public class SignCheckBean {
    public String info;
    public int type;
    public boolean checked=false;
    public int coinNumber;
}
