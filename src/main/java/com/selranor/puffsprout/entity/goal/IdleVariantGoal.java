/*
 * Drives the pet's alternate idle animations while it is neutral by writing an idle variant onto
 * the entity. Each tick it first checks reactions for pets of FRIEND tier and above: thunder under
 * open sky, a hostile mob nearby (scanned on an interval and cached), or night. A reaction pins
 * STARTLE or SLEEPY and zeroes both counters. Otherwise it times out an active ALERT or FLOURISH
 * window. When its cooldown runs out it rolls a new variant from the affection tier and sets a
 * fresh random cooldown.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModSounds;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

/**
 * Periodically sets a {@link PuffsproutEntity.IdleVariant} on the pet so the client-side animation
 * can play an alternate idle clip (alert, startle, sleepy, flourish).
 */
public final class IdleVariantGoal extends Goal {
    /**
     * The pet whose idle variant and affection tier this goal reads and writes.
     */
    private final PuffsproutEntity pet;
    /**
     * Ticks left before the next ambient roll.
     */
    private int cooldownTicks;
    /**
     * Game time before which hasNearbyHostile returns the cached result instead of scanning again.
     */
    private long nextHostileScanAtTick;
    private boolean cachedHasHostile;
    /**
     * Ticks left before an ALERT or FLOURISH variant is reset to DEFAULT.
     */
    private int variantActiveTicks;

    public IdleVariantGoal(PuffsproutEntity pet) {
        this.pet = pet;
        // No flags, so this goal never blocks movement or look goals.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        return Config.enableIdleVariants
                && pet.getState() == PuffsproutEntity.State.NEUTRAL;
    }

    @Override
    public void start() {
        // A zero cooldown makes the first tick roll a variant at once, and a zero scan time forces
        // an immediate hostile scan.
        cooldownTicks = 0;
        nextHostileScanAtTick = 0L;
        variantActiveTicks = 0;
    }

    @Override
    public void tick() {
        var tier = pet.getAffectionTier();

        // Reactivity overrides flourish but not combat-driven actions (those cancel us anyway).
        if (tryReactivity(tier)) return;

        // If a variant is active, count down its window then reset to DEFAULT.
        var current = pet.getIdleVariant();
        // Only ALERT and FLOURISH time out here; STARTLE and SLEEPY stay until a reaction ends and
        // the next roll replaces them.
        if (current == PuffsproutEntity.IdleVariant.ALERT
                || current == PuffsproutEntity.IdleVariant.FLOURISH) {
            variantActiveTicks--;
            if (variantActiveTicks <= 0) {
                pet.setIdleVariant(PuffsproutEntity.IdleVariant.DEFAULT);
            }
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
            return;
        }
        rollAmbientVariant(tier);
    }

    @Override
    public void stop() {
        // Leaves the pet on DEFAULT so no reactive or ambient clip lingers once it leaves the
        // neutral state.
        pet.setIdleVariant(PuffsproutEntity.IdleVariant.DEFAULT);
        variantActiveTicks = 0;
    }

    /**
     * Returns true if a reactive state is currently active. Reactive states take priority over
     * the alert/flourish ambient variants.
     */
    private boolean tryReactivity(PuffsproutEntity.AffectionTier tier) {
        // Tiers below FRIEND never react; the order below gives thunder priority over hostiles,
        // and hostiles over night.
        if (tier.ordinal() < PuffsproutEntity.AffectionTier.FRIEND.ordinal()) return false;
        // Thunder outdoors with a clear sky view → startled.
        if (pet.level().isThundering()
                && pet.level().canSeeSky(pet.blockPosition())) {
            reactWith(PuffsproutEntity.IdleVariant.STARTLE, 1.6f);
            return true;
        }
        if (hasNearbyHostile()) {
            reactWith(PuffsproutEntity.IdleVariant.STARTLE, 1.5f);
            return true;
        }
        if (isNight()) {
            reactWith(PuffsproutEntity.IdleVariant.SLEEPY, 0.7f);
            return true;
        }
        return false;
    }

