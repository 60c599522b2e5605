// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.ItemEntityRenderState: the
// dropped item to draw.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;

public class ItemEntityRenderState extends EntityRenderState {
    public final ItemStackRenderState item = new ItemStackRenderState();
}
