// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: an entity fired by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Projectile extends Entity {
    private @Nullable UUID ownerUUID;
    private @Nullable Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        ownerUUID = owner != null ? owner.getUUID() : null;
        cachedOwner = owner;
    }

    /** The owner, looked up again by UUID once the cached one is gone (MC keeps an EntityReference). */
    public @Nullable Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        cachedOwner = ownerUUID != null ? level().getEntity(ownerUUID) : null;
        return cachedOwner;
    }
}
