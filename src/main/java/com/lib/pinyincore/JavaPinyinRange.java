package com.lib.pinyincore;

/**
 * A stretch of the typed keys: start index and key count.
 */
public class JavaPinyinRange {
    public int m_start;
    public int m_length;
}
