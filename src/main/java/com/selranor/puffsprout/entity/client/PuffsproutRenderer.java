/*
 * Renders the pet with GeckoLib at 90% size and adds a render layer that redraws its headband bone
 * tinted with the pet's stored color. Before each render the layer copies the headband color and a
 * stealth flag from the entity into the render state through two data tickets. The bone adjustment
 * step reads those tickets back. It hides the original headband bone and, outside stealth, cancels
 * the head pitch on the body bone. The layer then draws the hidden headband again as custom
 * geometry, multiplied by the dye color.
 */
package com.selranor.puffsprout.entity.client;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.PerBoneRender;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public class PuffsproutRenderer extends GeoEntityRenderer<PuffsproutEntity, EntityRenderState> {
    /**
     * Keys under which the layer stores per-entity values in the render state, so the render pass
     * can read them without the entity.
     */
    private static final DataTicket<Integer> HEADBAND_COLOR = DataTicket.create("headband_color", Integer.class);
    private static final DataTicket<Boolean> IS_STEALTH = DataTicket.create("is_stealth", Boolean.class);

    public PuffsproutRenderer(EntityRendererProvider.Context context) {
        super(context, new PuffsproutModel());
        this.scaleWidth = 0.9F;
        this.scaleHeight = 0.9F;
        withRenderLayer(new HeadbandRenderLayer(this));
    }

	@Override
	public void adjustModelBonesForRender(RenderPassInfo renderPassInfo, BoneSnapshots boneSnapshots) {
		// Hide the non-colored template headband; the layer renders a colored copy.
		boneSnapshots.ifPresent("headband", snapshot -> snapshot.skipRender(true));
		// Negate the head pitch on the body bone to keep it level. Skipped in stealth.
		if (renderPassInfo.renderState() instanceof LivingEntityRenderState livingRenderState) {
			// Comes from the layer's addRenderData; if nothing was stored, stealth counts as false
			// and the body is levelled.
			boolean isStealth = renderPassInfo.renderState().getOrDefaultGeckolibData(IS_STEALTH, false);
			if (!isStealth) {
				// xRot is in degrees, so it is converted to radians; for example, a pitch of 30
				// degrees subtracts about 0.524 rad from the body's X rotation.
				boneSnapshots.ifPresent("body", snapshot ->
					snapshot.setRotX(snapshot.getRotX() - livingRenderState.xRot * ((float) Math.PI / 180F)));
			}
		}
	}

    private static class HeadbandRenderLayer extends GeoRenderLayer<PuffsproutEntity, Void, GeoRenderState> {
        public HeadbandRenderLayer(GeoRenderer renderer) {
            super(renderer);
        }

        @Override
        public void addRenderData(PuffsproutEntity animatable, Void relatedObject, GeoRenderState renderState, float partialTick) {
            renderState.addGeckolibData(HEADBAND_COLOR, animatable.getHeadbandColor());
            renderState.addGeckolibData(IS_STEALTH, animatable.getState() == PuffsproutEntity.State.STEALTH);
        }

		@Override
		public void addPerBoneRender(RenderPassInfo<GeoRenderState> renderPassInfo, BiConsumer<GeoBone, PerBoneRender<GeoRenderState>> consumers) {
			// -1 is the fallback when no color was stored, and in that case no tinted headband is
			// drawn.
			int color = renderPassInfo.renderState().getOrDefaultGeckolibData(HEADBAND_COLOR, -1);
			if (color == -1) return;

			// Forces full alpha over the stored RGB; for example, 0x3366CC becomes 0xFF3366CC, so
			// the dyed band is never drawn transparent.
			int dyedColor = color | 0xFF000000;
			// Draws the headband bone that adjustModelBonesForRender hid, so only this tinted copy
			// is visible.
			renderPassInfo.model().getBone("headband").ifPresent(headband -> consumers.accept(headband, (passInfo, geoBone, tasks) -> {
				GeoRenderState renderState = passInfo.renderState();
	            Identifier texture = renderer.getTextureLocation(renderState);
				RenderType renderType = renderer.getRenderType(renderState, texture);

				if (renderType == null) return;

				// The geometry callback receives only a pose, so a fresh PoseStack is seeded with
				// it before the bone's pivot translation is applied.
				tasks.submitCustomGeometry(passInfo.poseStack(), renderType, (pose, vertexConsumer) -> {
					PoseStack poseStack = new PoseStack();
					poseStack.last().set(pose);
					geoBone.translateAwayFromPivotPoint(poseStack);
					// Multiplies the pass's overall tint with the dye, so effects such as a hurt
					// flash still apply on top of the headband color.
					int finalColor = ARGB.multiply(passInfo.renderColor(), dyedColor);
					geoBone.render(passInfo, poseStack, vertexConsumer, passInfo.packedLight(), passInfo.packedOverlay(), finalColor);
				});
			}));
		}
    }
}
