package com.selranor.puffsprout.block.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

/**
 * Render state for the Air Compressor: the item being processed, its progress-based scale and
 * its spin angle.
 */
public class AirCompressorRenderState extends BlockEntityRenderState {

    /** Item snapshot taken from the block entity, reused every frame. */
    public final ItemStackRenderState itemRenderState = new ItemStackRenderState();
    /** Horizontal scale, 0.3 at no progress growing to 0.7 at full progress. */
    public float scaleXZ = 0.3f;
    /** Vertical scale, 0.05 at no progress growing to 0.7 at full progress. */
    public float scaleY = 0.3f;
    /** Degrees, animated by game time for a continuous spin. */
    public float rotationAngle;
}
