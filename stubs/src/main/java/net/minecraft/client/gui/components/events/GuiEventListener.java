// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: input
// routing for widgets and screens; everything is ignored unless overridden.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Unlike the game's interface, this has no mouseReleased, mouseDragged or mouseMoved defaults.
 */
public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean keyPressed(KeyEvent event) {
        return false;
    }

    default boolean charTyped(CharacterEvent event) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
