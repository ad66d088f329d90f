/*
 * start drives WaveProgress.setWaveShift from 0 to 1 linearly every 1500 ms, repeating forever, so
 * the waves move one wave length per cycle until cancel is called. doAnim is separate: it plays a
 * one-off 800 ms rotation shake on any view.
 */
package com.dradenex.myinput.pinyin.widiget.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs the waves of a WaveProgress, and shakes a view to draw the eye to it.
 */
public class WaveHelper {
    private final WaveProgress mWaveView;
    private ValueAnimator mAnimator;

    public WaveHelper(WaveProgress waveView) {
        mWaveView = waveView;
    }

    public void start() {
        // Cancels first so a second start call never leaves an earlier endless animator running.
        cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> mWaveView.setWaveShift((float) a.getAnimatedValue()));
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void doAnim(View view) {
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 15f, -10f, 10f, 0f);
        shake.setDuration(800);
        shake.start();
    }
}
