package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Low-priority idle behavior: the pet occasionally swivels its head toward a
 * nearby player or other living entity, holding the look for a short while.
 */
public final class GlanceAtNearbyGoal extends Goal {
    private final PuffsproutEntity pet;
    private int cooldownTicks;
    private int glanceTicksRemaining;
    private @Nullable LivingEntity target;

    public GlanceAtNearbyGoal(PuffsproutEntity pet) {
        this.pet = pet;
        // LOOK flag only, so movement goals keep running alongside the glance.
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Pre-decrement means the cooldown only counts down on canUse calls. It stays at or below
        // zero until the gates below pass.
        if (--cooldownTicks > 0) return false;
        if (!Config.enableGlanceAi) return false;
        // Glance gates on neutral state only.
        if (pet.getState() != PuffsproutEntity.State.NEUTRAL) return false;
        // Don't interrupt reactions or translation actions.
        if (pet.isReacting() || pet.isTranslating()) return false;
        // Roll for the next idle glance regardless of whether we find a target — that
        // way idle pulses don't depend on something nearby for the pet to perk up.
        cooldownTicks = rollCooldown();
        target = findGlanceTarget();
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        // The glance ends when its time runs out or the target dies.
        return glanceTicksRemaining > 0 && target != null && target.isAlive();
    }

    @Override
    public void start() {
        glanceTicksRemaining = Config.glanceDurationTicks;
        // Paired with setGlancing(false) in stop().
        pet.setGlancing(true);
    }

    @Override
    public void tick() {
        if (target == null) {
            glanceTicksRemaining = 0;
            return;
        }
        pet.getLookControl().setLookAt(target);
        glanceTicksRemaining--;
    }

    @Override
    public void stop() {
        target = null;
        glanceTicksRemaining = 0;
        pet.setGlancing(false);
    }

    private int rollCooldown() {
        int min = Config.glanceMinCooldownTicks;
        int max = Config.glanceMaxCooldownTicks;
        // The range is inclusive; 100..200 gives a span of 101. When max is below min, the span
        // clamps to 1 and the result is always min.
        int span = Math.max(1, max - min + 1);
        return min + pet.getRandom().nextInt(span);
    }

    private @Nullable LivingEntity findGlanceTarget() {
        double radius = Config.glanceRadius;
        // Player first: nearest within extended radius wins on its own.
        double playerRadius = radius + Config.glancePlayerPreferenceBonus;
        // Players are searched with the wider radius and are excluded from the fallback search
        // below.
        Player nearestPlayer = pet.level().getNearestPlayer(pet, playerRadius);
        if (nearestPlayer != null) return nearestPlayer;
        // Otherwise pick a random in-range living entity (mobs, other tiny pets, anything).
        AABB searchArea = pet.getBoundingBox().inflate(radius);
        List<LivingEntity> candidates = pet.level().getEntitiesOfClass(
                LivingEntity.class,
                searchArea,
                e -> e.isAlive() && e != pet && !(e instanceof Player));
        return PuffsproutEntity.pickRandomElement(candidates, pet.getRandom());
    }
}
