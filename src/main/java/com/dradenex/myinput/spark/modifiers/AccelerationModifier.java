package com.dradenex.myinput.spark.modifiers;

import com.dradenex.myinput.spark.Particle;

public class AccelerationModifier implements ParticleModifier {

  private float mAccelerationX;
  private float mAccelerationY;

  /**
   * Angle is in degrees from the x axis, so 90 puts all of acceleration on y and 0 puts it all on
   * x.
   */
  public AccelerationModifier(float acceleration, float angle) {

    float radAngle = (float) (angle * Math.PI / 180);
    mAccelerationX = (float) (acceleration * Math.cos(radAngle));
    mAccelerationY = (float) (acceleration * Math.sin(radAngle));
  }

  @Override public void apply(Particle particle, long millis) {

    // offset grows with the square of the elapsed time
    particle.mCurrentX += mAccelerationX * millis * millis;
    particle.mCurrentY += mAccelerationY * millis * millis;
  }
}
