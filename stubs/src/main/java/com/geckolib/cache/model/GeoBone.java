// Stand-in for GeckoLib's com.geckolib.cache.model.GeoBone: a named bone with its parent bone (posed
// with it) and its pivot (in model pixels). The art is a placeholder, so a bone's geometry is its pivot point: render emits that
// one vertex in the given pose and colour.
package com.geckolib.cache.model;

import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.jspecify.annotations.Nullable;

public class GeoBone {
    private final String name;
    private final @Nullable GeoBone parent;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;

    public GeoBone(String name, @Nullable GeoBone parent, float pivotX, float pivotY, float pivotZ) {
        this.name = name;
        this.parent = parent;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public String getName() {
        return name;
    }

    public @Nullable GeoBone getParent() {
        return parent;
    }

    public void translateToPivotPoint(PoseStack poseStack) {
        poseStack.translate(pivotX / 16f, pivotY / 16f, pivotZ / 16f);
    }

    public void translateAwayFromPivotPoint(PoseStack poseStack) {
        poseStack.translate(-pivotX / 16f, -pivotY / 16f, -pivotZ / 16f);
    }

    public <R extends GeoRenderState> void render(RenderPassInfo<R> renderPassInfo, PoseStack poseStack, VertexConsumer buffer,
            int packedLight, int packedOverlay, int renderColor) {
        buffer.addVertex(poseStack.last(), pivotX / 16f, pivotY / 16f, pivotZ / 16f).setColor(renderColor);
    }

    @Override
    public String toString() {
        return "GeoBone[" + name + "]";
    }
}
