// Stand-in for GeckoLib's com.geckolib.renderer.GeoEntityRenderer: runs the entity's animation
// controllers, lets layers add render data, then submits the model's bones (minus skipped ones)
// and the layers' per-bone renders against the model file's bones.
package com.geckolib.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState> extends EntityRenderer<T, R>
        implements GeoRenderer<T, Void, R> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<? super T, Void, ? super R>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T, R> withRenderLayer(GeoRenderLayer<? super T, Void, ? super R> layer) {
        renderLayers.add(layer);
        return this;
    }

    /** A living-entity state, which also fits renderers declared with the plain EntityRenderState. */
    @Override
    @SuppressWarnings("unchecked")
    public R createRenderState() {
        return (R) new LivingEntityRenderState();
    }

    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (state instanceof LivingEntityRenderState living) living.xRot = entity.getXRot();
        entity.getAnimatableInstanceCache().getManagerForId(entity.getId()).processControllers(entity, partialTick);
        for (GeoRenderLayer<? super T, Void, ? super R> layer : renderLayers) {
            layer.addRenderData(entity, null, state, partialTick);
        }
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(state));
        Map<String, BoneSnapshot> snapshots = new LinkedHashMap<>();
        for (GeoBone bone : bakedModel.getBones()) snapshots.put(bone.getName(), new BoneSnapshot(bone));
        RenderPassInfo<R> info = new RenderPassInfo<>(this, state, poseStack, bakedModel,
                name -> Optional.ofNullable(snapshots.get(name)), state.lightCoords, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // The pose is only scaled here and never turned to the entity's body yaw, unlike
        // GeckoLib's entity renderer, which rotates the model to face the way the body does.
        poseStack.pushPose();
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
        adjustModelBonesForRender(info, info.boneSnapshots());

        Identifier texture = getTextureLocation(state);
        RenderType renderType = getRenderType(state, texture);
        if (renderType != null) {
            collector.submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
                PoseStack bonePose = new PoseStack();
                bonePose.last().set(pose);
                for (BoneSnapshot snapshot : snapshots.values()) {
                    if (snapshot.isRenderSkipped()) continue;
                    bonePose.pushPose();
                    positionAtBone(bonePose, snapshots, snapshot.getBone());
                    snapshot.getBone().translateAwayFromPivotPoint(bonePose);
                    snapshot.getBone().render(info, bonePose, buffer, info.packedLight(), info.packedOverlay(), info.renderColor());
                    bonePose.popPose();
                }
            });
        }

        // Per-bone renders run after the main model, each with the stack placed at its bone.
        List<Runnable> perBoneTasks = new ArrayList<>();
        for (GeoRenderLayer<? super T, Void, ? super R> layer : renderLayers) {
            collectPerBoneRenders(layer, info, snapshots, collector, perBoneTasks);
        }
        perBoneTasks.forEach(Runnable::run);
        poseStack.popPose();
    }

    /**
     * Applies the parent bones' poses, then moves to the bone's pivot and applies its rotation (Z, Y, X as in
     * Bedrock models), so a child turns with its parent.
     */
    private static void positionAtBone(PoseStack poseStack, Map<String, BoneSnapshot> snapshots, GeoBone bone) {
        if (bone.getParent() != null) {
            positionAtBone(poseStack, snapshots, bone.getParent());
            bone.getParent().translateAwayFromPivotPoint(poseStack);
        }
        BoneSnapshot snapshot = snapshots.get(bone.getName());
        bone.translateToPivotPoint(poseStack);
        // Bones turn only by what renderers set on their snapshots, which start at zero, since
        // animations never pose them here, unlike GeckoLib, where the controllers' animations
        // drive the bone rotations.
        poseStack.mulPose(new Quaternionf().rotationZYX(snapshot.getRotZ(), snapshot.getRotY(), snapshot.getRotX()));
    }

    @SuppressWarnings("unchecked")
    private static <S extends GeoRenderState> void collectPerBoneRenders(GeoRenderLayer<?, Void, S> layer, RenderPassInfo<?> info,
            Map<String, BoneSnapshot> snapshots, SubmitNodeCollector collector, List<Runnable> tasks) {
        RenderPassInfo<S> layerInfo = (RenderPassInfo<S>) info;
        layer.addPerBoneRender(layerInfo, (bone, render) -> tasks.add(() -> {
            PoseStack poseStack = layerInfo.poseStack();
            poseStack.pushPose();
            positionAtBone(poseStack, snapshots, bone);
            render.submitRenderTask(layerInfo, bone, collector);
            poseStack.popPose();
        }));
    }
}
