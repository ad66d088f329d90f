package com.lib.pinyincore;

/**
 * Cloud conversion result: hz/py/opy is the best word with its pinyin and display pinyin, hz1/py1/opy1
 * the second one; counter echoes the request counter.
 */
public class Cloud {
    public String counter;
    public String hz;
    public String hz1;
    public String py;
    public String py1;
    public String opy;
    public String opy1;
    public int tp;
}
