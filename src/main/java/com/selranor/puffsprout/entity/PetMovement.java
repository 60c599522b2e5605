package com.selranor.puffsprout.entity;

import com.selranor.puffsprout.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Position / flight-state helpers: aerial rotation blending, landing snap to the block
 * center, the gravity / noGravity flip thresholded against the owner's height, the
 * push back toward the play anchor, and the various teleport variants. Stateless
 * helper — every read/write hits the entity directly through its existing
 * package-private API.
 */
final class PetMovement {

    private final PuffsproutEntity pet;

    PetMovement(PuffsproutEntity pet) {
        this.pet = pet;
    }

    void updateFlightRotation() {
        // No rotation while grounded or in STEALTH. Movement that fails the significance test also
        // leaves yaw and pitch unchanged.
        if (pet.onGround() || pet.getState() == PuffsproutEntity.State.STEALTH) return;
        Vec3 delta = pet.getDeltaMovement();
        if (!PuffsproutEntity.isFlightDeltaSignificant(delta.x, delta.y, delta.z)) return;
        // Horizontal speed feeds the pitch calculation. For example, delta (0.3, 0.4, 0.4) gives
        // 0.5, so the climb and forward speed are compared directly.
        double horizontalDist = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        // 20°/tick max turn toward the direction of travel.
        float targetYaw = PuffsproutEntity.computeFlightYaw(delta.x, delta.z);
        float newYaw = PuffsproutEntity.turnToward(pet.getYRot(), targetYaw, PuffsproutEntity.ROTATION_TURN_SPEED);
        pet.setYRot(newYaw);
        // Body yaw follows head yaw so the model faces the direction of travel.
        pet.setBodyYaw(newYaw);
        // Pitch is left alone while the pet is glancing.
        if (!pet.isGlancing()) {
            float targetPitch = PuffsproutEntity.computeFlightPitch(delta.y, horizontalDist);
            float newPitch = PuffsproutEntity.turnToward(pet.getXRot(), targetPitch, PuffsproutEntity.ROTATION_TURN_SPEED);
            pet.setXRot(newPitch);
        }
    }

    void updateLandingSnap() {
        // Zero horizontal velocity and snap the horizontal position to the block center,
        // levelling the pitch.
        Vec3 v = pet.getDeltaMovement();
        // Vertical velocity is kept so the pet still settles onto the ground.
        pet.setDeltaMovement(0, v.y, 0);
        pet.snapTo(PuffsproutEntity.blockCenter(pet.getX()), pet.getY(),
                PuffsproutEntity.blockCenter(pet.getZ()), pet.getYRot(), 0f);
    }

    void updateFlightGravity(Player owner) {
        // Gravity is off while the owner is at least FLY_TRIGGER_HEIGHT_DIFF above the pet,
        // or while the pet is in water or lava; otherwise it is on.
        boolean shouldFly = owner.getY() - pet.getY() >= PuffsproutEntity.FLY_TRIGGER_HEIGHT_DIFF()
                || pet.isInWater() || pet.isInLava();
        pet.setNoGravity(shouldFly);
    }

    void maybeTeleportToOwner(Player owner) {
        if (!Config.enableAutoTeleport) return;
        // Squared distances on both sides avoid a square root each tick.
        if (pet.distanceToSqr(owner) < pet.getTeleportDistanceSq()) return;
        teleportNear(owner.blockPosition());
    }

    void teleportNear(Player owner) {
        teleportNear(owner.blockPosition());
    }

    /**
     * Tries random free spots around {@code targetPos} (at least the configured minimum
     * distance away on one axis) and moves the pet to the first one that fits. No-op if
     * none is found.
     */
    void teleportNear(BlockPos targetPos) {
        int searchRadius = Config.teleportSearchRadius;
        int halfRange = searchRadius / 2;
        int attempts = Config.teleportSearchAttempts;
        for (int i = 0; i < attempts; i++) {
            // nextInt(searchRadius) yields 0..searchRadius-1, so radius 10 gives offsets -5..4. A
            // radius of 0 or below makes nextInt throw.
            int dx = pet.getRandom().nextInt(searchRadius) - halfRange;
            int dz = pet.getRandom().nextInt(searchRadius) - halfRange;
            // A candidate is rejected only when both axes are inside the minimum distance. One far
            // axis is enough to keep it.
            if (Math.abs(dx) < Config.teleportSearchMinDist && Math.abs(dz) < Config.teleportSearchMinDist) continue;
            // The vertical offset is -1, 0 or +1.
            int dy = pet.getRandom().nextInt(3) - 1;
            BlockPos candidate = targetPos.offset(dx, dy, dz);
            if (canTeleportTo(candidate)) {
                // The pet lands at the horizontal block center, on the block's bottom face.
                pet.snapTo(candidate.getX() + 0.5, candidate.getY(),
                        candidate.getZ() + 0.5, pet.getYRot(), pet.getXRot());
                // Stopping navigation keeps a path planned from the old position from dragging the
                // pet back.
                pet.getNavigation().stop();
                return;
            }
        }
    }

