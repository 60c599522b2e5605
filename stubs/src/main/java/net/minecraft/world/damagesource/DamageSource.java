// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: what dealt damage, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Keeps only a type key and two entities, and answers tag checks from the fixed table in
 * DamageSources, not from loaded data-pack tags as Minecraft does.
 */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    /** The entity responsible (the shooter for a projectile). */
    public @Nullable Entity getEntity() {
        return causingEntity;
    }

    /** The entity that actually hit (the projectile itself). */
    public @Nullable Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return DamageSources.isInTag(tag, type);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
