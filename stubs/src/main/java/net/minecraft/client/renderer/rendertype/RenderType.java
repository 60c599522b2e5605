// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderType: a named draw mode
// with its texture (no GPU state).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderType {
    private final String name;
    private final Identifier texture;

    private RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    /** The stand-in's factory for the type GeckoLib entities draw with (RenderTypes in the game). */
    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
