// Stand-in for Minecraft's WindCharge (MC: via AbstractWindCharge and AbstractHurtingProjectile): flies straight
// without gravity; the first living entity it meets (not its owner) takes 1 damage, with the knockback that
// comes with it, and any hit or blocked move ends it in a burst that throws every living entity near it away.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends Projectile {
    private static final float DAMAGE = 1.0F;
    // MC lets far-flying projectiles leave with their chunk; the stand-in world never unloads, so they expire.
    private static final int MAX_LIFETIME = 200;
    // The burst's reach and its push at the centre, fading to none at the edge.
    private static final double BURST_RADIUS = 1.2;
    private static final double BURST_PUSH = 1.1;

    public WindCharge(EntityType<? extends WindCharge> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public WindCharge(Level level, double x, double y, double z, Vec3 movement) {
        this(EntityType.WIND_CHARGE, level);
        setPos(x, y, z);
        setDeltaMovement(movement);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (tickCount > MAX_LIFETIME) {
            discard();
            return;
        }
        Vec3 motion = getDeltaMovement();
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        // Everything the box sweeps through on its way, so a fast charge does not skip over a target.
        AABB path = new AABB(position(), position().add(motion)).move(0.0, getBbHeight() / 2.0, 0.0).inflate(getBbWidth() / 2.0);
        var hits = serverLevel.getEntitiesOfClass(LivingEntity.class, path, e -> e != owner && e.isAlive());
        hits.sort(Comparator.comparingDouble(this::distanceToSqr));
        if (!hits.isEmpty()) {
            hits.getFirst().hurtServer(serverLevel, serverLevel.damageSources().windCharge(this, owner), DAMAGE);
            burst(serverLevel);
            return;
        }
        move(motion);
        if (horizontalCollision || verticalCollision) {
            burst(serverLevel);
        }
    }

    private void burst(ServerLevel level) {
        Vec3 centre = position().add(0.0, getBbHeight() / 2.0, 0.0);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(BURST_RADIUS), LivingEntity::isAlive)) {
            Vec3 away = e.position().add(0.0, e.getBbHeight() / 2.0, 0.0).subtract(centre);
            double distance = away.length();
            if (distance <= BURST_RADIUS) {
                Vec3 direction = distance < 1.0E-4 ? new Vec3(0.0, 1.0, 0.0) : away.scale(1.0 / distance);
                e.setDeltaMovement(e.getDeltaMovement().add(direction.scale(BURST_PUSH * (1.0 - distance / BURST_RADIUS))));
            }
        }
        discard();
    }
}
