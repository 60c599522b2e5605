// Stand-in for Minecraft's net.minecraft.client.renderer.feature.ModelFeatureRenderer: only its
// nested block-breaking overlay type.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
