/*
 * Gives each particle a random scale between the configured bounds.
 */
package com.dradenex.myinput.spark.initializers;

import com.dradenex.myinput.spark.Particle;

import java.util.Random;

public class ScaleInitializer implements ParticleInitializer {

  private float mMinScale;
  private float mMaxScale;

  public ScaleInitializer(float minScale, float maxScale) {
    mMinScale = minScale;
    mMaxScale = maxScale;
  }

  @Override public void initParticle(Particle particle, Random random) {

    // With bounds 0.5 and 1.5, a draw of 0.5 gives 0.5*1+0.5 = 1.0.
    particle.mScale = random.nextFloat() * (mMaxScale - mMinScale) + mMinScale;
  }
}
