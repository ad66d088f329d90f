package com.norvotro.ui;

/**
 * Taps on the fast-reply palette: a phrase (with the lock state), the add and the edit buttons.
 */
public interface FastReplyItemClick {
    void onItemClick(String text, boolean isLocked);

    void onAddPhraseClick();

    void onEditPhraseClick();
}
