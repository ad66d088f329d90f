package com.dradenex.myinput.pinyin;

import android.content.Context;

import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;

/**
 * Hands choices made outside the keyboard to the service: a picked choice, and the toolbar buttons,
 * which open the settings, keyboard-mode and weather pop-ups, and the picture (expression) requests.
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

    /** Toolbar picture button: the recently used and fixed pictures. */
    public void onKBEmotion() {
        mIme.expressionService.requestDataFixed(null);
    }

    /** The edited text changed: the text-to-emoji bar converts it again, and pictures follow it while switched on. */
    public void onTextChange() {
        mIme.notifyEmojiWidgetTextChange();
        if (Settings.getSetting("setting_expression")) {
            showExpress();
        }
    }

    /** Candidate bar picture button: pictures for the edited text. */
    public void showExpress() {
        mIme.expressionService.setKeyWordAndRequestData(InputServiceHelper.getCurrentEditText(mIme.getWrapperInputConnection()), null);
    }

    /** Expression panel: not part of the keyboard yet. */
    public void setShowExpression() {
    }

    /** The keyboard was hidden: the pictures shown go, unless they are to be kept. */
    public void resetInfo(boolean keepExpression) {
        if (!keepExpression) {
            mIme.expressionService.clearData();
        }
    }

    /** Text-to-emoji widget: not part of the keyboard yet. */
    public void setWordEmotionOpenStatus(boolean open) {
    }
}
