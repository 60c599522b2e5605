// Stand-in for Minecraft's net.minecraft.advancements.predicates.entity.EntityPredicate: conditions on an entity,
// here only {"flags": {...}}; ADVANCEMENT_CODEC reads it as a criterion's "player" predicate.
package net.minecraft.advancements.predicates.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.world.entity.Entity;

public record EntityPredicate(Optional<EntityFlagsPredicate> flags) {
    /**
     * Reads only the entity-predicate object; the game's codec also accepts a list of loot
     * conditions here, which this one cannot decode.
     */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = RecordCodecBuilder.create(i -> i.group(
            EntityFlagsPredicate.CODEC.optionalFieldOf("flags").forGetter((ContextAwarePredicate p) -> p.entity().flags())
    ).apply(i, EntityPredicate::wrap));

    private static ContextAwarePredicate wrap(Optional<EntityFlagsPredicate> flags) {
        return new ContextAwarePredicate(new EntityPredicate(flags));
    }

    public boolean matches(Entity entity) {
        return flags.map(f -> f.matches(entity)).orElse(true);
    }
}
