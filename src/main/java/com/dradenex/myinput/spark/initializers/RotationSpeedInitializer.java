/*
 * Gives each particle a random rotation speed spread uniformly between the configured float
 * bounds.
 */
package com.dradenex.myinput.spark.initializers;

import com.dradenex.myinput.spark.Particle;

import java.util.Random;

public class RotationSpeedInitializer implements ParticleInitializer {

  private float mMinRotationSpeed;
  private float mMaxRotationSpeed;

  public RotationSpeedInitializer(float minRotationSpeed, float maxRotationSpeed) {
    mMinRotationSpeed = minRotationSpeed;
    mMaxRotationSpeed = maxRotationSpeed;
  }

  @Override public void initParticle(Particle particle, Random random) {

    // nextFloat is in [0,1), so bounds -10 and 10 with a draw of 0.25 give 0.25*20-10 = -5.
    particle.mRotationSpeed =
        random.nextFloat() * (mMaxRotationSpeed - mMinRotationSpeed) + mMinRotationSpeed;
  }
}
