/*
 * Contract for changing a particle according to a time value in milliseconds.
 */
package com.dradenex.myinput.spark.modifiers;

import com.dradenex.myinput.spark.Particle;

/**
 * 粒子变换器
 */
public interface ParticleModifier {

  void apply(Particle particle, long millis);
}
