/*
 * Gives each particle a random whole-number initial rotation between the configured minimum and
 * maximum angles.
 */
package com.dradenex.myinput.spark.initializers;

import com.dradenex.myinput.spark.Particle;

import java.util.Random;

public class RotationInitializer implements ParticleInitializer {

  private int mMinAngle;
  private int mMaxAngle;

  public RotationInitializer(int minAngle, int maxAngle) {
    mMinAngle = minAngle;
    mMaxAngle = maxAngle;
  }

  /**
   * Equal bounds give that exact value; otherwise the maximum is excluded, so bounds 0 and 360
   * yield 0 to 359.
   */
  @Override public void initParticle(Particle particle, Random random) {

    //noinspection ResourceType
    particle.mInitialRotation =
        mMinAngle == mMaxAngle ? mMinAngle : random.nextInt(mMaxAngle - mMinAngle) + mMinAngle;
  }
}
