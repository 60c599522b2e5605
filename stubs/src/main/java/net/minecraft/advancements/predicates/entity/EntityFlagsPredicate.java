// Stand-in for Minecraft's EntityFlagsPredicate: entity state flags a predicate may require (only "is_sneaking").
package net.minecraft.advancements.predicates.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.entity.Entity;

public record EntityFlagsPredicate(Optional<Boolean> isSneaking) {
    /**
     * Other flag keys the game reads, such as is_on_fire, are skipped here and never checked.
     */
    public static final Codec<EntityFlagsPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("is_sneaking").forGetter(EntityFlagsPredicate::isSneaking)
    ).apply(i, EntityFlagsPredicate::new));

    public boolean matches(Entity entity) {
        return isSneaking.map(s -> s == entity.isCrouching()).orElse(true);
    }
}
