package com.lib.pinyincore;

/**
 * One candidate as the engine hands it out. A candidate made outside the engine keeps m_type 99
 * (committed as its own text) and m_srcDictId -1 (no dictionary).
 */
public class JavaCandidateData {
    public String m_text;
    public int m_index;
    public int m_type = 99;
    public int m_srcDictId = -1;
    public String m_srcDictName;
    public int m_pyType;
    public boolean m_isIntelligentCorrect;
}
