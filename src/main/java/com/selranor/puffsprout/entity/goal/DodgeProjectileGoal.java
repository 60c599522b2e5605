package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Evasive strafe. Scans for nearby projectiles whose velocity
 * vector points within a cone toward the pet. When detected, overrides the
 * pet's movement velocity with a sideways strafe perpendicular to the incoming
 * vector — effectively stepping out of the projectile's path.
 */
public final class DodgeProjectileGoal extends Goal {
    private final PuffsproutEntity pet;
    private @Nullable Projectile threat;
    private int dodgeTicks;
    private double side; // +1 or -1
    private long nextScanAtTick;

    public DodgeProjectileGoal(PuffsproutEntity pet) {
        this.pet = pet;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!Config.enableDodgeAi) return false;
        long gameTime = pet.level().getGameTime();
        // If we're already in the middle of dodging (threat still locked), keep going.
        if (gameTime < nextScanAtTick) {
            // Between scans no new search runs; only a still-live locked threat keeps the goal
            // startable.
            return threat != null && threat.isAlive();
        }
        nextScanAtTick = gameTime + Config.dodgeScanIntervalTicks;
        threat = findIncomingProjectile();
        return threat != null;
    }

    @Override
    public boolean canContinueToUse() {
        return dodgeTicks > 0 && threat != null && threat.isAlive();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    private @Nullable Projectile findIncomingProjectile() {
        double radius = Config.dodgeScanRadius;
        AABB searchArea = pet.getBoundingBox().inflate(radius);
        List<Projectile> nearby = pet.level().getEntitiesOfClass(
                Projectile.class,
                searchArea,
                p -> {
                    if (!p.isAlive()) return false;
                    // Ignore our own projectiles and those from our owner or the owner's other pets.
                    if (p.getOwner() == pet) return false;
                    // Skips projectiles owned by the owner, or by another pet with the same owner
                    // UUID. Without an owner UUID, only the pet's own projectiles are ignored.
                    if (pet.getOwnerUUID() != null && p.getOwner() != null) {
                        if (pet.getOwnerUUID().equals(p.getOwner().getUUID())) return false;
                        if (p.getOwner() instanceof PuffsproutEntity otherPet
                                && pet.getOwnerUUID().equals(otherPet.getOwnerUUID())) return false;
                    }
                    return isIncoming(p);
                });
        // Return the closest
        return nearby.stream().min(Comparator.comparingDouble(pet::distanceToSqr)).orElse(null);
    }

    private boolean isIncoming(Projectile projectile) {
        Vec3 toPet = pet.position().subtract(projectile.position());
        return isIncoming(toPet, projectile.getDeltaMovement(), Config.dodgeAlignmentThreshold);
    }

    /**
     * Whether a projectile is "incoming" toward the pet given vector from projectile to pet ({@code toPet})
     * and the projectile's velocity.
     */
    static boolean isIncoming(Vec3 toPet, Vec3 velocity, double threshold) {
        // Both guards avoid normalizing near-zero vectors, which would give a meaningless
        // direction.
        if (toPet.lengthSqr() < 0.0001) return false; // projectile already on top of us
        if (velocity.lengthSqr() < 0.0001) return false; // stationary projectile
        // velocity must point toward the pet within the alignment cone
        return toPet.normalize().dot(velocity.normalize()) > threshold;
    }

    @Override
    public void start() {
        dodgeTicks = Config.dodgeDurationTicks;
        // Random side per dodge so the pet doesn't oscillate predictably.
        side = pet.getRandom().nextBoolean() ? 1.0 : -1.0;
        // Strafes on the first tick too, so the dodge starts without a one-tick delay.
        strafe();
    }

    @Override
    public void tick() {
        if (threat == null || !threat.isAlive()) {
            // Zeroing the ticks makes canContinueToUse false, which ends the goal.
            dodgeTicks = 0;
            return;
        }
        strafe();
        dodgeTicks--;
    }

    private void strafe() {
        Vec3 velocity = threat.getDeltaMovement();
        if (velocity.lengthSqr() < 0.0001) return;
        // Perpendicular vector: cross velocity with world-up, fallback to X axis if they
        // are near-parallel (velocity mostly vertical).
        Vec3 sideways = velocity.normalize().cross(new Vec3(0, 1, 0));
        if (sideways.lengthSqr() < 0.0001) {
            sideways = new Vec3(1, 0, 0);
        } else {
            sideways = sideways.normalize();
        }
        double speed = Config.dodgeStrafeSpeed;
        // side flips the strafe direction; the vertical part scales with the same speed.
        Vec3 dodge = sideways.scale(side * speed)
                .add(0, speed * Config.dodgeVerticalMultiplier, 0);
        // Overwrites all current velocity, including any knockback or pathing motion.
        pet.setDeltaMovement(dodge);
    }

    @Override
    public void stop() {
        threat = null;
        dodgeTicks = 0;
        // Release the scan gate so the goal can resume immediately
        // if another projectile is incoming.
        nextScanAtTick = 0;
    }
}
