/*
 * Holds the ciphered, short and plain forms of one product link.
 */
package com.dradenex.shopping.bean;

public class GoodsLinkBean {
    public String cipherLink;//密文链接
    public String shortLink;//短链
    public String clearLink;//明文链接

}
