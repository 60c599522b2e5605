// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: keeps a destination (a point
// or a moving entity) and hands it to the move control each tick until the mob arrives. The path is a straight
// line; toward a destination beyond the mob's follow range it is a partial path that ends at the range, as in MC.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class PathNavigation {
    // How close counts as arrived: MC paths to within a block of an entity, and onto a point's block.
    private static final double ENTITY_REACH = 1.5;
    private static final double POINT_REACH = 0.5;
    private static final double DEFAULT_FOLLOW_RANGE = 16.0;

    protected final Mob mob;
    protected final Level level;
    private @Nullable Vec3 targetPos;
    private @Nullable Entity targetEntity;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return start(new Vec3(x, y, z), null, speedModifier);
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return start(entity.position(), entity, speedModifier);
    }

    private boolean start(Vec3 destination, @Nullable Entity entity, double speedModifier) {
        Vec3 offset = destination.subtract(mob.position());
        if (offset.length() > maxDistance()) {
            // The partial path ends at a fixed spot; it no longer follows the entity.
            destination = mob.position().add(offset.normalize().scale(maxDistance()));
            entity = null;
        }
        this.targetPos = destination;
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        return true;
    }

    private double maxDistance() {
        AttributeInstance followRange = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return followRange != null ? followRange.getValue() : DEFAULT_FOLLOW_RANGE;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    public boolean isDone() {
        return targetPos == null;
    }

    public void tick() {
        if (targetPos == null) {
            return;
        }
        if (targetEntity != null) {
            if (targetEntity.isRemoved() || targetEntity.level() != level) {
                stop();
                return;
            }
            targetPos = targetEntity.position();
        }
        double reach = targetEntity != null ? ENTITY_REACH : POINT_REACH;
        if (distanceTo(targetPos) <= reach) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(targetPos.x, targetPos.y, targetPos.z, speedModifier);
    }

    /** Distance left to the destination, measured the way this kind of mob can travel. */
    protected abstract double distanceTo(Vec3 destination);
}
