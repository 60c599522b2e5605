// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.LivingEntityRenderState: adds
// the head pitch (degrees).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float xRot;
}
