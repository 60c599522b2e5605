/*
 * Runs the pet's melee behaviour while it follows its owner. canUse checks the config switch, the
 * health floor and the owner, then caches the target picked by the entity. tick re-plans a path
 * about every 10 ticks to a flank point beyond the target, on the far side from the owner. It
 * falls back to rotated offsets, and then to the target itself, when a point fails isSafePosition.
 * Each tick it also counts down a bounce cooldown. Once the pet is in range and the cooldown is
 * clear, it attacks, grants XP and records kills, then springs the pet back and restarts the
 * cooldown. The goal ends when the target dies, moves too far from the owner, or the pet's health
 * drops below the floor.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.advancement.PetStateActionTrigger;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Engages the target chosen by {@link PuffsproutEntity#resolveCombatTarget(net.minecraft.world.entity.player.Player)}:
 * flanks it and swats it on a bounce cooldown.
 */
public final class CombatStateGoal extends Goal {
    /**
     * The pet this goal controls.
     */
    private final PuffsproutEntity pet;

    /**
     * Set by canUse and kept until stop clears it; tick and canContinueToUse read it.
     */
    private @Nullable LivingEntity target;
    /**
     * Ticks left before the next swat is allowed; 0 means the pet may attack as soon as it is in
     * range.
     */
    private int bounceCooldown;
    /** Throttle for pathing recomputes; avoids re-issuing the path every tick. */
    private int retargetCooldown;

    public CombatStateGoal(PuffsproutEntity pet) {
        this.pet = pet;
        // MOVE only, so look goals can still run, although tick also steers the look itself.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!Config.enableCombatAi) return false;
        // Health floor as a fraction of max; for example, max health 20 and a config value of 0.5
        // block combat below 10 health.
        if (pet.getHealth() < pet.getMaxHealth() * Config.combatMinHealthPercent) return false;
        if (!pet.isFollowing()) return false;
        Player owner = pet.getOwner();
        if (owner == null) return false;
        target = pet.resolveCombatTarget(owner);
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        Player owner = pet.getOwner();
        // Compares the owner's distance to the target, not the pet's, so the fight is abandoned
        // once the target strays beyond the pet's teleport range from the owner.
        return pet.isFollowing()
                && owner != null
                && target != null
                && target.isAlive()
                && owner.distanceToSqr(target) < pet.getTeleportDistanceSq()
                && pet.getHealth() >= pet.getMaxHealth() * Config.combatMinHealthPercent;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        Player owner = pet.getOwner();
        if (owner == null || target == null) return;

        if (retargetCooldown <= 0) {
            // The unit vector from owner to target, scaled by the flank offset, places the flank
            // point on the far side of the target from the owner.
            Vec3 ownerToTarget = target.position().subtract(owner.position()).normalize();
            Vec3 offset = ownerToTarget.scale(Config.combatFlankOffset);
            // Try a few positions: direct flank, then angled offsets if direct is unsafe
            Vec3 flankPos = target.position().add(offset);
            if (!isSafePosition(flankPos)) {
                boolean foundSafe = false;
                // Tries rotations of the offset in this order, and the first safe candidate wins.
                for (double angle : new double[] { Math.toRadians(30), Math.toRadians(-30), Math.toRadians(60), Math.toRadians(-60) }) {
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    // Rotates the offset about the vertical axis in the XZ plane; for example, (2,
                    // 0, 0) rotated 30 degrees gives about (1.73, 0, 1.0).
                    Vec3 rotatedOffset = new Vec3(
                            offset.x * cos - offset.z * sin,
                            offset.y,
                            offset.x * sin + offset.z * cos
                    );
                    Vec3 candidate = target.position().add(rotatedOffset);
                    if (isSafePosition(candidate)) {
                        flankPos = candidate;
                        foundSafe = true;
                        break;
                    }
                }
                if (!foundSafe) {
                    // With no safe flank point, the pet paths straight to the target.
                    flankPos = target.position();
                }
            }
            pet.getNavigation().moveTo(flankPos.x, flankPos.y, flankPos.z, Config.flankPathSpeed);
            // After a path is issued, tick waits 10 ticks in the else branch before planning
            // again.
            retargetCooldown = 10;
        } else {
            retargetCooldown--;
        }

        pet.getLookControl().setLookAt(target);

        // Recoil cooldown ticks down every tick; when it's clear we swat the target.
        if (bounceCooldown > 0) {
            bounceCooldown--;
        }

        // Squared distances are compared, so no square root is needed.
        double attackRangeSq = Config.attackRange * Config.attackRange;
        if (pet.distanceToSqr(target) <= attackRangeSq && bounceCooldown <= 0) {
            if (pet.level() instanceof ServerLevel serverLevel) {
                boolean hit = pet.doHurtTarget(serverLevel, target);
                // XP is granted on every swing attempt, whether or not it hit.
                pet.addXp(Config.xpPerHit);
                // A hit that leaves the target dead counts as the pet's kill.
                if (hit && target.isDeadOrDying()) {
                    pet.incrementKillCount();
                    pet.addXp(Config.xpPerKill);
                    if (pet.getOwner() instanceof ServerPlayer serverPlayer) {
                        ModCriteriaTriggers.PET_STATE_ACTION.get().trigger(serverPlayer, PetStateActionTrigger.Action.COMBAT_KILL);
                    }
                }
            }
            // Pushes the pet away from the target, normalized and scaled, with a fixed upward lift
            // added in the next line.
            Vec3 recoil = pet.position().subtract(target.position()).normalize().scale(Config.recoilScale);
            pet.setDeltaMovement(recoil.add(0, Config.recoilUp, 0));
            pet.playSound(ModSounds.COMBAT_HISS.get(), ModSounds.scaled(ModSounds.Category.COMBAT, 0.5F), 0.8F + pet.getRandom().nextFloat() * 0.4F);
            // The next swat waits meleeCooldownTicks, which are counted down at the top of each
            // later tick.
            bounceCooldown = Config.meleeCooldownTicks;
        }
    }

