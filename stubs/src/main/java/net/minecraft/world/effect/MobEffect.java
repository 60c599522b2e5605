// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: one kind of status effect, known by identity.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect() {
    }
}
