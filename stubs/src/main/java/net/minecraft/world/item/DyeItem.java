// Stand-in for Minecraft's net.minecraft.world.item.DyeItem: a dye (the mod only tests instanceof).
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Item.Properties properties) {
        super(properties);
    }
}
