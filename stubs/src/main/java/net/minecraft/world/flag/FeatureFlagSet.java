// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: the feature flags a content type needs. Only the
// vanilla set exists and nothing is gated on it, so it carries no data.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
