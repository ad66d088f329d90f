package com.dradenex.myinput.pinyin.widiget.spark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenex.inputmethod.R;

/**
 * The coin of the typing ring. Display status 0 shows a coin, 1 a coin box, 2 a red packet.
 * Checked means the ring is full and the coin waits to be taken: it is shown bright, grey otherwise.
 */
public class SparkButton extends ImageView {
    /** True while the taking animation runs; taps and typing leave the coin alone meanwhile. */
    public boolean isRunningGoldAnimator;
    private boolean mChecked;
    private int mDisplayStatus;
    private SparkEventListener mListener;
    private Animator mGetCoinAnimator;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showStatus();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        showStatus();
    }

    public void setGoldStatus(boolean full) {
        setChecked(full);
    }

    public int getDisplayStatus() {
        return mDisplayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        mDisplayStatus = displayStatus;
        showStatus();
    }

    public boolean isGoldBox() {
        return mDisplayStatus == 1;
    }

    public void setEventListener(SparkEventListener listener) {
        mListener = listener;
    }

    private void showStatus() {
        setImageResource(mDisplayStatus == 1 ? R.drawable.tool_gold_box : mDisplayStatus == 2 ? R.mipmap.ic_moren : R.mipmap.ic_yellow_gold);
        setAlpha(mChecked ? 1f : 0.45f);
    }

    /** The ring filled up: the coin turns gold, spins once and grows. */
    public void playGrayGoldRotationScale() {
        setChecked(true);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f), pulse(1.3f));
        play(set);
    }

    /** A box or red packet filled up: it bounces. */
    public void playAnimation() {
        play(pulse(1.3f));
    }

    private ObjectAnimator pulse(float scale) {
        return ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1f, scale, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scale, 1f));
    }

    private void play(Animator animator) {
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onEventAnimationEnd(SparkButton.this, mChecked);
                }
            }
        });
        if (mListener != null) {
            mListener.onEventAnimationStart(this, mChecked);
        }
        animator.start();
    }

    /** The full coin was taken: it flies up and fades, then comes back. */
    public void triggerGoldByClicked(boolean isClicked) {
        cancelGetCoinAnimator();
        isRunningGoldAnimator = true;
        if (mListener != null) {
            mListener.onEvent(this, isClicked);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight()), ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTranslationY(0f);
                showStatus();
                isRunningGoldAnimator = false;
            }
        });
        set.start();
    }

    /** While the keyboard shows, a full coin swings to be taken, after delay ms. */
    public void startPlayCoinGetAnimator(int delay) {
        cancelGetCoinAnimator();
        if (!mChecked) {
            return;
        }
        ObjectAnimator swing = ObjectAnimator.ofFloat(this, "rotation", 0f, -15f, 15f, 0f);
        swing.setDuration(1000);
        swing.setStartDelay(delay);
        swing.setRepeatCount(ValueAnimator.INFINITE);
        mGetCoinAnimator = swing;
        swing.start();
    }

    public void cancelGetCoinAnimator() {
        if (mGetCoinAnimator != null) {
            mGetCoinAnimator.cancel();
            mGetCoinAnimator = null;
        }
        setRotation(0f);
    }
}
