/*
 * Contract for setting a particle's starting properties from a random source.
 */
package com.dradenex.myinput.spark.initializers;

import com.dradenex.myinput.spark.Particle;

import java.util.Random;

public interface ParticleInitializer {

  void initParticle(Particle particle, Random random);
}
