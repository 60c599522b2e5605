package com.selranor.puffsprout.register;

import com.selranor.puffsprout.advancement.PetAffectionTierTrigger;
import com.selranor.puffsprout.advancement.PetLevelTrigger;
import com.selranor.puffsprout.advancement.PetModeUsedTrigger;
import com.selranor.puffsprout.advancement.PetStateActionTrigger;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Pet advancement triggers, referenced from advancement JSON as
 * {@code "puffsprout:<id>"}.
 *
 * Most of them use the vanilla {@link PlayerTrigger}; the last four use
 * custom trigger classes.
 */
public final class ModCriteriaTriggers {

    /**
     * Holds only static registry fields and is never instantiated.
     */
    private ModCriteriaTriggers() {}

    /**
     * The "puffsprout" namespace plus each id below forms the "puffsprout:<id>" name that
     * advancement JSON refers to, so renaming an id breaks every advancement that names it.
     * Holders are bound only when the trigger-type registry is populated, and calling get() on one
     * before then fails.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(BuiltInRegistries.TRIGGER_TYPES, "puffsprout");

    /** Plain triggers backed by vanilla's {@link PlayerTrigger}. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_REVIVED =
            TRIGGERS.register("pet_revived", PlayerTrigger::new);
    /**
     * Each PlayerTrigger checks nothing beyond the player, so the criterion is met whenever code
     * fires it for that player. Any filtering has to happen before the call.
     */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_FED =
            TRIGGERS.register("pet_fed", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_OVERFED =
            TRIGGERS.register("pet_overfed", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> HEADBAND_APPLIED =
            TRIGGERS.register("headband_applied", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> HEADBAND_REMOVED =
            TRIGGERS.register("headband_removed", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_NAMED =
            TRIGGERS.register("pet_named", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_SPAWNED =
            TRIGGERS.register("pet_spawned", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PLAY_BALL_THROWN =
            TRIGGERS.register("play_ball_thrown", PlayerTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PLAY_PARTNER_FOUND =
            TRIGGERS.register("play_partner_found", PlayerTrigger::new);

    /** Fires when the player captures a puffsprout. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_CAPTURED =
            TRIGGERS.register("pet_captured", PlayerTrigger::new);

    /** Fires when the player links a pet journal. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> JOURNAL_LINKED =
            TRIGGERS.register("journal_linked", PlayerTrigger::new);

    /** Fires when a player blows the whistle. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> WHISTLE_BLOWN =
            TRIGGERS.register("whistle_blown", PlayerTrigger::new);

    /** Fires when a puffsprout picks up a personality trait. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> PET_TRAIT_PICKED =
            TRIGGERS.register("pet_trait_picked", PlayerTrigger::new);

    /** Fires the first time a player spends a point. */
    public static final DeferredHolder<CriterionTrigger<?>, PlayerTrigger> FIRST_POINT_SPENT =
            TRIGGERS.register("first_point_spent", PlayerTrigger::new);

    /** Fires when the pet reaches an affection tier — see {@link PetAffectionTierTrigger}. */
    public static final DeferredHolder<CriterionTrigger<?>, PetAffectionTierTrigger> PET_AFFECTION_TIER =
            TRIGGERS.register("pet_affection_tier", PetAffectionTierTrigger::new);

    /** Fires when the pet reaches a level — see {@link PetLevelTrigger}. */
    public static final DeferredHolder<CriterionTrigger<?>, PetLevelTrigger> PET_LEVEL =
            TRIGGERS.register("pet_level", PetLevelTrigger::new);

    /** Fires when a pet mode is used — see {@link PetModeUsedTrigger}. */
    public static final DeferredHolder<CriterionTrigger<?>, PetModeUsedTrigger> PET_MODE_USED =
            TRIGGERS.register("pet_mode_used", PetModeUsedTrigger::new);

    /** Fires when the pet performs a state-specific action — see {@link PetStateActionTrigger}. */
    public static final DeferredHolder<CriterionTrigger<?>, PetStateActionTrigger> PET_STATE_ACTION =
            TRIGGERS.register("pet_state_action", PetStateActionTrigger::new);

    /**
     * Must be given the mod event bus during mod construction.
     */
    public static void register(IEventBus modBus) {
        // Without this call none of the triggers above are registered, and advancements that
        // reference them do not resolve.
        TRIGGERS.register(modBus);
    }
}
