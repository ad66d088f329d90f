/*
 * configure sets the start point, birth time, lifetime and modifiers, and init runs the
 * initializers that fill in the public scale, rotation and speed fields. update computes the
 * position as start plus speed × age and lets the modifiers adjust the particle. It then builds
 * the matrix and alpha that draw uses, so update must run before each draw.
 */
package com.dradenex.myinput.spark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenex.myinput.spark.initializers.ParticleInitializer;
import com.dradenex.myinput.spark.modifiers.ParticleModifier;

import java.util.List;
import java.util.Random;

/**
 * One spark: an image that starts at a point, flies with a speed, turns, and fades out over its
 * time to live. Initializers set its scale, rotation and speed; modifiers change it as it flies.
 */
public class Particle {
    protected Bitmap mImage;
    protected long mStartingMilisecond;
    public float mInitialRotation;
    public float mRotationSpeed;
    public float mScale = 1f;
    public float mCurrentX;
    public float mCurrentY;
    float mSpeedX;
    float mSpeedY;
    private float mStartX;
    private float mStartY;
    private long mTimeToLive;
    private List<ParticleModifier> mModifiers;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint();

    /**
     * Leaves mImage null, so a subclass must set it before update or draw is called.
     */
    protected Particle() {
    }

    Particle(Bitmap image) {
        mImage = image;
    }

    void configure(long timeToLive, float x, float y, long startMillis, List<ParticleModifier> modifiers) {
        mTimeToLive = timeToLive;
        mStartX = x;
        mStartY = y;
        mStartingMilisecond = startMillis;
        mModifiers = modifiers;
    }

    void init(List<ParticleInitializer> initializers, Random random) {
        for (ParticleInitializer initializer : initializers) {
            initializer.initParticle(this, random);
        }
    }

    /** @return false once the particle has lived its time */
    public boolean update(long miliSecond) {
        // ParticleSystem passes a start time of 0, so the age equals the animator's elapsed
        // milliseconds.
        long age = miliSecond - mStartingMilisecond;
        // Returns before changing position, matrix or alpha; the caller drops the particle.
        if (age > mTimeToLive) {
            return false;
        }
        mCurrentX = mStartX + mSpeedX * age;
        mCurrentY = mStartY + mSpeedY * age;
        // Modifiers run after the straight-line position is set, so they can shift it, for example
        // for acceleration.
        for (ParticleModifier modifier : mModifiers) {
            modifier.apply(this, age);
        }
        float half = mImage.getWidth() / 2f;
        mMatrix.reset();
        // Rotates about the image centre in degrees, with mRotationSpeed in degrees per second: 90
        // per second at 500 ms adds 45°. The scale is then applied about the same centre, and the
        // translate puts that centre on the current point.
        mMatrix.postRotate(mInitialRotation + mRotationSpeed * age / 1000f, half, mImage.getHeight() / 2f);
        mMatrix.postScale(mScale, mScale, half, mImage.getHeight() / 2f);
        mMatrix.postTranslate(mCurrentX - half, mCurrentY - mImage.getHeight() / 2f);
        // The alpha falls linearly to 0 at the end of life: at age 250 of 1000 ms it is 191.
        mPaint.setAlpha((int) (255 * (1 - (float) age / mTimeToLive)));
        return true;
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(mImage, mMatrix, mPaint);
    }
}
