package com.dradenex.myinput.pinyin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.dradenex.myinput.pinyin.keyboardsymbol.EnKeyboardSymbol;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard layout read from res/xml/skb_*.xml:
 * {@code <keyboard><row><key code label hint width repeat column/><keys chars/></row>...</keyboard>}.
 * {@code <keys chars="qwe"/>} makes one key per character (letters and digits get their Android key
 * codes), a key with neither code nor label is a gap, and gaps marked column="true" leave room for
 * the T9 syllable column. Widths are shares of the row, rows share the height evenly.
 */
public class SoftKeyboard {
    private final List<List<SoftKey>> mRows = new ArrayList<>();
    private final List<SoftKey> mKeys = new ArrayList<>();
    private final List<SoftKey> mColumnGaps = new ArrayList<>();
    private final Rect mColumn = new Rect();
    private int mKeyYMargin;

    static SoftKeyboard load(Context context, int layoutId) {
        SoftKeyboard kb = new SoftKeyboard();
        List<SoftKey> row = null;
        XmlResourceParser p = context.getResources().getXml(layoutId);
        try {
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("row".equals(p.getName())) {
                    row = new ArrayList<>();
                    kb.mRows.add(row);
                } else if ("keys".equals(p.getName())) {
                    for (char c : p.getAttributeValue(null, "chars").toCharArray()) {
                        row.add(kb.add(charKey(c)));
                    }
                } else if ("key".equals(p.getName())) {
                    String code = p.getAttributeValue(null, "code");
                    String width = p.getAttributeValue(null, "width");
                    SoftKey key = new SoftKey(code == null ? 0 : Integer.parseInt(code), p.getAttributeValue(null, "label"),
                            p.getAttributeValue(null, "hint"), false, "true".equals(p.getAttributeValue(null, "repeat")),
                            width == null ? 1f : Float.parseFloat(width));
                    row.add(kb.add(key));
                    if ("true".equals(p.getAttributeValue(null, "column"))) {
                        kb.mColumnGaps.add(key);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad keyboard layout " + context.getResources().getResourceName(layoutId), e);
        } finally {
            p.close();
        }
        return kb;
    }

    private static SoftKey charKey(char c) {
        String symbol = EnKeyboardSymbol.getSymbol(c);
        int code = c >= 'a' && c <= 'z' ? KeyEvent.KEYCODE_A + c - 'a'
                : c >= '0' && c <= '9' ? KeyEvent.KEYCODE_0 + c - '0' : 0;
        return new SoftKey(code, String.valueOf(c), symbol, symbol != null, false, 1f);
    }

    private SoftKey add(SoftKey key) {
        if (!key.isSpacer()) {
            mKeys.add(key);
        }
        return key;
    }

    /**
     * Places every key in a width x height area; keys keep the whole cell, the margins are only left
     * out when they are drawn.
     */
    void layout(int width, int height, int keyYMargin) {
        mKeyYMargin = keyYMargin;
        mColumn.setEmpty();
        int rows = mRows.size();
        for (int r = 0; r < rows; r++) {
            List<SoftKey> row = mRows.get(r);
            float total = 0;
            for (SoftKey k : row) {
                total += k.mWidth;
            }
            float x = 0;
            for (SoftKey k : row) {
                k.mLeft = Math.round(x * width / total);
                x += k.mWidth;
                k.mRight = Math.round(x * width / total);
                k.mTop = height * r / rows;
                k.mBottom = height * (r + 1) / rows;
            }
        }
        for (SoftKey k : mColumnGaps) {
            mColumn.union(k.mLeft, k.mTop, k.mRight, k.mBottom);
        }
    }

    List<SoftKey> getKeys() {
        return mKeys;
    }

    SoftKey getKey(int x, int y) {
        for (SoftKey k : mKeys) {
            if (x >= k.mLeft && x < k.mRight && y >= k.mTop && y < k.mBottom) {
                return k;
            }
        }
        return null;
    }

    boolean hasColumn() {
        return !mColumnGaps.isEmpty();
    }

    /** Where the syllable column goes, once laid out. */
    Rect getColumnRect() {
        return mColumn;
    }

    public int getKeyYMargin() {
        return mKeyYMargin;
    }
}
