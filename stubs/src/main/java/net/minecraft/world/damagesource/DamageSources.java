// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: factory for the level's damage sources.
// It also holds the damage-type tag contents, which MC loads from data packs.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * Builds a new source on each call, and answers tags from a fixed map listing only in_fire and
 * lava under is_fire, while Minecraft's data-loaded is_fire tag also holds other fire types such
 * as on_fire.
 */
public class DamageSources {
    // Vanilla's #is_fire contents, limited to the types the stand-in produces.
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.IS_FIRE, Set.of(DamageTypes.IN_FIRE, DamageTypes.LAVA));

    static boolean isInTag(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        Set<ResourceKey<DamageType>> members = TAGS.get(tag);
        return members != null && members.contains(type);
    }

    public DamageSource inFire() {
        return new DamageSource(DamageTypes.IN_FIRE);
    }

    public DamageSource lava() {
        return new DamageSource(DamageTypes.LAVA);
    }

    public DamageSource cactus() {
        return new DamageSource(DamageTypes.CACTUS);
    }

    public DamageSource fall() {
        return new DamageSource(DamageTypes.FALL);
    }

    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource windCharge(Entity windCharge, @Nullable LivingEntity attacker) {
        return new DamageSource(DamageTypes.WIND_CHARGE, windCharge, attacker);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.ARROW, arrow, shooter);
    }
}
