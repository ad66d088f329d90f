/*
 * Mutable event holding the current KeyboardTask, or null, for EventBus subscribers.
 */
package com.dradenex.myinput.pinyin.gold;

import common.support.model.KeyboardTask;

public class KeyBoardTaskEvent {
    public KeyboardTask keyboardTask;

    public KeyBoardTaskEvent() {
    }
}
