/*
 * Advancement criterion keyed on a fixed set of pet actions. Game code reports an Action through
 * trigger, which tests it against the listening TriggerInstance values. The required "action"
 * field is decoded from the lowercase names that the Action enum produces.
 */
package com.selranor.puffsprout.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;

/**
 * Fires when a pet performs one of the listed actions (a combat kill, an item fetch or a
 * stealth ping).
 */
public class PetStateActionTrigger extends PetTrigger<PetStateActionTrigger.TriggerInstance> {

    public enum Action implements StringRepresentable {
        COMBAT_KILL,
        ITEM_FETCH,
        STEALTH_PING;

        /**
         * The serialized name is the constant name in lower case, so COMBAT_KILL becomes
         * "combat_kill". Locale.ROOT keeps this mapping the same on every system locale. Renaming
         * a constant changes the string that advancement files must use.
         */
        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public PetStateActionTrigger() {
        super(TriggerInstance.CODEC);
    }

    public void trigger(ServerPlayer player, Action action) {
        trigger(player, t -> t.matches(action));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Action action)
            implements SimpleCriterionTrigger.SimpleInstance {

        private static final Codec<Action> ACTION_CODEC = StringRepresentable.fromEnum(Action::values);

        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                ACTION_CODEC.fieldOf("action").forGetter(TriggerInstance::action)
        ).apply(i, TriggerInstance::new));

        /**
         * Requires an exact action. There is no match-anything case, because the action field is
         * not optional.
         */
        public boolean matches(Action performed) {
            return action == performed;
        }
    }
}
