/*
 * Advancement criterion that fires when a pet reaches an affection tier. Game code calls trigger
 * with the reached tier, which wraps TriggerInstance.matches in a predicate for the inherited
 * SimpleCriterionTrigger.trigger to test against the player's listening criteria. The codec passed
 * to super is what PetTrigger.codec returns, so criterion JSON is decoded through
 * TriggerInstance.CODEC.
 */
package com.selranor.puffsprout.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;

/** Fires when a pet reaches an affection tier; matches the configured tier or any higher one. */
public class PetAffectionTierTrigger extends PetTrigger<PetAffectionTierTrigger.TriggerInstance> {

    public PetAffectionTierTrigger() {
        super(TriggerInstance.CODEC);
    }

    public void trigger(ServerPlayer player, PuffsproutEntity.AffectionTier reached) {
        trigger(player, t -> t.matches(reached));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, PuffsproutEntity.AffectionTier tier)
            implements SimpleCriterionTrigger.SimpleInstance {

        private static final Codec<PuffsproutEntity.AffectionTier> TIER_CODEC =
                StringRepresentable.fromEnum(PuffsproutEntity.AffectionTier::values);

        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                TIER_CODEC.fieldOf("tier").forGetter(TriggerInstance::tier)
        ).apply(i, TriggerInstance::new));

        /**
         * Compares enum ordinals, so the declaration order of AffectionTier is the ranking: with a
         * configured tier at ordinal 1, reaching ordinal 1 or 2 matches and ordinal 0 does not.
         * Reordering the constants changes which criteria fire.
         */
        public boolean matches(PuffsproutEntity.AffectionTier reached) {
            return reached.ordinal() >= tier.ordinal();
        }
    }
}
