// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemStackRenderState: the item
// chosen for drawing (a copy) and how it is displayed; submit hands it to the collector.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {
    private @Nullable ItemStack stack;
    private @Nullable ItemDisplayContext displayContext;

    void update(ItemStack stack, ItemDisplayContext displayContext) {
        this.stack = stack;
        this.displayContext = displayContext;
    }

    public void clear() {
        stack = null;
        displayContext = null;
    }

    public boolean isEmpty() {
        return stack == null;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (stack != null) collector.submitItem(poseStack, stack, displayContext, light, overlay, outlineColor);
    }
}
