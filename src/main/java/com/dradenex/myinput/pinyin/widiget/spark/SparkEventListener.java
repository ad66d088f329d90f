package com.dradenex.myinput.pinyin.widiget.spark;

import android.widget.ImageView;

/**
 * Told what a SparkButton does: a tap taken, and the start and end of its animations.
 */
public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
