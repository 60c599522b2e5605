package com.selranor.puffsprout.register;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Puffsprout sound events, all registered as variable-range events.
 * {@link #scaled} and {@link #masterScaled} apply the configured category
 * volume (and, for the latter, the master volume) to a base volume.
 */
public final class ModSounds {

    /**
     * Holds only static registry fields and helpers and is never instantiated.
     */
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "puffsprout");

    /** Ambient sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENT = register("ambient");
    /** Fetch chirp. */
    public static final DeferredHolder<SoundEvent, SoundEvent> FETCH_CHIRP = register("fetch_chirp");
    /** Combat hiss. */
    public static final DeferredHolder<SoundEvent, SoundEvent> COMBAT_HISS = register("combat_hiss");
    /** Stealth shimmer. */
    public static final DeferredHolder<SoundEvent, SoundEvent> STEALTH_SHIMMER = register("stealth_shimmer");
    /** Hurt sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> HURT = register("hurt");
    /** Death sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> DEATH = register("death");

    /** Interaction pop. */
    public static final DeferredHolder<SoundEvent, SoundEvent> INTERACT_POP = register("interact_pop");
    /** Eating sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> EAT = register("eat");
    /** Petting sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> PET = register("pet");
    /** Capture success sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> CAPTURE = register("capture");
    /** Capture failure sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> CAPTURE_FAIL = register("capture_fail");
    /** Headband equip sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> HEADBAND_EQUIP = register("headband_equip");
    /** Feed cooldown tick. */
    public static final DeferredHolder<SoundEvent, SoundEvent> FEED_COOLDOWN_TICK = register("feed_cooldown_tick");
    /** Wind-charge windup. */
    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_CHARGE_WINDUP = register("wind_charge_windup");
    /** Level-up sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> LEVEL_UP = register("level_up");
    /** Bonded chime. */
    public static final DeferredHolder<SoundEvent, SoundEvent> BONDED_CHIME = register("bonded_chime");
    /** Revive sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> REVIVE = register("revive");
    /** Play ball bounce (see {@link
     *  com.selranor.puffsprout.entity.PlayBallEntity}). */
    public static final DeferredHolder<SoundEvent, SoundEvent> PLAY_BALL_BOUNCE = register("play_ball_bounce");
    /** Whistle use. */
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISTLE_USE = register("whistle_use");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The name becomes the sound id "puffsprout:<name>", which has to match an entry in the
        // mod's sounds.json. With a variable-range event the audible distance grows with volumes
        // above 1, at 16 blocks per unit of volume. A scaled volume of 1.5 therefore carries about
        // 24 blocks.
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(Puffsprout.id(name)));
    }

    /**
     * Adding a constant requires a matching case in categoryMultiplier. That switch has no
     * default, so the build fails until the case is added.
     */
    public enum Category {
        AMBIENT, COMBAT, BLOCK
    }

    /**
     * Reads Config on every call, so a changed multiplier applies to the next sound played.
     */
    private static double categoryMultiplier(Category category) {
        return switch (category) {
            case AMBIENT -> Config.soundVolumeAmbient;
            case COMBAT -> Config.soundVolumeCombat;
            case BLOCK -> Config.soundVolumeBlock;
        };
    }

    /**
     * Scales a base volume by the configured multiplier for the given category.
     */
    public static float scaled(Category category, float baseVolume) {
        // Nothing is clamped. For example, base 0.8 times multiplier 0.5 gives 0.4, a multiplier
        // of 0 silences the sound, and a multiplier above 1 can push the volume past 1.
        return baseVolume * (float) categoryMultiplier(category);
    }

    /**
     * Like {@link #scaled}, but also applies the configured master volume.
     * Equals {@link #scaled} when master is {@code 1.0}.
     */
    public static float masterScaled(Category category, float baseVolume) {
        // The two multipliers are combined in double before the single cast to float. For example,
        // master 0.5 times category 0.5 times base 1.0 gives 0.25.
        return baseVolume * (float) (Config.soundVolumeMaster * categoryMultiplier(category));
    }
}
