package com.dradenex.myinput.pinyin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.symbolkb.SymbolKBHelper;

/**
 * Chooses the soft keyboard: Chinese (26-key or T9, as KeyboardManager keeps it), English, number
 * or symbol, from the editor's input type, the language the user left the keyboard in and the mode
 * keys. Mode keys carry negative codes; number and symbol layouts return to the text layout they
 * were opened from. No status icon is shown, so every request answers 0.
 */
public class InputModeSwitcher {
    /** Chinese 26-key pinyin; letters reach the engine as characters. */
    public static final int MODE_SKB_CHINESE = 0x11000000;
    public static final int MODE_SKB_CHINESE_T9 = 0x61000000;
    public static final int MODE_SKB_CHINESE_HW = 0x71000000;
    public static final int MODE_SKB_ENGLISH = 0x12000000;
    public static final int MODE_SKB_NUMBER = 0x30000000;
    public static final int MODE_SKB_SYMBOL = 0x40000000;
    private static final int MASK_LANGUAGE = 0x0f000000;
    private static final int LANGUAGE_CHINESE = 0x01000000;

    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_LANGUAGE = -2;
    public static final int KEYCODE_NUMBER_SYMBOL = -4;
    public static final int KEYCODE_NUMBER = -7;
    public static final int KEYCODE_RETYPE = -8;
    public static final int KEYCODE_SYMBOL = -9;
    public static final int KEYCODE_BACK = -10;

    private static final int SHIFT_OFF = 0;
    private static final int SHIFT_ONCE = 1;
    private static final int SHIFT_LOCKED = 2;

    private final PinyinIME mIme;
    private int mInputMode = MODE_SKB_CHINESE;
    private int mTextMode = MODE_SKB_CHINESE;
    private int mShift = SHIFT_OFF;
    private boolean mEnglish;
    private boolean mEnterNormal = true;
    private String mEnterLabel;

    public InputModeSwitcher(PinyinIME ime) {
        mIme = ime;
    }

    public int getInputMode() {
        return mInputMode;
    }

    public boolean isChineseText() {
        return (mInputMode & MASK_LANGUAGE) == LANGUAGE_CHINESE;
    }

    public boolean isChineseTextWithSkb() {
        return isChineseText();
    }

    public boolean isEnglishWithSkb() {
        return mInputMode == MODE_SKB_ENGLISH;
    }

    public boolean isEnglishUpperCaseWithSkb() {
        return isEnglishWithSkb() && mShift != SHIFT_OFF;
    }

    /**
     * The English layout types letters straight into the editor (EnglishInputProcessor); no layout
     * composes English words through the engine.
     */
    public boolean isEnglishWord() {
        return false;
    }

    public boolean isHWWithSkb() {
        return mInputMode == MODE_SKB_CHINESE_HW;
    }

    /** The Enter key types a new line rather than an editor action. */
    public boolean isEnterNoramlState() {
        return mEnterNormal;
    }

    String getEnterLabel() {
        return mEnterLabel;
    }

    public boolean changeEnglishUpper() {
        if (mShift != SHIFT_OFF) {
            return false;
        }
        mShift = SHIFT_ONCE;
        return true;
    }

    public boolean changeEnglishLower() {
        if (mShift != SHIFT_ONCE) {
            return false;
        }
        mShift = SHIFT_OFF;
        return true;
    }

    public boolean isChineseT9AndQWERTYMode(int kbMode) {
        return kbMode == KeyBoardMode.QUERTY_KEYBOARD_MODE || kbMode == KeyBoardMode.T9_KEYBOARD_MODE
                || kbMode == KeyBoardMode.QUERTY_DIGITAL_MODE;
    }

    public boolean isNotChineseT9AndQWERTYMode(int kbMode) {
        return !isChineseT9AndQWERTYMode(kbMode);
    }

    public boolean isWBMode(int kbMode) {
        return kbMode == KeyBoardMode.WB_KEYBOARD_MODE;
    }

    public boolean isStrokes(int kbMode) {
        return kbMode == KeyBoardMode.SK_KEYBOARD_MODE;
    }

    /** Keys that act without changing the layout: the T9 retype key, which drops the pinyin, and the Chinese symbol key, which opens the symbol panel. */
    public boolean isFuncationKey(int keyCode, ChoiceNotifier choiceNotifier, SkbContainer skbContainer) {
        if (keyCode == KEYCODE_SYMBOL && isChineseText()) {
            SymbolKBHelper.getInstance().setContext(mIme, mIme, choiceNotifier, skbContainer);
            SymbolKBHelper.getInstance().showOrDismissSymbolKB();
            return true;
        }
        return keyCode == KEYCODE_RETYPE;
    }

