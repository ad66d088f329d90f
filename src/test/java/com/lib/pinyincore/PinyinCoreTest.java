/*
 * JUnit tests of the static PinyinCore engine, run without Android. setUp must get true from
 * CoreInit3, then selects keyboard mode 0 and clears the context. type resets the composition,
 * feeds each character through CoreProcessKey and returns up to 40 candidate texts from index 0.
 * Tests read the compose string and results after type, relying on the engine keeping state
 * between calls.
 */
package com.lib.pinyincore;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The engine's rules: how keys split into syllables and in what order candidates come. */
public class PinyinCoreTest {

    @Before
    public void setUp() {
        assertTrue(PinyinCore.CoreInit3(null, 0, true, 0, null));
        PinyinCore.CoreSwitchKeyboardMode(0);
        PinyinCore.CoreClearContext();
    }

    private static List<String> type(String keys) {
        PinyinCore.CoreReset();
        for (char c : keys.toCharArray()) {
            PinyinCore.CoreProcessKey(c, 0, 0);
        }
        List<String> words = new ArrayList<>();
        for (JavaCandidateData d : PinyinCore.CoreGetCandidateArray(0, 40)) {
            words.add(d.m_text);
        }
        return words;
    }

    @Test
    public void keysSplitIntoSyllables() {
        assertEquals("你好", type("nihao").get(0));
        assertEquals("ni'hao", PinyinCore.CoreGetComposeString());
        assertEquals("中国", type("zhongguo").get(0));
        assertEquals("zhong'guo", PinyinCore.CoreGetComposeString());
        // Without an apostrophe xian stays one syllable; a typed apostrophe forces the xi'an
        // split.
        type("xian");
        assertEquals("xian", PinyinCore.CoreGetComposeString());
        assertEquals("西安", type("xi'an").get(0));
        assertEquals("xi'an", PinyinCore.CoreGetComposeString());
        assertTrue(type("nh").contains("你好"));
        // with correction on, initials alone stay an abbreviation: hs is not read as sh
        assertTrue(type("hs").contains("还是"));
        // Mode 1 reads phone-pad digits (6 mno, 4 ghi, 2 abc), so 64426 can spell ni'hao, and a
        // letter key is refused.
        PinyinCore.CoreSwitchKeyboardMode(1);
        assertEquals("你好", type("64426").get(0));
        assertEquals("ni'hao", PinyinCore.CoreGetComposeString());
        assertFalse(PinyinCore.CoreProcessKey('a', 0, 0));
    }

    @Test
    public void candidatesComeByUseAndPartialPicksKeepComposing() {
        List<String> de = type("de");
        assertEquals("的", de.get(0));
        List<String> shiji = type("shiji");
        String second = shiji.get(1);
        // Picking the second candidate commits it whole, and the next identical input ranks it
        // first.
        PinyinCore.CoreSelectCandidate(1);
        assertTrue(PinyinCore.CoreCanSendInputResult());
        assertEquals(second, PinyinCore.CoreGetInputResult());
        assertEquals(second, type("shiji").get(0));

        type("nihao");
        // 你 covers only ni, so hao keeps composing and nothing can be sent until the next pick.
        PinyinCore.CoreSelectCandidate(type("nihao").indexOf("你"));
        assertFalse(PinyinCore.CoreCanSendInputResult());
        assertEquals("你hao", PinyinCore.CoreGetComposeString());
        PinyinCore.CoreSelectCandidate(0);
        assertEquals("你好", PinyinCore.CoreGetInputResultAndMakeRecommendCandidates(""));
        type("shijie");
        PinyinCore.CoreSelectCandidate(0);
        assertEquals("世界", PinyinCore.CoreGetInputResult());
        // After 你好 and then 世界 were committed, recommending from 你好 puts 世界 first.
        PinyinCore.CoreMakeRecommendCandidates("你好");
        assertEquals("世界", PinyinCore.CoreGetCandidateData(0).m_text);
    }
}
