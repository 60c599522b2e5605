// Stand-in for Minecraft's net.minecraft.world.level.ItemLike: anything an ItemStack can be built from.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
