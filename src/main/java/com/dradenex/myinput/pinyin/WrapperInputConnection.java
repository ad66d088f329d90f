/*
 * Wraps whichever InputConnection the PinyinIME service currently holds and forwards each
 * InputConnection call to it, so keyboard code can write through one object that never goes stale.
 * Each method asks the service for its current connection on every call and falls back to false,
 * null or 0 when none is bound. Some write paths are changed on the way. While expressionService's
 * getExpressionModel() flag is false, deletions, composing text, commits and up key events go to
 * expressionService. Text sent to an editor that InputServiceHelper reports as a game app gets a
 * 16 dip AbsoluteSizeSpan. Deletes and commits also set flags on the shared
 * InputEveryStatusMananger singleton.
 */
package com.dradenex.myinput.pinyin;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;

/**
 * Delegates every InputConnection method. Its only state is the service reference, so one instance
 * can serve any number of editor sessions.
 */
public class WrapperInputConnection implements InputConnection {

    /**
     * Supplies the live connection, the EditorInfo used for the game-app check, and the
     * expressionService that can take over deletes and commits. It is set once in the constructor
     * and never null-checked, so a null service makes every call throw.
     */
    private PinyinIME inputMethodService;

    public WrapperInputConnection(PinyinIME inputMethodService) {
        this.inputMethodService = inputMethodService;
    }




    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        // The connection is fetched on each call rather than cached because the service swaps it
        // as editors gain and lose focus. Null means no editor is bound, and the read then returns
        // null instead of throwing.
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getTextBeforeCursor(n, flags);
        }
        return null;
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getTextAfterCursor(n, flags);
        }
        return null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getSelectedText(flags);
        }
        return null;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getCursorCapsMode(reqModes);
        }
        // With no editor bound the caps mode is 0, so no capitalisation flags are requested.
        return 0;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getExtractedText(request, flags);
        }
        return null;
    }

    /**
     * When getExpressionModel() is false, the deletion is applied to the expression search box and
     * false is returned without touching the editor. Otherwise isDeleteText is marked before
     * forwarding.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {

        //表情不用输入法搜索监听
        if(!inputMethodService.expressionService.getExpressionModel()) {
            inputMethodService.expressionService.deleteSearchEditeText();
            return false;
        }
        // Set before the connection check, so the flag is raised even when no editor is bound and
        // nothing is deleted.
        InputEveryStatusMananger.getInstance().isDeleteText = true;
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingText(beforeLength, afterLength);
        }
        return false;
    }
    /**
     * Routes the same way as deleteSurroundingText but leaves isDeleteText untouched, so deletions
     * through this path are not recorded in that flag.
     */
    public boolean deleteVoiceText(int beforeLength, int afterLength) {

        //表情不用输入法搜索监听
        if(!inputMethodService.expressionService.getExpressionModel()) {
            inputMethodService.expressionService.deleteSearchEditeText();
            return false;
        }

        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingText(beforeLength, afterLength);
        }
        return false;
    }

    /**
     * Unlike deleteSurroundingText, this path skips the search box check and the isDeleteText
     * flag. It counts lengths in code points, so a surrogate pair counts as one.
     */
    @Override
    @TargetApi(24)
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }
        return false;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // While getExpressionModel() is false, composing text is dropped and the editor keeps its
        // previous composing region.
        if(!this.inputMethodService.expressionService.getExpressionModel()){
            return false;
        }
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            // The game-app check runs on every call against the current EditorInfo, so the span
            // decision follows whichever editor is active now.
            if (InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
                //提交给游戏的文字加上字体大小
                SpannableString spanString = new SpannableString(text);
                // The second argument true makes the size 16 density-independent pixels rather
                // than raw pixels. The span covers the whole string and is exclusive at both ends,
                // so text inserted at its edges later does not take on the size.
                AbsoluteSizeSpan sizeSpan =new AbsoluteSizeSpan(16,true);
                spanString.setSpan(sizeSpan,0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return inputConnection.setComposingText(spanString, newCursorPosition);
            } else {
                return inputConnection.setComposingText(text, newCursorPosition);
            }
        }
        return false;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.setComposingRegion(start, end);
        }
        return false;
    }

    @Override
    public boolean finishComposingText() {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.finishComposingText();
        }
        return false;
    }

    /**
     * Not part of InputConnection. In a game app, any character other than newline is committed as
     * sized text. A newline, and every character for other apps, goes to the service's own
     * sendKeyChar.
     */
    public void sendKeyChar(char charText) {
        // Raised before the branch, so it is set even when no connection exists and nothing is
        // sent.
        InputEveryStatusMananger.getInstance().isCommitScreen = true;
        if (charText != '\n' && InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
            InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
            if (inputConnection != null) {
                //提交给游戏的文字加上字体大小
                SpannableString spanString = new SpannableString(String.valueOf(charText));
                AbsoluteSizeSpan sizeSpan =new AbsoluteSizeSpan(16,true);
                spanString.setSpan(sizeSpan,0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Calls the underlying connection directly, so this path skips commitText's search
                // box diversion and clearPreInputStr. Cursor position 1 puts the cursor after the
                // single character.
                inputConnection.commitText(spanString, 1);
            }
        } else {
            //系统处理
            this.inputMethodService.sendKeyChar(charText);
        }
    }

    /**
     * The steps run in this order: the status updates, then the empty check, then the search box,
     * then the editor with or without the size span.
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Both status updates run before validation, so even an empty or null commit clears the
        // stored pre-input string and sets isCommitScreen.
        InputEveryStatusMananger.getInstance().clearPreInputStr();
        InputEveryStatusMananger.getInstance().isCommitScreen = true;
        try {
            if (!TextUtils.isEmpty(text) && text != null) {

                // In search mode the text goes into the search box instead of the editor
                if(inputMethodService.expressionService.editSearchTextIfSearchModel(text.toString())){
                    // The search box consumed the text, so the editor is left unchanged and false
                    // tells the caller nothing was committed there.
                    return false;
                }
                InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
                if (inputConnection != null) {
                    if (InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
                        //提交给游戏的文字加上字体大小
                        SpannableString spanString = new SpannableString(text);
                        AbsoluteSizeSpan sizeSpan =new AbsoluteSizeSpan(16,true);
                        spanString.setSpan(sizeSpan,0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return inputConnection.commitText(spanString, newCursorPosition);
                    } else {
                        return inputConnection.commitText(text, newCursorPosition);
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any exception from the search box or the editor connection is swallowed. The caller then
        // gets the same false as for empty text or a missing connection.
        return false;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitCompletion(text);
        }
        return false;
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitCorrection(correctionInfo);
        }
        return false;
    }

    @Override
    public boolean setSelection(int start, int end) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.setSelection(start, end);
        }
        return false;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.performEditorAction(editorAction);
        }
        return false;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.performContextMenuAction(id);
        }
        return false;
    }

    /**
     * Begin and end each look up the connection separately, so they pair up only if the same
     * editor stays bound between the two calls.
     */
    @Override
    public boolean beginBatchEdit() {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.beginBatchEdit();
        }
        return false;
    }

    @Override
    public boolean endBatchEdit() {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.endBatchEdit();
        }
        return false;
    }

    /**
     * Only ACTION_UP events are inspected; down events and other actions are forwarded unchanged.
     * A null event throws on the first line.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // With getExpressionModel() false, an up event for delete or back removes text from
            // the search box, and an up enter runs the search action. Both return false without
            // reaching the editor.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL || event.getKeyCode() == KeyEvent.KEYCODE_BACK) && !inputMethodService.expressionService.getExpressionModel()) {
                inputMethodService.expressionService.deleteSearchEditeText();
                return false;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER  && !inputMethodService.expressionService.getExpressionModel()) {
                inputMethodService.expressionService.onActionSearch();
                return false;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Otherwise an up delete marks isDeleteText before the event is forwarded,
                // matching deleteSurroundingText.
                InputEveryStatusMananger.getInstance().isDeleteText = true;
            }
        }
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.sendKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.clearMetaKeyStates(states);
        }
        return false;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.reportFullscreenMode(enabled);
        }
        return false;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.performPrivateCommand(action, data);
        }
        return false;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.requestCursorUpdates(cursorUpdateMode);
        }
        return false;
    }

    /**
     * Returns the bound connection's handler, or null when no editor is bound.
     */
    @Override
    @TargetApi(24)
    public Handler getHandler() {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getHandler();
        }
        return null;
    }

    /**
     * With no connection bound, closing does nothing.
     */
    @Override
    @TargetApi(24)
    public void closeConnection() {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.closeConnection();
        }
    }

    /**
     * Forwards rich content unchanged. Unlike commitText, it is never sent to the search box and
     * does not touch the status flags.
     */
    @Override
    @TargetApi(25)
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle opts) {
        InputConnection inputConnection = this.inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitContent(inputContentInfo,flags,opts);
        }
        return false;
    }
}
