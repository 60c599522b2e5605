// Stand-in for Minecraft's net.minecraft.world.InteractionResult (a sealed interface in MC; an enum is enough here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

    /** True when the interaction was handled, so no further handler should run. */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
