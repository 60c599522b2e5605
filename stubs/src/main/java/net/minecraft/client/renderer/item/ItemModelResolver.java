// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemModelResolver: fills an item
// render state from a stack (there are no models to resolve).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
            @Nullable Level level, @Nullable Entity owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) state.update(stack.copy(), displayContext);
    }
}
