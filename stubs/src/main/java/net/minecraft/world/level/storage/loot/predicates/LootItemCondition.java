// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: a loot predicate,
// decoded from JSON through the codec registered for its "condition" type.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    MapCodec<? extends LootItemCondition> codec();
}
