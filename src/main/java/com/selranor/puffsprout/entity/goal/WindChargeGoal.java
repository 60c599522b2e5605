/*
 * Lets a following pet fire one wind charge at the combat target its owner resolves. The pet must
 * be off cooldown and must see the target. start stops navigation and begins a windup countdown.
 * tick aims at the target and fires once the countdown falls to windChargeFireMoment. A shot is
 * held back while the owner, or another pet with the same owner, is within windChargeSafetyRadius
 * of the target. Firing sets the ready tick that canUse checks. The goal ends when the countdown
 * reaches zero or the target dies, and stop resets all state.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModSounds;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class WindChargeGoal extends Goal {

    private final PuffsproutEntity pet;
    /**
     * Picked in canUse and cleared in stop.
     */
    private @Nullable LivingEntity target;
    /**
     * Counts down from windChargeWindupTicks; canContinueToUse ends the goal at zero.
     */
    private int ticksRemaining;
    /** Whether the wind charge has already been launched for this shot. */
    private boolean fired;

    public WindChargeGoal(PuffsproutEntity pet) {
        this.pet = pet;
        this.setFlags(EnumSet.of(Flag.LOOK, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!Config.enableWindCharge) return false;
        if (!pet.isFollowing()) return false;
        // Only fireWindCharge writes the ready tick, so a run that never fires leaves the pet able
        // to start again right away.
        if (pet.level().getGameTime() < pet.getWindChargeReadyAtTick()) return false;

        Player owner = pet.getOwner();
        if (owner == null) return false;

        target = pet.resolveCombatTarget(owner);
        return target != null && pet.hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return ticksRemaining > 0 && target != null && target.isAlive();
    }

    @Override
    public void start() {
        ticksRemaining = Config.windChargeWindupTicks;
        // Mirrors the countdown on the pet; stop sets it back to 0.
        pet.setWindChargeTicks(ticksRemaining);
        pet.getNavigation().stop();
        pet.playSound(ModSounds.WIND_CHARGE_WINDUP.get(), ModSounds.scaled(ModSounds.Category.COMBAT, 0.5f),
                0.9f + pet.getRandom().nextFloat() * 0.2f);
        fired = false;
    }

    @Override
    public void stop() {
        target = null;
        ticksRemaining = 0;
        pet.setWindChargeTicks(0);
        fired = false;
    }

    @Override
    public void tick() {
        if (target == null || !target.isAlive()) {
            return;
        }

        pet.getLookControl().setLookAt(target);
        // Example: with a windup of 20 and a fire moment of 5, firing is first tried after 15
        // ticks. If it is blocked, it is tried again on each later tick while the goal runs.
        ticksRemaining--;

        if (ticksRemaining <= Config.windChargeFireMoment && !fired) {
            // Safety check: don't fire if the owner or another pet is near the target.
            Player owner = pet.getOwner();
            boolean friendlyFire = false;

            if (owner != null) {
                // Owner too close to the target — never shoot near them.
                double safetyRadius = Config.windChargeSafetyRadius;
                // Compares squared distances, so a radius of 3 gives a limit of 9.
                if (target.distanceToSqr(owner) < safetyRadius * safetyRadius) {
                    friendlyFire = true;
                } else {
                    // Check for other pets of the same owner around the target.
                    AABB safetyArea = target.getBoundingBox().inflate(safetyRadius);
                    List<PuffsproutEntity> nearbyPets = pet.level().getEntitiesOfClass(
                            PuffsproutEntity.class, safetyArea,
                            p -> p.isAlive() && p != pet
                                    && p.getOwnerUUID() != null
                                    && p.getOwnerUUID().equals(pet.getOwnerUUID()));

                    if (!nearbyPets.isEmpty()) {
                        friendlyFire = true;
                    }
                }
            }

            // A blocked shot leaves fired false, so a later tick can still fire.
            if (!friendlyFire) {
                fireWindCharge();
                fired = true;
            }
        }
    }

    private void fireWindCharge() {
        if (target == null || !target.isAlive()) return;
        if (!(pet.level() instanceof ServerLevel serverLevel)) return;

        // Launches from the pet's mid-height toward the target's eyes, using a unit direction
        // scaled to the configured speed.
        Vec3 origin = pet.position().add(0, pet.getBbHeight() * 0.5, 0);
        Vec3 targetPos = target.getEyePosition();
        Vec3 direction = targetPos.subtract(origin).normalize();

        WindCharge charge = new WindCharge(serverLevel, origin.x, origin.y, origin.z, direction);
        charge.setDeltaMovement(direction.scale(Config.windChargeProjectileSpeed));
        charge.setOwner(pet);
        serverLevel.addFreshEntity(charge);

        pet.playSound(SoundEvents.WIND_CHARGE_THROW,
                ModSounds.scaled(ModSounds.Category.COMBAT, 1.0f),
                0.9f + pet.getRandom().nextFloat() * 0.2f);

        pet.addXp(Config.xpPerShot);
        // The cooldown length comes from the pet and is added to the current game time.
        pet.setWindChargeReadyAtTick(pet.level().getGameTime() + pet.getWindChargeCooldownTicks());
    }

}
