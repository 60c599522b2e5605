// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity: an entity that may have an owner.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public interface OwnableEntity {
    @Nullable EntityReference<LivingEntity> getOwnerReference();

    Level level();

    default @Nullable LivingEntity getOwner() {
        return EntityReference.getLivingEntity(getOwnerReference(), level());
    }
}
