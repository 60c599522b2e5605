/*
 * Draws the item held by an Air Compressor, which grows with processing progress and spins with
 * game time. extractRenderState copies everything it needs from the block entity into a reused
 * AirCompressorRenderState. submit then draws from that state alone and never reads the block
 * entity.
 */
package com.selranor.puffsprout.block.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the item inside the Air Compressor. The item grows in XZ and Y as processing
 * progresses and spins with game time.
 */
public class AirCompressorRenderer implements BlockEntityRenderer<AirCompressorBlockEntity, AirCompressorRenderState> {

    private final ItemModelResolver itemModelResolver;

    public AirCompressorRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    @Override
    public AirCompressorRenderState createRenderState() {
        return new AirCompressorRenderState();
    }

    @Override
    public void extractRenderState(AirCompressorBlockEntity blockEntity, AirCompressorRenderState reusableState,
            float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The default extraction fills the shared fields, including the lightCoords that submit
        // passes to the item.
        BlockEntityRenderer.super.extractRenderState(blockEntity, reusableState, partialTick, cameraPosition, breakProgress);
        ItemStack stack = blockEntity.getItem();
        if (!stack.isEmpty()) {
            // The block position hash seeds the model lookup, so item models that vary randomly
            // stay stable for each block.
            itemModelResolver.updateForTopItem(reusableState.itemRenderState, stack,
                    ItemDisplayContext.FIXED, blockEntity.getLevel(), null, blockEntity.getBlockPos().hashCode());
            int max = blockEntity.getMaxProgress();
            // Guards against a zero maximum before dividing. For example, progress 50 of 100 gives
            // 0.5, so scaleXZ is 0.5 and scaleY is 0.375.
            float progressRatio = max > 0 ? (float) blockEntity.getProgress() / max : 0;
            reusableState.scaleXZ = 0.3f + progressRatio * 0.4f;
            reusableState.scaleY = 0.05f + progressRatio * 0.65f;
            Level world = blockEntity.getLevel();
            // Turns four degrees per tick, and partialTick smooths the motion between ticks. For
            // example, game time 100 at partial 0.5 gives 402, which wraps to 42.
            reusableState.rotationAngle = world != null
                    ? (world.getGameTime() + partialTick) * 4.0f % 360.0f
                    : 0.0f;
        } else {
            // Clearing the item makes submit skip drawing. The scale and angle keep their last
            // values but go unused while the item is empty.
            reusableState.itemRenderState.clear();
        }
    }

    @Override
    public void submit(AirCompressorRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState cameraState) {
        if (!state.itemRenderState.isEmpty()) {
            // The item takes these transforms in reverse order: it spins about its own vertical
            // axis, is scaled, and is then moved to the block centre raised to 0.6. The pop undoes
            // all three before later renderers run.
            poseStack.pushPose();
            poseStack.translate(0.5, 0.6, 0.5);
            poseStack.scale(state.scaleXZ, state.scaleY, state.scaleXZ);
            poseStack.mulPose(Axis.YP.rotationDegrees(state.rotationAngle));
            state.itemRenderState.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }
}
