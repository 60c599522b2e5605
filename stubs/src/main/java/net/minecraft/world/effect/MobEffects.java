// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> GLOWING = register("glowing");
    public static final Holder<MobEffect> ABSORPTION = register("absorption");

    private MobEffects() {
    }

    // Registered so saved effects can be written and read back by id.
    private static Holder<MobEffect> register(String name) {
        MobEffect effect = new MobEffect();
        BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(name), effect);
        return Holder.direct(effect);
    }
}
