/*
 * Types through ImeHost on the 26-key and nine-key layouts and checks the composing text, the
 * candidates and what the EditText ends up holding. The tests cover English mode, backspace, space
 * and enter, the number and symbol layouts, and the layout chosen by the field's input type. Each
 * test builds its own ImeHost, so the mode it names is saved before the service starts.
 */
package com.dradenex.myinput.pinyin;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.dradenex.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Typing pinyin into Chinese text, through PinyinIME as an editor hosts it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    /**
     * Multi-line lets the enter key, code 66, put a newline into the text.
     */
    private static final int MULTI_LINE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    @Test
    public void nihaoOn26KeysCommitsNiHao() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("n i h a o");
        assertEquals("ni'hao", h.composing());
        assertEquals("你好", h.candidates().get(0));
        h.pick(0);
        assertEquals("你好", h.text());
    }

    @Test
    public void nineKeysPickSyllableThenCandidate() {
        ImeHost h = new ImeHost(KeyBoardMode.T9_KEYBOARD_MODE);
        // 6 4 4 2 6 spells nihao on nine keys, and the syllable column also offers mi; choosing it
        // narrows the candidates to ones starting with 米.
        h.type("6 4 4 2 6");
        RecyclerView column = h.ime.mSkbContainer.findViewById(R.id.skb_syllable_list);
        List<String> syllables = ReflectionHelpers.getField(column.getAdapter(), "syllableList");
        assertTrue(syllables.toString(), syllables.contains("mi"));
        column.findViewHolderForAdapterPosition(syllables.indexOf("mi")).itemView.performClick();
        h.layout();
        assertTrue(h.composing(), h.composing().startsWith("mi"));
        assertEquals('米', h.candidates().get(0).charAt(0));
        h.pick(0);
        assertEquals('米', h.text().charAt(0));
        assertEquals("", h.composing());
    }

    @Test
    public void englishModeTypesLetters() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.press("中/英");
        // ⇧ capitalises only the next letter, so h i gives Hi.
        h.type("⇧ h i , o k");
        assertEquals("Hi,ok", h.text());
        assertEquals("", h.composing());
    }

    @Test
    public void backspaceInComposingThenInEditor() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("n i");
        h.pick(0);
        // After 你 is committed, backspace removes composing letters first (hao becomes ha, then
        // two more empty it), and only the next ⌫ reaches the editor.
        h.type("h a o ⌫");
        assertEquals("ha", h.composing());
        h.type("⌫ ⌫");
        assertEquals("", h.composing());
        assertEquals("你", h.text());
        h.press("⌫");
        assertEquals("", h.text());
    }

    @Test
    public void spaceAndEnterWithNothingComposed() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE, MULTI_LINE);
        // With nothing composed, 空格 commits a space and #66 a newline.
        h.type("空格 #66");
        assertEquals(" \n", h.text());
    }

    @Test
    public void numbersAndSymbolsAndBack() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE);
        h.type("123 1 2");
        // The key with code -4 is pressed by its code; 返回 then goes back to the pinyin layout,
        // where n starts composing.
        h.press("#-4");
        h.type("？ 返回 n");
        assertEquals("12？", h.text());
        assertEquals("n", h.composing());
    }

    @Test
    public void composingKeysSeparatorSpaceAndEnter() {
        ImeHost h = new ImeHost(KeyBoardMode.QUERTY_KEYBOARD_MODE, MULTI_LINE);
        // 分词 inserts the separator; the leading one adds nothing, and the one between xi and an
        // keeps xian from reading as one syllable.
        h.type("分词 x i 分词 a n");
        assertEquals("xi'an", h.composing());
        assertEquals("西安", h.candidates().get(0));
        h.press("空格");
        // Enter commits the raw letters nihao rather than a candidate.
        h.type("n i h a o #66");
        assertEquals("西安nihao", h.text());
        assertEquals("", h.composing());
    }

    @Test
    public void fieldTypeChoosesLayout() {
        ImeHost h = new ImeHost(KeyBoardMode.T9_KEYBOARD_MODE, InputType.TYPE_CLASS_PHONE);
        // TYPE_CLASS_PHONE gives skb_number although the saved mode is nine-key; an email field
        // gives skb_english_number, and plain multi-line text brings back the saved skb_t9.
        assertEquals(R.xml.skb_number, h.ime.mSkbContainer.getSkbLayout());
        EditorInfo field = new EditorInfo();
        field.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        h.ime.onStartInputView(field, false);
        assertEquals(R.xml.skb_english_number, h.ime.mSkbContainer.getSkbLayout());
        field.inputType = MULTI_LINE;
        h.ime.onStartInputView(field, false);
        assertEquals(R.xml.skb_t9, h.ime.mSkbContainer.getSkbLayout());
    }
}
