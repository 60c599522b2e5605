// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with its remaining time and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    // MC's marker for an effect that never runs out.
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    /** Takes over a new application when it is stronger, or equally strong and longer (as MC does). */
    public boolean update(MobEffectInstance other) {
        boolean stronger = other.amplifier > amplifier;
        boolean longer = other.amplifier == amplifier && !isInfiniteDuration()
                && (other.isInfiniteDuration() || other.duration > duration);
        if (stronger || longer) {
            duration = other.duration;
            amplifier = other.amplifier;
            return true;
        }
        return false;
    }
}
