/*
 * The constructor renders the drawable into a bitmap once. The chained setters add initializers
 * and modifiers that apply to particles made by later oneShot calls. oneShot stops any running
 * burst, creates the particles at the emitter's centre, adds a full-size child view to draw them,
 * and runs a linear animator from 0 to the lifetime in milliseconds. Each animator update advances
 * every particle, drops the dead ones and redraws. stopEmitting cancels the animator, clears the
 * particles and removes the view. It runs from oneShot, when no particles remain, and when the
 * animator ends.
 */
package com.dradenex.myinput.spark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.dradenex.myinput.spark.initializers.ParticleInitializer;
import com.dradenex.myinput.spark.initializers.ScaleInitializer;
import com.dradenex.myinput.spark.modifiers.AccelerationModifier;
import com.dradenex.myinput.spark.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Throws a burst of sparks from the middle of a view, drawn over the parent on a view of their
 * own that goes away when the last spark is gone.
 */
public class ParticleSystem {
    private final ViewGroup mParent;
    private final int mMaxParticles;
    private final Bitmap mImage;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private final List<ParticleInitializer> mInitializers = new ArrayList<>();
    private final List<ParticleModifier> mModifiers = new ArrayList<>();
    private final List<Particle> mActive = new ArrayList<>();
    private ValueAnimator mAnimator;
    private View mDrawingView;

    public ParticleSystem(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        mParent = parent;
        mMaxParticles = maxParticles;
        mTimeToLive = timeToLive;
        // Drawables with no intrinsic size report -1, and this clamps them to a 1 px bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        mImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(mImage));
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mInitializers.add(new ScaleInitializer(minScale, maxScale));
        return this;
    }

    /** Speed in px per ms and direction in degrees, each drawn at random within its range. */
    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        // Each call adds another initializer, and they run in order, so the last speed range set
        // wins.
        mInitializers.add((particle, random) -> {
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            // For 0 to 180 degrees, nextInt(180) gives 0 to 179, so the maximum is excluded. Equal
            // bounds, or a maximum below the minimum, give exactly the minimum. Because screen Y
            // grows downward, 90° points down.
            double angle = Math.toRadians(minAngle + random.nextInt(Math.max(1, maxAngle - minAngle)));
            particle.mSpeedX = (float) (speed * Math.cos(angle));
            particle.mSpeedY = (float) (speed * Math.sin(angle));
        });
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mModifiers.add(new AccelerationModifier(acceleration, angle));
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        // Only one burst exists per system at a time; the previous burst's particles and view are
        // removed here.
        stopEmitting();
        int[] parentLocation = new int[2];
        int[] location = new int[2];
        mParent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(location);
        // The emitter's centre in parent coordinates: a parent at window position (0,100) and a
        // 40×40 emitter at (50,300) give (70,220).
        float x = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        // The count is capped at mMaxParticles. With 0 or fewer, no particles are made, and the
        // first update finds the list empty and stops.
        for (int i = 0; i < Math.min(numParticles, mMaxParticles); i++) {
            Particle particle = new Particle(mImage);
            particle.init(mInitializers, mRandom);
            // A start time of 0 matches the animator's first value, so each particle's age is the
            // animated value.
            particle.configure(mTimeToLive, x, y, 0, mModifiers);
            mActive.add(particle);
        }
        mDrawingView = new View(mParent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (Particle particle : mActive) {
                    particle.draw(canvas);
                }
            }
        };
        // Added last, so it draws over the parent's other children across the whole parent.
        mParent.addView(mDrawingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The duration equals the end value, so the linear animated value tracks elapsed
        // milliseconds.
        mAnimator = ValueAnimator.ofInt(0, (int) mTimeToLive);
        mAnimator.setDuration(mTimeToLive);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            int millis = (int) a.getAnimatedValue();
            // The loop walks backward so removing index i does not skip the next particle.
            for (int i = mActive.size() - 1; i >= 0; i--) {
                if (!mActive.get(i).update(millis)) {
                    mActive.remove(i);
                }
            }
            mDrawingView.invalidate();
            // Stops early if every particle has expired before the animator ends.
            if (mActive.isEmpty()) {
                stopEmitting();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator may stop the system, so an older burst's animator
                // ending cannot tear down a newer burst.
                if (animation == mAnimator) {
                    stopEmitting();
                }
            }
        });
        mAnimator.start();
    }

    public void stopEmitting() {
        if (mAnimator != null) {
            // The field is cleared before cancel, whose end callback then sees a different
            // animator and does not call back into this method.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        mActive.clear();
        if (mDrawingView != null) {
            mParent.removeView(mDrawingView);
            mDrawingView = null;
        }
    }
}
