// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.IGlobalLootModifier: changes the items a loot table
// generated.
package net.neoforged.neoforge.common.loot;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    // Returns the loot to hand out (the given list, possibly changed).
    List<ItemStack> apply(List<ItemStack> generatedLoot, LootContext context);
}
