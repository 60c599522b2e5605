// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names, registered into
// BuiltInRegistries.ITEM under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.ColorCollection;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item LEAD = register("lead", new Item.Properties());
    public static final Item SHEARS = register("shears", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    /** The sixteen wool colours, e.g. minecraft:red_wool. */
    public static final ColorCollection<Item> WOOL = new ColorCollection<>(color -> register(color.getName() + "_wool", new Item.Properties()));

    private Items() {}

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
