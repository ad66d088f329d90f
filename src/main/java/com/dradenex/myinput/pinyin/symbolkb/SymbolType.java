/*
 * A source-only marker whose two int constants tell English symbols from Chinese ones.
 */
package com.dradenex.myinput.pinyin.symbolkb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SymbolType {

    int symbol_type_en = 0;
    int symbol_type_cn = 1;

}
