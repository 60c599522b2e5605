package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.advancement.PetStateActionTrigger;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stealth behavior: attach the pet to the player's shoulder.
 *
 * Gate: only runs if following AND the owner has been crouching for
 * {@link Config#shoulderMountDelayTicks} ticks.
 * Dismount grace: when the player stands while the pet is on the shoulder, wait
 * {@link Config#shoulderMountDelayTicks} ticks before leaving the shoulder.
 *
 * Uses noPhysics + snapTo() each tick to stay exactly at the shoulder,
 * with a passability check to prevent clipping through walls.
 *
 * Every {@link Config#stealthScanIntervalTicks} ticks it scans for hostile mobs
 * near the pet that the owner cannot see (not in line-of-sight), applies a brief
 * Glowing effect so the owner can spot hidden threats, plays a soft combat-category
 * shimmer sound, and awards XP once per newly detected threat.
 */
public final class StealthStateGoal extends Goal {

    private final PuffsproutEntity pet;
    /**
     * Long.MAX_VALUE means no crouch timer is running. The timer starts on the first crouching
     * check and resets whenever crouch or follow breaks, so the delay must be one unbroken crouch.
     */
    private long mountReadyAtTick = Long.MAX_VALUE;
    /** Grace timer used when the owner stops crouching while the pet is on the shoulder. */
    private long dismountReadyAtTick = Long.MAX_VALUE;

    /** Countdown (in ticks) until the next hidden-threat scan. */
    private int scanCooldown;

    /**
     * Hostile mob UUIDs that have already received a pulse this hide-out.
     * Cleared on {@link #stop()}.
     */
    private final Set<UUID> alreadyPingedThreats = new HashSet<>();

    public StealthStateGoal(PuffsproutEntity pet) {
        this.pet = pet;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!Config.enableStealthAi) return false;

        Player owner = pet.getOwner();
        if (!pet.isFollowing() || owner == null) {
            mountReadyAtTick = Long.MAX_VALUE;
            return false;
        }

        // State gate: player must be crouching before we hide on the shoulder.
        if (!owner.isCrouching()) {
            mountReadyAtTick = Long.MAX_VALUE;
            return false;
        }

        long gameTime = pet.level().getGameTime();
        if (mountReadyAtTick == Long.MAX_VALUE) {
            // Example: crouch first seen at game time 1000 with a 20-tick delay gives 1020, so
            // canUse is true from the first check at or after 1020. With a delay of 0 it is true
            // on the same call.
            mountReadyAtTick = gameTime + Config.shoulderMountDelayTicks;
        }
        if (gameTime >= mountReadyAtTick) {
            // Cleared on success so the next mount needs a fresh full delay.
            mountReadyAtTick = Long.MAX_VALUE;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (!Config.enableStealthAi) return false;

        Player owner = pet.getOwner();
        if (!pet.isFollowing() || owner == null) {
            dismountReadyAtTick = Long.MAX_VALUE;
            return false;
        }

        // Crouch is held — keep riding the shoulder. No dismount grace needed.
        if (owner.isCrouching()) {
            dismountReadyAtTick = Long.MAX_VALUE;
            return true;
        }

        // Player broke crouch. While the pet is still snapped to the shoulder,
        // keep stealth active for a grace window before dismounting.
        long gameTime = pet.level().getGameTime();
        // noPhysics is true only while tick() could snap to the shoulder. If the shoulder spot was
        // blocked, the grace window is skipped and the goal ends at once.
        if (pet.noPhysics) {
            if (dismountReadyAtTick == Long.MAX_VALUE) {
                dismountReadyAtTick = gameTime + Config.shoulderMountDelayTicks;
            }
            // Example: the owner stands at 500 with a 20-tick delay, so the goal continues through
            // 519 and stops at 520. Crouching again inside the window resets the timer above.
            return gameTime < dismountReadyAtTick;
        }

        dismountReadyAtTick = Long.MAX_VALUE;
        return false;
    }

    /** Force updates every tick so shoulder pose stays smooth. */
    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        pet.setStealthActive(true);
        Player owner = pet.getOwner();
        if (owner != null && isValidShoulderPos(owner)) {
            // Physics is only turned off for a passable shoulder spot. tick() re-checks this every
            // tick anyway.
            pet.noPhysics = true;
        }
        // tick() pre-decrements to -1, which is <= 0, so the first tick scans.
        scanCooldown = 0; // scan immediately on first tick
    }

    @Override
    public void tick() {
        Player owner = pet.getOwner();
        if (owner == null) return;

        Vec3 shoulderPos = shoulderPos(owner);

        // Stay exactly at the shoulder every tick without any pathfinding or gravity.
        // If the spot is inside a block, turn physics back on and skip snapping —
        // never clip through solid walls.
        if (!isPositionPassable(shoulderPos)) {
            pet.noPhysics = false;
            // Returning here also skips the countdown and the scan, so threat scans pause while
            // the shoulder spot is blocked.
            return;
        }
        pet.noPhysics = true;
        pet.snapTo(shoulderPos.x, shoulderPos.y, shoulderPos.z, owner.getYRot(), 0.0f);
        // Zero velocity stops leftover motion from drifting the pet between snaps.
        pet.setDeltaMovement(Vec3.ZERO);

        // ----- Scan for hidden threats -----
        // Detect hostile mobs near the pet (within its current adaptive
        // stealth radius) that the owner cannot see. Apply a brief Glowing
        // pulse so the owner can spot the danger through walls, and award a
        // stealth-ping XP bonus for each *newly* detected threat.
        if (--scanCooldown <= 0) {
            scanCooldown = Config.stealthScanIntervalTicks;
            scanForHiddenThreats(owner);
        }
    }

    private boolean isValidShoulderPos(Player owner) {
        return isPositionPassable(shoulderPos(owner));
    }

    private static Vec3 shoulderPos(Player owner) {
        // Only yaw is used, so the shoulder spot does not swing when the owner looks up or down.
        // right is the horizontal perpendicular of the facing direction. shoulderBack is applied
        // along the facing direction, so its sign decides front or behind.
        Vec3 flatLook = Vec3.directionFromRotation(0.0f, owner.getYRot());
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 right = flatLook.cross(up).normalize();
        return owner.getEyePosition()
                .add(right.scale(Config.shoulderRight))
                .add(flatLook.scale(Config.shoulderBack))
                .add(0.0, Config.shoulderDown, 0.0);
    }

    private boolean isPositionPassable(Vec3 pos) {
        // The pet's current box is shifted to the candidate position and tested against block
        // collisions only.
        AABB bb = pet.getBoundingBox().move(pos.subtract(pet.position()));
        return pet.level().noBlockCollision(pet, bb);
    }

    private void scanForHiddenThreats(Player owner) {
        AABB searchArea = pet.getBoundingBox().inflate(pet.getEffectiveStealthRadius());
        List<Mob> threats = pet.level().getEntitiesOfClass(
                Mob.class, searchArea,
                m -> m.isAlive() && m instanceof Enemy);

        // Prune threats that are no longer nearby or alive so re-encountering
        // them later re-awards XP.
        Set<UUID> currentThreatIds = new HashSet<>();
        for (Mob threat : threats) {
            currentThreatIds.add(threat.getUUID());
        }
        // Drops UUIDs that are no longer alive and nearby, so a threat that returns later earns XP
        // again.
        alreadyPingedThreats.retainAll(currentThreatIds);

        // Glow and shimmer repeat on every scan for every hidden threat. Only the XP and the
        // advancement are limited to once per threat.
        for (Mob threat : threats) {
            // Skip threats the owner can already see — no need to reveal something
            // they're already aware of.
            if (owner.hasLineOfSight(threat)) {
                // The owner can see it, so it may earn a new ping once it is hidden again.
                alreadyPingedThreats.remove(threat.getUUID());
                continue;
            }

            // The threat is hidden — pulse a Glowing effect so the owner can see it.
            if (pet.level() instanceof ServerLevel) {
                // The glow outlasts the scan interval by the anti-flicker margin, so it is
                // refreshed before it expires. Example: 20 + 5 gives 25 ticks.
                int duration = Config.stealthScanIntervalTicks + Config.glowAntiFlicker;
                threat.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0));
            }

            // Soft combat-category detection shimmer.
            pet.playSound(ModSounds.STEALTH_SHIMMER.get(),
                    ModSounds.scaled(ModSounds.Category.COMBAT, 0.3f),
                    0.8f + pet.getRandom().nextFloat() * 0.4f);

            // Award stealth-ping XP once per newly detected threat.
            if (alreadyPingedThreats.add(threat.getUUID())) {
                // Set.add returns false for a UUID that is already present. XP and the trigger
                // fire again only after the UUID is pruned or removed on sight.
                pet.addXp(Config.xpPerStealthPing);

                if (owner instanceof ServerPlayer serverPlayer) {
                    ModCriteriaTriggers.PET_STATE_ACTION.get().trigger(
                            serverPlayer,
                            PetStateActionTrigger.Action.STEALTH_PING);
                }
            }
        }
    }

    @Override
    public void stop() {
        pet.setStealthActive(false);
        mountReadyAtTick = Long.MAX_VALUE;
        dismountReadyAtTick = Long.MAX_VALUE;

        // Snap back near the player — never leave a floating pet in mid-air.
        Player owner = pet.getOwner();
        if (owner != null) {
            pet.teleportNear(owner);
        } else if (!isPositionPassable(pet.position())) {
            pet.teleportRelative();
        }
        // Physics is always restored here, even when neither teleport ran.
        pet.noPhysics = false;
        pet.getNavigation().stop();

        alreadyPingedThreats.clear();
    }
}
