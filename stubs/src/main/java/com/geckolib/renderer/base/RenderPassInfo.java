// Stand-in for GeckoLib's com.geckolib.renderer.base.RenderPassInfo: everything one render pass
// of a model needs.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.BakedGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

public record RenderPassInfo<R extends GeoRenderState>(GeoRenderer<?, ?, R> renderer, R renderState, PoseStack poseStack,
        BakedGeoModel model, BoneSnapshots boneSnapshots, int packedLight, int packedOverlay, int renderColor) {
}