    /**
     * Check if a position is safe for pathfinding (no hazards, has ground).
     */
    private boolean isSafePosition(Vec3 pos) {
        // Checks the block at the point and the one above for the listed hazards, then scans up to
        // four blocks below for ground.
        BlockPos blockPos = BlockPos.containing(pos);
        Level level = pet.level();

        // Check for hazardous blocks at and around the position
        for (int yOffset = 0; yOffset <= 1; yOffset++) {
            BlockPos checkPos = blockPos.above(yOffset);
            BlockState state = level.getBlockState(checkPos);
            if (state.is(Blocks.LAVA) ||
                state.is(Blocks.CACTUS) ||
                state.is(Blocks.FIRE) ||
                state.is(Blocks.SOUL_FIRE) ||
                state.is(Blocks.CAMPFIRE) ||
                state.is(Blocks.SOUL_CAMPFIRE) ||
                state.is(Blocks.SWEET_BERRY_BUSH) ||
                state.is(Blocks.WITHER_ROSE)) {
                return false;
            }
        }

        // Check for solid ground within 4 blocks below
        boolean hasGround = false;
        // Scans downward from one block below; lava found before any ground rejects the point.
        for (int yOffset = -1; yOffset >= -4; yOffset--) {
            BlockPos checkPos = blockPos.above(yOffset);
            BlockState state = level.getBlockState(checkPos);
            // Check for lava below
            if (state.is(Blocks.LAVA)) {
                return false;
            }
            // Ground means a non-air block with no fluid, so a column of water keeps the scan
            // going and, with no ground within four blocks, the point is rejected.
            if (!state.isAir() && state.getFluidState().isEmpty()) {
                hasGround = true;
                break;
            }
        }
        return hasGround;
    }

    @Override
    public void stop() {
        // Clears the cached target and halts the path, so canUse must choose a new target before
        // combat resumes.
        target = null;
        pet.getNavigation().stop();
    }
}
