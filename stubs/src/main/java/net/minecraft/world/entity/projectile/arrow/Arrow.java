// Stand-in for Minecraft's net.minecraft.world.entity.projectile.arrow.Arrow (MC: via AbstractArrow): flies under
// gravity and air drag; the first living entity on its path (not its owner) takes damage from its speed, which
// ends it, and a block stops it where it sticks.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    // MC's base damage, multiplied by the arrow's speed and rounded up.
    private static final double BASE_DAMAGE = 2.0;
    // The stand-in world never unloads, so a stuck arrow goes after MC's minute on the ground.
    private static final int GROUND_LIFETIME = 1200;
    private int groundTicks;
    private boolean inGround;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (inGround) {
            if (++groundTicks >= GROUND_LIFETIME) {
                discard();
            }
            return;
        }
        Vec3 motion = getDeltaMovement();
        Entity owner = getOwner();
        // Everything its box sweeps through on the way, so a fast arrow does not skip over a target.
        AABB path = new AABB(position(), position().add(motion)).move(0.0, getBbHeight() / 2.0, 0.0).inflate(getBbWidth() / 2.0);
        LivingEntity hit = serverLevel.getEntitiesOfClass(LivingEntity.class, path, e -> e != owner && e.isAlive())
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (hit != null) {
            float damage = (float) Math.ceil(motion.length() * BASE_DAMAGE);
            hit.hurtServer(serverLevel, serverLevel.damageSources().arrow(this, owner), damage);
            discard();
            return;
        }
        move(motion);
        if (horizontalCollision || verticalCollision) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0.0, -getGravity(), 0.0));
    }
}
