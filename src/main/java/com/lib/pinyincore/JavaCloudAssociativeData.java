package com.lib.pinyincore;

/**
 * Cloud predictions for the text that precedes them.
 */
public class JavaCloudAssociativeData {
    public String m_precedingText;
    public JavaCloudAssociativeItem[] m_itemArr;
}
