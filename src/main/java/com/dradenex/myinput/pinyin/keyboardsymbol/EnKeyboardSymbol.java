package com.dradenex.myinput.pinyin.keyboardsymbol;

import java.util.HashMap;
import java.util.Map;

/**
 * The symbol a long press on a letter of the 26-key layouts types: the top row gives the digits,
 * the two rows below common symbols.
 */
public class EnKeyboardSymbol {
    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
    private static final String SYMBOLS = "1234567890@#$%&*-+=_\"':;!?";
    private static final Map<Character, String> SYMBOL_MAP = new HashMap<>();

    public static synchronized void initSymbolMap() {
        for (int i = 0; i < LETTERS.length(); i++) {
            SYMBOL_MAP.put(LETTERS.charAt(i), String.valueOf(SYMBOLS.charAt(i)));
        }
    }

    /** The symbol for a letter, null before initSymbolMap or for other characters. */
    public static synchronized String getSymbol(char letter) {
        return SYMBOL_MAP.get(letter);
    }
}