    private void reactWith(PuffsproutEntity.IdleVariant variant, float pitchBase) {
        // The sound plays only when the variant changes, so an ongoing reaction does not replay it
        // every tick.
        if (pet.getIdleVariant() != variant) {
            pet.setIdleVariant(variant);
            pet.playSound(ModSounds.AMBIENT.get(), ModSounds.scaled(ModSounds.Category.AMBIENT, 0.5F), pitchBase + pet.getRandom().nextFloat() * 0.2F);
        }
        // A reaction resets both the ambient cooldown and the active variant window.
        cooldownTicks = 0;
        // With both counters at zero, the first tick after the reaction ends rolls a new ambient
        // variant immediately, which replaces the reactive one.
        variantActiveTicks = 0;
    }

    private boolean hasNearbyHostile() {
        long gameTime = pet.level().getGameTime();
        // Between scans the previous answer is reused, so a mob that arrives or leaves is noticed
        // at most one interval late.
        if (gameTime < nextHostileScanAtTick) return cachedHasHostile;
        nextHostileScanAtTick = gameTime + Config.idleReactivityScanIntervalTicks;
        AABB scanBox = pet.getBoundingBox().inflate(Config.reactivityMobScanRadius);
        cachedHasHostile = !pet.level().getEntitiesOfClass(
                Mob.class,
                scanBox,
                m -> m.isAlive() && m instanceof Enemy).isEmpty();
        return cachedHasHostile;
    }

    private boolean isNight() {
        return pet.level().isDarkOutside();
    }

    private void rollAmbientVariant(PuffsproutEntity.AffectionTier tier) {
        // Tier checks use enum order, so every tier at or above ACQUAINTANCE may alert.
        boolean canAlert = tier.ordinal() >= PuffsproutEntity.AffectionTier.ACQUAINTANCE.ordinal();
        boolean isBonded = tier == PuffsproutEntity.AffectionTier.BONDED;

        var next = PuffsproutEntity.IdleVariant.DEFAULT;
        // A BONDED pet first rolls for FLOURISH; failing that, any alert-capable pet has a 50%
        // chance of ALERT, and otherwise the result is DEFAULT.
        if (isBonded
                && pet.getRandom().nextFloat() < (float) Config.flourishChance) {
            next = PuffsproutEntity.IdleVariant.FLOURISH;
            variantActiveTicks = 30;
        } else if (canAlert && pet.getRandom().nextBoolean()) {
            next = PuffsproutEntity.IdleVariant.ALERT;
            variantActiveTicks = 20;
        }

        // Written even when DEFAULT is chosen, which clears any leftover STARTLE or SLEEPY.
        pet.setIdleVariant(next);
        // Light ambient cue so the player notices the alert/flourish variant happened.
        if (next == PuffsproutEntity.IdleVariant.ALERT) {
            pet.playSound(ModSounds.AMBIENT.get(), ModSounds.scaled(ModSounds.Category.AMBIENT, 0.5F), 1.1F + pet.getRandom().nextFloat() * 0.2F);
        } else if (next == PuffsproutEntity.IdleVariant.FLOURISH) {
            pet.playSound(ModSounds.AMBIENT.get(), ModSounds.scaled(ModSounds.Category.AMBIENT, 0.5F), 1.4F + pet.getRandom().nextFloat() * 0.2F);
        }
        // The span is inclusive; for example, min 100 and max 200 give a span of 101 and cooldowns
        // from 100 to 200, and if max is below min the span clamps to 1 and the cooldown is always
        // min.
        int span = Math.max(1, Config.idleVariantMaxCooldownTicks - Config.idleVariantMinCooldownTicks + 1);
        cooldownTicks = Config.idleVariantMinCooldownTicks + pet.getRandom().nextInt(span);
    }
}
