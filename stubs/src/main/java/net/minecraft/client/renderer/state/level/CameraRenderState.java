// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.CameraRenderState: the
// camera for a frame (nothing the mod reads).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
