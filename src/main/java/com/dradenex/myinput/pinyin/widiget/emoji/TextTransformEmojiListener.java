package com.dradenex.myinput.pinyin.widiget.emoji;

/**
 * What the text-to-emoji bar asks of the keyboard.
 */
public interface TextTransformEmojiListener {
    String[] geTextToEmojiFromCore(String text);

    String[] getEmojiToTextFromCore(String emoji);

    /** Replaces the editor's text with the shown result. */
    void onClickSend(String text);

    void closeEmojiWidget();

    /** The user wants to pick another conversion. */
    void changeEmojiMode();
}