    /**
     * Physics boundary around the play anchor. If the pet is outside the boundary,
     * any velocity carrying it further outward is cancelled and a small impulse pushes
     * it back.
     *
     * <p>Skipped when the pet is within range of the playmate's anchor.
     */
    void enforcePlayBoundary() {
        BlockPos anchor = pet.getPlayAnchor();
        if (anchor == null) return;
        Vec3 anchorCenter = PuffsproutEntity.anchorCenter(anchor);
        Vec3 fromAnchor = pet.position().subtract(anchorCenter);
        // The boundary radius reuses the teleport distance.
        double maxDist = Math.sqrt(pet.getTeleportDistanceSq());
        double dist = fromAnchor.length();
        if (dist <= maxDist) return;
        BlockPos playmateAnchor = pet.getPlaymateAnchor();
        if (playmateAnchor != null) {
            Vec3 playmateCenter = PuffsproutEntity.anchorCenter(playmateAnchor);
            // Being inside the playmate's anchor radius counts as in bounds even when the pet is
            // outside the main one.
            if (pet.position().distanceToSqr(playmateCenter) <= pet.getTeleportDistanceSq()) return;
        }
        // dist exceeds maxDist, which is at least 0, so this vector is never zero-length.
        Vec3 outwardDir = fromAnchor.normalize();
        Vec3 velocity = pet.getDeltaMovement();
        double outwardSpeed = velocity.dot(outwardDir);
        // Only the outward component is removed. Tangential and inward motion survive.
        if (outwardSpeed > 0) {
            pet.setDeltaMovement(velocity.subtract(outwardDir.scale(outwardSpeed)));
        }
        double overshoot = dist - maxDist;
        // The push grows linearly with overshoot up to the clamp. With 0.05 per unit, 2 blocks out
        // gives 0.1 unless the clamp is lower.
        double pushStrength = Math.min(PuffsproutEntity.PLAY_BOUNDARY_PUSH_CLAMP(), overshoot * PuffsproutEntity.PLAY_BOUNDARY_PUSH_PER_UNIT());
        pet.setDeltaMovement(pet.getDeltaMovement().add(outwardDir.scale(-pushStrength)));
        pet.getNavigation().stop();
    }

    private boolean canTeleportTo(BlockPos pos) {
        // Tests the pet's current box shifted by whole blocks from its block position to the
        // candidate.
        return pet.level().noCollision(pet, pet.getBoundingBox().move(pos.subtract(pet.blockPosition())));
    }

    /**
     * Tries to relocate the pet near its current position. No-op if no nearby spot is free.
     */
    void teleportRelative() {
        BlockPos current = pet.blockPosition();
        int searchRadius = Config.teleportSearchRadius;
        int halfRange = searchRadius / 2;
        int attempts = Config.teleportSearchAttempts;
        for (int i = 0; i < attempts; i++) {
            int dx = pet.getRandom().nextInt(searchRadius) - halfRange;
            int dz = pet.getRandom().nextInt(searchRadius) - halfRange;
            int dy = pet.getRandom().nextInt(3) - 1;
            BlockPos candidate = current.offset(dx, dy, dz);
            int minDist = Config.teleportSearchMinDist;
            // Uses squared Euclidean distance including dy, unlike the per-axis rule in
            // teleportNear.
            if (candidate.distSqr(current) < minDist * minDist) continue;
            if (canTeleportTo(candidate)) {
                pet.snapTo(candidate.getX() + 0.5, candidate.getY(),
                        candidate.getZ() + 0.5, pet.getYRot(), pet.getXRot());
                pet.getNavigation().stop();
                return;
            }
        }
    }
}
