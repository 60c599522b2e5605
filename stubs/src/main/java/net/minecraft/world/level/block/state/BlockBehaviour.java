// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: the base of Block, holding its
// Properties and the overridable interaction hooks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;

    /**
     * Minecraft's block constructor fails when the Properties carry no id from setId. This stub
     * keeps the properties without that check.
     */
    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isAir;
        boolean liquid;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean requiresCorrectToolForDrops;
        ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float strength) {
            destroyTime = strength;
            explosionResistance = strength;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        /** Entities pass through (fire, plants). */
        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        /** The registry key the block is created for; NeoForge's registerBlock sets it. */
        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties air() {
            isAir = true;
            // Minecraft's air() sets only isAir, and the air block gets noCollision separately.
            // This stub also clears collision here.
            hasCollision = false;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            // Minecraft's liquid() does not touch collision, and lava adds noCollision itself.
            // This stub clears collision here as well.
            hasCollision = false;
            return this;
        }
    }
}
