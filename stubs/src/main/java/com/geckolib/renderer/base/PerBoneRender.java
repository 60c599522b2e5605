// Stand-in for GeckoLib's com.geckolib.renderer.base.PerBoneRender: an extra render of one bone,
// run with the pose stack placed at that bone.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.GeoBone;
import net.minecraft.client.renderer.SubmitNodeCollector;

@FunctionalInterface
public interface PerBoneRender<R extends GeoRenderState> {
    void submitRenderTask(RenderPassInfo<R> renderPassInfo, GeoBone bone, SubmitNodeCollector renderTasks);
}
