// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field
// that keeps its value within the max length, takes typed characters and Backspace while
// focused, and tells its responder about every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changeValue(value.substring(0, maxLength));
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        changeValue(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() {
        return value;
    }

    /** Appends at the end (the stand-in keeps no cursor), cut to what still fits. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room > 0) changeValue(value + (text.length() > room ? text.substring(0, room) : text));
    }

    private void changeValue(String newValue) {
        // Equal values fire no responder call here; the game's setValue calls the responder even
        // when the text is unchanged.
        if (newValue.equals(value)) return;
        value = newValue;
        if (responder != null) responder.accept(newValue);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Control characters and section signs are not typeable, as in the game.
        if (!isActive() || !isFocused() || Character.isISOControl(event.codepoint()) || event.codepoint() == '\u00a7') return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || event.key() != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) changeValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, hint, x + 4, y + (height - 8) / 2, 0xFF808080);
        } else {
            // The cursor mark shows steadily at the end while focused here; the game blinks it and
            // draws it at the cursor position.
            graphics.text(font, Component.literal(value + (isFocused() ? "_" : "")), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        }
    }
}
