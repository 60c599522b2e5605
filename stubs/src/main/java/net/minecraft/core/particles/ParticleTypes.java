// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particle constants the mod uses.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType HEART = create("heart");
    public static final SimpleParticleType HAPPY_VILLAGER = create("happy_villager");
    public static final SimpleParticleType ANGRY_VILLAGER = create("angry_villager");
    public static final SimpleParticleType END_ROD = create("end_rod");
    public static final SimpleParticleType CLOUD = create("cloud");
    public static final SimpleParticleType POOF = create("poof");
    public static final SimpleParticleType SMOKE = create("smoke");

    /**
     * The types are not registered in any registry here, unlike Minecraft, where each particle
     * type is a registry entry.
     */
    private static SimpleParticleType create(String name) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
