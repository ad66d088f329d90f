package com.dradenex.myinput.spark.modifiers;

import com.dradenex.myinput.spark.Particle;

public class AccelerationModifier implements ParticleModifier {

  private float mVelocityX;
  private float mVelocityY;

  /**
   * Angle is in degrees from the x axis, so 90 puts all of speedModule on y and 0 puts it all on
   * x.
   */
  public AccelerationModifier(float speedModule, float angle) {

    float radAngle = (float) (angle * Math.PI / 180);
    mVelocityX = (float) (speedModule * Math.cos(radAngle));
    mVelocityY = (float) (speedModule * Math.sin(radAngle));
  }

  @Override public void apply(Particle particle, long millis) {

    // offset grows with the square of the elapsed time
    particle.mCurrentX += mVelocityX * millis * millis;
    particle.mCurrentY += mVelocityY * millis * millis;
  }
}
