// Stand-in for Minecraft's SimpleParticleType: a particle that needs no extra data.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
