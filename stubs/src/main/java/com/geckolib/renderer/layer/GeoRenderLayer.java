// Stand-in for GeckoLib's com.geckolib.renderer.layer.GeoRenderLayer: an extra layer of a GeckoLib
// renderer that can add render data and per-bone renders.
package com.geckolib.renderer.layer;

import java.util.function.BiConsumer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.PerBoneRender;
import com.geckolib.renderer.base.RenderPassInfo;

public abstract class GeoRenderLayer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    protected final GeoRenderer<T, O, R> renderer;

    public GeoRenderLayer(GeoRenderer<T, O, R> renderer) {
        this.renderer = renderer;
    }

    /** Copies what this layer needs from the animatable into the render state. */
    public void addRenderData(T animatable, O relatedObject, R renderState, float partialTick) {
    }

    /** Hands the renderer any bone this layer wants to render again, with how. */
    public void addPerBoneRender(RenderPassInfo<R> renderPassInfo, BiConsumer<GeoBone, PerBoneRender<R>> consumer) {
    }
}
