// Stand-in for Minecraft's WindCharge (MC: via AbstractWindCharge and AbstractHurtingProjectile): flies straight
// without gravity; the first living entity it meets (not its owner) takes 1 damage, with the knockback that
// comes with it, and any hit or blocked move ends it.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends Projectile {
    private static final float DAMAGE = 1.0F;
    // MC lets far-flying projectiles leave with their chunk; the stand-in world never unloads, so they expire.
    private static final int MAX_LIFETIME = 200;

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
        var hits = serverLevel.getEntitiesOfClass(LivingEntity.class, getBoundingBox().move(motion),
                e -> e != owner && e.isAlive());
        if (!hits.isEmpty()) {
            hits.getFirst().hurtServer(serverLevel, serverLevel.damageSources().windCharge(this, owner), DAMAGE);
            discard();
            return;
        }
        move(motion);
        if (horizontalCollision || verticalCollision) {
            discard();
        }
    }
}
