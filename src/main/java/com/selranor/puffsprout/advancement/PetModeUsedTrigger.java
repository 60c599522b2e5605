/*
 * Advancement criterion that fires when a pet mode is used. The mode the caller passes to trigger
 * goes into a predicate that is tested against the listening TriggerInstance values. The codec
 * registered through PetTrigger decodes the optional "mode" field by the enum's serialized names.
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

/** Fires when a pet mode is used; a criterion without a mode matches any mode. */
public class PetModeUsedTrigger extends PetTrigger<PetModeUsedTrigger.TriggerInstance> {

    public PetModeUsedTrigger() {
        super(TriggerInstance.CODEC);
    }

    public void trigger(ServerPlayer player, PuffsproutEntity.Mode mode) {
        trigger(player, t -> t.matches(mode));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Optional<PuffsproutEntity.Mode> mode)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * fromEnum maps each Mode by its getSerializedName, so a criterion must use those strings,
         * and a string that names no constant does not decode to a mode.
         */
        private static final Codec<PuffsproutEntity.Mode> MODE_CODEC =
                StringRepresentable.fromEnum(PuffsproutEntity.Mode::values);

        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                MODE_CODEC.optionalFieldOf("mode").forGetter(TriggerInstance::mode)
        ).apply(i, TriggerInstance::new));

        /**
         * Enum constants are singletons, so == is an exact match. An empty mode short-circuits
         * before get is called, so the any-mode case never throws.
         */
        public boolean matches(PuffsproutEntity.Mode used) {
            return mode.isEmpty() || mode.get() == used;
        }
    }
}
