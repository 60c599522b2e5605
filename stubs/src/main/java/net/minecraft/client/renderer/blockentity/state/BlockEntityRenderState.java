// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState:
// what every block-entity render state holds.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos;
    public BlockState blockState;
    public BlockEntityType<?> blockEntityType;
    /** Full brightness: the stand-in has no light engine. */
    public int lightCoords = 0xF000F0;
}
