package com.dradenex.myinput.pinyin.dict;

/**
 * A dictionary made from the user's own data on the server; cikuUrl is where its zip is fetched.
 */
public class PersonalDict {
    public String cikuUrl;
}