    public int switchModeForUserKey(int keyCode) {
        switch (keyCode) {
            case KEYCODE_SHIFT:
                mShift = (mShift + 1) % 3;
                break;
            case KEYCODE_LANGUAGE:
                mEnglish = !isEnglishWithSkb();
                KeyboardManager.getInstance().changeEnglishMode(mEnglish);
                mShift = SHIFT_OFF;
                mInputMode = mTextMode = textMode();
                break;
            case KEYCODE_NUMBER:
            case KEYCODE_SYMBOL:
                if (!isNumberOrSymbol()) {
                    mTextMode = mInputMode;
                }
                mInputMode = keyCode == KEYCODE_NUMBER ? MODE_SKB_NUMBER : MODE_SKB_SYMBOL;
                break;
            case KEYCODE_NUMBER_SYMBOL:
                mInputMode = mInputMode == MODE_SKB_NUMBER ? MODE_SKB_SYMBOL : MODE_SKB_NUMBER;
                break;
            case KEYCODE_BACK:
                mInputMode = mTextMode;
                break;
            default:
                break;
        }
        return 0;
    }

    /** A one-shot shift falls back to lower case after one key. */
    public int requestBackToPreviousSkb() {
        if (mShift == SHIFT_ONCE) {
            mShift = SHIFT_OFF;
        }
        return 0;
    }

    boolean isSkbSticky() {
        return !isEnglishWithSkb() || mShift != SHIFT_ONCE;
    }

    /** Takes up the language the user last typed in. */
    public void switchLanguageWithHkb() {
        mEnglish = KeyboardManager.getInstance().isEnglishMode();
    }

    /**
     * Number-like fields get the number layout, e-mail, address and password fields the English
     * one, every other field the text layout.
     */
    public int requestInputWithSkb(EditorInfo editorInfo) {
        mShift = SHIFT_OFF;
        mTextMode = textMode();
        int type = editorInfo == null ? InputType.TYPE_CLASS_TEXT : editorInfo.inputType;
        int variation = type & InputType.TYPE_MASK_VARIATION;
        switch (type & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
                mInputMode = MODE_SKB_NUMBER;
                break;
            case InputType.TYPE_CLASS_TEXT:
                boolean latin = variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                mInputMode = latin ? MODE_SKB_ENGLISH : mTextMode;
                break;
            default:
                mInputMode = mTextMode;
                break;
        }
        prepareToggleStates(true);
        return 0;
    }

    /** Names the Enter key after the editor's action ("搜索", "发送", ...). */
    public void prepareToggleStates(boolean needSkb) {
        EditorInfo info = mIme.getCurrentInputEditorInfo();
        int action = info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        String[] labels = mIme.getResources().getStringArray(R.array.ime_enter_labels);
        mEnterLabel = labels[action < labels.length ? action : EditorInfo.IME_ACTION_DONE];
        mEnterNormal = action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE;
    }

    /** After the keyboard kind (KeyboardManager) changed: back to its Chinese or English layout. */
    public void switchKeyBoardMode(int kbMode) {
        mEnglish = KeyboardManager.getInstance().isEnglishMode();
        mShift = SHIFT_OFF;
        mInputMode = mTextMode = textMode();
    }

    /** The R.xml layout of the current mode. */
    int getSkbLayout() {
        switch (mInputMode) {
            case MODE_SKB_CHINESE_T9:
                return R.xml.skb_t9;
            case MODE_SKB_ENGLISH:
                return KeyboardManager.getInstance().isOpenQuertyNumber() ? R.xml.skb_english_number : R.xml.skb_english;
            case MODE_SKB_NUMBER:
                return R.xml.skb_number;
            case MODE_SKB_SYMBOL:
                return R.xml.skb_symbol;
            default:
                return R.xml.skb_qwerty;
        }
    }

    private boolean isNumberOrSymbol() {
        return mInputMode == MODE_SKB_NUMBER || mInputMode == MODE_SKB_SYMBOL;
    }

    private int textMode() {
        if (mEnglish) {
            return MODE_SKB_ENGLISH;
        }
        return KeyboardManager.getInstance().getKeyBoardMode(mIme) == KeyBoardMode.T9_KEYBOARD_MODE
                ? MODE_SKB_CHINESE_T9 : MODE_SKB_CHINESE;
    }
}
