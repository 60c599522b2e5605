// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.FlyingMoveControl: steers in 3D with gravity off
// while moving, pressing down whenever the destination is not above; a mob that does not hover gets gravity back
// once it has arrived.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class FlyingMoveControl extends MoveControl {
    private final boolean hoversInPlace;

    // maxTurn limits MC's body turning, which is cosmetic in the stand-in.
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (!hasWanted) {
            if (!hoversInPlace) {
                mob.setNoGravity(false);
            }
            return;
        }
        hasWanted = false;
        mob.setNoGravity(true);
        Vec3 offset = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double distance = offset.length();
        if (distance < 1.0E-4) {
            return;
        }
        // On the ground a flyer moves at its walking speed, in the air at its flying speed (as MC).
        double speed = speedModifier * mob.getAttributeValue(
                mob.onGround() ? Attributes.MOVEMENT_SPEED : Attributes.FLYING_SPEED);
        Vec3 velocity = offset.scale(Math.min(speed, distance) / distance);
        // As MC, a destination not above the mob gives downward input at its speed: on level ground the flyer
        // keeps pressing into the floor and walks, below a ledge it sinks.
        mob.setDeltaMovement(velocity.x, wantedY > mob.getY() ? velocity.y : -speed, velocity.z);
    }
}
