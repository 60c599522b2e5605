// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle with no options,
// carrying only its id (particles are not rendered by the stand-in).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType implements ParticleOptions {
    private final Identifier id;

    public SimpleParticleType(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
