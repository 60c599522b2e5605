// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen: only the
// entity preview helper, which records the entity and its box instead of rendering it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    private InventoryScreen() {
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
            int size, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        graphics.entity(entity, x1, y1, x2, y2);
    }
}
