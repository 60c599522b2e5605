/*
 * Advancement criterion that fires when a pet reaches a level. A criterion gives a level range, a
 * milestone name, or both. A known milestone is resolved through MILESTONE_RESOLVER to a level
 * read from Config each time matches runs, so criteria follow the current config values rather
 * than values fixed when the advancement loaded.
 */
package com.selranor.puffsprout.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.selranor.puffsprout.Config;

import java.util.Map;
import java.util.Optional;
import java.util.function.IntSupplier;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public class PetLevelTrigger extends PetTrigger<PetLevelTrigger.TriggerInstance> {

    public PetLevelTrigger() {
        super(TriggerInstance.CODEC);
    }

    public void trigger(ServerPlayer player, int level) {
        trigger(player, t -> t.matches(level));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player,
                                  MinMaxBounds.Ints level,
                                  Optional<String> milestone) implements SimpleCriterionTrigger.SimpleInstance {

        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("level", MinMaxBounds.Ints.ANY).forGetter(TriggerInstance::level),
                Codec.STRING.optionalFieldOf("milestone").forGetter(TriggerInstance::milestone)
        ).apply(i, TriggerInstance::new));

        /**
         * A known milestone takes priority, and the level bounds are then ignored; for example,
         * with Config.traitUnlockLevel at 10, "trait_unlock_1" matches levels 10 and up. An
         * unknown milestone name gets null from the map and falls through to the bounds, which
         * default to ANY, so such a criterion matches every level unless a range is also given.
         */
        public boolean matches(int reachedLevel) {
            if (milestone.isPresent()) {
                IntSupplier resolver = MILESTONE_RESOLVER.get(milestone.get());
                if (resolver != null) {
                    return reachedLevel >= resolver.getAsInt();
                }
            }
            return level.matches(reachedLevel);
        }
    }

    private static final Map<String, IntSupplier> MILESTONE_RESOLVER = Map.of(
            "trait_unlock_1", () -> Config.traitUnlockLevel,
            "trait_unlock_2", () -> Config.traitUnlockLevel2,
            "trait_unlock_3", () -> Config.traitUnlockLevel3,
            "max_level",      () -> Config.maxLevel
    );
}
