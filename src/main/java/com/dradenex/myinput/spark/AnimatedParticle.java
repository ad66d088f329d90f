/*
 * A particle whose bitmap steps through an AnimationDrawable's frames, based on the time elapsed
 * since the particle started. Every frame must be a BitmapDrawable.
 */
package com.dradenex.myinput.spark;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedParticle extends Particle {
    /**
     * Starts on frame 0 and sums all frame durations into mTotalTime. For example, three frames of
     * 100 ms give 300.
     */
    public AnimatedParticle(AnimationDrawable animationDrawable) {
        mAnimationDrawable = animationDrawable;
        mImage = ((BitmapDrawable)animationDrawable.getFrame(0)).getBitmap();
        mTotalTime = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            mTotalTime += animationDrawable.getDuration(i);
        }
    }

    @Override
    public boolean update(long miliSecond) {
        boolean update = super.update(miliSecond);
        if(update)
        {
            // For a looping animation, elapsed time past mTotalTime wraps around, so 350 with a
            // total of 300 becomes 50. A one-shot animation ends the particle instead by returning
            // false.
            long millesecond = miliSecond - this.mStartingMilisecond;
            if(millesecond > mTotalTime){
                if (this.mAnimationDrawable.isOneShot()) {
                    return false;
                } else {
                    millesecond = millesecond % mTotalTime;
                }
            }

            long temp = 0;
            // Picks the first frame whose cumulative end time exceeds the elapsed time. With 100
            // ms frames, 150 selects frame 1. At exactly mTotalTime no frame matches, so the
            // previous bitmap stays.
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                temp += mAnimationDrawable.getDuration(i);

                if(temp > millesecond){
                    mImage = ((BitmapDrawable)mAnimationDrawable.getFrame(i)).getBitmap();
                    break;
                }
            }

        }

        return update;
    }

    private AnimationDrawable mAnimationDrawable;
    private int mTotalTime;
}
