// Stand-in for GeckoLib's com.geckolib.renderer.base.GeoRenderer: what every GeckoLib renderer
// offers its layers (model, texture, render type) and the bone-adjustment hook.
package com.geckolib.renderer.base;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    default Identifier getTextureLocation(R renderState) {
        return getGeoModel().getTextureResource(renderState);
    }

    default @Nullable RenderType getRenderType(R renderState, Identifier texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** Called once a pass, before rendering, to change bone poses. */
    default void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots snapshots) {
    }
}
