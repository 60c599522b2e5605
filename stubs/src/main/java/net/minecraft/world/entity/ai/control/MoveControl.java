// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl: turns the navigation's wanted
// position into the mob's velocity each tick. Walking: horizontal only, with a jump when blocked on the ground.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    // MC's base jump velocity, enough to climb one block.
    private static final double JUMP_POWER = 0.42;

    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) {
            return;
        }
        // The navigation renews the wish every tick it is still under way.
        hasWanted = false;
        Vec3 offset = new Vec3(wantedX - mob.getX(), 0.0, wantedZ - mob.getZ());
        double distance = offset.length();
        if (distance < 1.0E-4) {
            return;
        }
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 velocity = offset.scale(Math.min(speed, distance) / distance);
        double vy = mob.getDeltaMovement().y;
        if (mob.horizontalCollision && mob.onGround()) {
            vy = JUMP_POWER;
        }
        mob.setDeltaMovement(velocity.x, vy, velocity.z);
    }
}
