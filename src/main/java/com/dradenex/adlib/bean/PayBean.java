/*
 * Pairs a boolean flag with an integer amount and has no logic of its own.
 */
package com.dradenex.adlib.bean;

public class PayBean {
    public boolean flag;
    public int amount;
}
