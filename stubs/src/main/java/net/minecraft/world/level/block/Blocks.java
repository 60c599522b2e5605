// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and the host name,
// registered into BuiltInRegistries.BLOCK under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    /**
     * Minecraft gives stone strength(1.5F, 6.0F), so its explosion resistance is 6.0. The
     * one-argument call here sets both values to 1.5.
     */
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F));
    public static final Block LAVA = register("lava", BlockBehaviour.Properties.of().liquid());
    public static final Block CACTUS = register("cactus", BlockBehaviour.Properties.of().strength(0.4F));
    public static final Block FIRE = register("fire", BlockBehaviour.Properties.of().noCollision());
    public static final Block SOUL_FIRE = register("soul_fire", BlockBehaviour.Properties.of().noCollision());
    public static final Block CAMPFIRE = register("campfire", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", BlockBehaviour.Properties.of().noCollision());
    public static final Block WITHER_ROSE = register("wither_rose", BlockBehaviour.Properties.of().noCollision());

    private Blocks() {}

    private static Block register(String name, BlockBehaviour.Properties properties) {
        // Minecraft's Blocks.register calls setId on the properties before it builds the block.
        // Here the id stays null, and this stub's Block accepts that.
        Block block = new Block(properties);
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}
