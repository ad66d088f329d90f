/*
 * Callback that the send widget fires when the user asks to record again.
 */
package com.dradenex.myinput.voice;

public interface RetryRecordAction {
    void onRetryAction();
}
