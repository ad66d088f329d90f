package com.dradenex.myinput.pinyin.dwsdk;

import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine answer: the candidates, the T9 syllables, the pinyin being composed and the text the
 * engine released for commit.
 */
public class InputCandidate {
    public List<JavaCandidateData> dataList = new ArrayList<>();
    public List<String> syllableList = new ArrayList<>();
    public List<JavaCandidateData> singleWordList = new ArrayList<>();
    public String composingString;
    public String commitString;
}
