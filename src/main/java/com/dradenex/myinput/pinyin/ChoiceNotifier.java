package com.dradenex.myinput.pinyin;

import android.content.Context;

import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;

/**
 * Hands choices made outside the keyboard to the service: a picked choice, and the toolbar buttons,
 * which open the settings, keyboard-mode and weather pop-ups. The expression panel is not part of
 * the keyboard yet, so its notifications are not acted on.
 */
public class ChoiceNotifier {
    private final PinyinIME mIme;

    public ChoiceNotifier(PinyinIME ime, Context context) {
        mIme = ime;
    }

    /**
     * @param choiceId index of the picked choice, -1 when a key ended the choosing
     */
    public void onClickChoice(int choiceId) {
        if (choiceId >= 0) {
            mIme.onChoiceTouched(choiceId);
        }
    }

    public void onKBSetting() {
        InputMethodPopHelper.getInstance().showOrDismissSettingPop();
    }

    public void onKBModeChange() {
        InputMethodPopHelper.getInstance().showKBModePw();
    }

    public void onWeather() {
        InputMethodPopHelper.getInstance().showOrDismissWeatherPop();
    }

    /** Expression panel: not part of the keyboard yet. */
    public void onKBEmotion() {
    }

    /** The edited text changed: the text-to-emoji bar converts it again (expression suggestions are not part of the keyboard yet). */
    public void onTextChange() {
        mIme.notifyEmojiWidgetTextChange();
    }

    /** Expression panel: not part of the keyboard yet. */
    public void showExpress() {
    }

    /** Expression panel: not part of the keyboard yet. */
    public void setShowExpression() {
    }

    /** Expression panel: not part of the keyboard yet. */
    public void resetInfo(boolean keepExpression) {
    }

    /** Text-to-emoji widget: not part of the keyboard yet. */
    public void setWordEmotionOpenStatus(boolean open) {
    }
}
