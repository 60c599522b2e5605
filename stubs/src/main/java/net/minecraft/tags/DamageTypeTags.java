// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the damage type tag names the mod checks.
// Which damage types a tag holds is decided where damage is handled (DamageSource#is).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_fire"));
}
