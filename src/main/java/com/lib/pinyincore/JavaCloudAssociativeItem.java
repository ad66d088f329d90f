package com.lib.pinyincore;

/**
 * One predicted word, read from the cloud reply's "cands" list.
 */
public class JavaCloudAssociativeItem {
    public String m_text;
}
