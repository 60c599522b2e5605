/*
 * Draws the air compressor's container screen from solid-colour fills rather than a texture: a
 * dark panel with an outline, a frame behind every menu slot, a progress bar and a centred status
 * line, then hands off to the base container screen. On each frame it reads progress, maximum
 * progress and the done flag from the menu and picks one of three looks. When done, it shows a
 * full green bar and a slowly pulsing slot glow. While progress is above zero, it shows a partial
 * cyan bar, drifting wind lines and a faster glow. Otherwise it shows an empty track. The
 * animation clock is the level's game time plus the partial tick, and it stays at zero when there
 * is no level.
 */
package com.selranor.puffsprout.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class AirCompressorScreen extends AbstractContainerScreen<AirCompressorMenu> {

    private static final int TEXTURE_WIDTH = 176;
    private static final int TEXTURE_HEIGHT = 166;

    private static final int TITLE_LABEL_Y = 6;
    /**
     * With a 166-pixel-high panel this puts the inventory label at y 72, measured from the panel's
     * top.
     */
    private static final int INVENTORY_LABEL_Y = TEXTURE_HEIGHT - 94;

    /**
     * Bar position is relative to the panel's top-left corner (leftPos, topPos).
     */
    private static final int BAR_X = 58;
    private static final int BAR_Y = 48;
    private static final int BAR_WIDTH = 60;
    private static final int BAR_HEIGHT = 6;

    /**
     * Scales the speed of all four wind lines at once.
     */
    private static final float WIND_SPEED_MULTIPLIER = 1.5f;
    /**
     * Radians per tick fed to Math.sin: 0.25 repeats about every 25 ticks, while 0.15 repeats
     * about every 42, so the done glow pulses more slowly than the active one.
     */
    private static final float PULSE_ACTIVE_FREQ = 0.25f;
    private static final float PULSE_DONE_FREQ = 0.15f;

    public AirCompressorScreen(AirCompressorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // Replaces the base screen's label positions, and extractLabels reads these fields.
        this.titleLabelY = TITLE_LABEL_Y;
        this.inventoryLabelY = INVENTORY_LABEL_Y;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;

        // The background goes first, then a one-pixel dark outline, then a faint one-pixel inner
        // line; later fills paint over earlier ones.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xEB121215);
        graphics.fill(x, y, x + imageWidth, y + 1, 0xFF0A0A0C);
        graphics.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, 0xFF0A0A0C);
        graphics.fill(x, y, x + 1, y + imageHeight, 0xFF0A0A0C);
        graphics.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, 0xFF0A0A0C);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + 2, 0x1A80E0FF);
        graphics.fill(x + 1, y + imageHeight - 2, x + imageWidth - 1, y + imageHeight - 1, 0x1A80E0FF);
        graphics.fill(x + 1, y + 1, x + 2, y + imageHeight - 1, 0x1A80E0FF);
        graphics.fill(x + imageWidth - 2, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0x1A80E0FF);

        // Slot coordinates are relative to the panel, and the minus one lets the 18-pixel frame
        // surround the 16-pixel item area.
        for (Slot slot : menu.slots) {
            drawSlotFrame(graphics, x + slot.x - 1, y + slot.y - 1);
        }

        int progress = menu.getProgress();
        int maxProgress = menu.getMaxProgress();
        boolean isDone = menu.isDone();

        int barX = x + BAR_X;
        int barY = y + BAR_Y;

        // The empty track is always drawn so the idle state still shows a bar, and the coloured
        // fills below paint over it.
        graphics.fill(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, 0x60000000);
        graphics.fill(barX, barY, barX + BAR_WIDTH, barY + 1, 0x30000000);
        graphics.fill(barX, barY + BAR_HEIGHT - 1, barX + BAR_WIDTH, barY + BAR_HEIGHT, 0x15FFFFFF);

        float time = 0;
        if (this.minecraft != null && this.minecraft.level != null) {
            time = this.minecraft.level.getGameTime() + partialTick;
        }

        // Guarding maxProgress keeps the division below from dividing by zero. Example: progress
        // 50 of 200 gives 60 * 50 / 200 = 15 pixels of fill.
        if (maxProgress > 0) {
            int progressWidth = (int) ((float) BAR_WIDTH * progress / maxProgress);

            // The done state fills the whole width and ignores progressWidth.
            if (isDone) {
                int pulseColor = 0xFF00FF66;
                int pulseHighlight = 0xFF80FFBB;
                int pulseShadow = 0xFF00BB44;
                graphics.fill(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, pulseColor);
                graphics.fill(barX, barY, barX + BAR_WIDTH, barY + 1, pulseHighlight);
                graphics.fill(barX, barY + BAR_HEIGHT - 1, barX + BAR_WIDTH, barY + BAR_HEIGHT, pulseShadow);

                // The sine is mapped into 0..1, so glow alpha swings between 64 and 160 and is
                // shifted into the top byte above the colour bits.
                float pulse = (float) Math.sin(time * PULSE_DONE_FREQ) * 0.5f + 0.5f;
                int glowAlpha = (int) (64 + pulse * 96);
                int glowColor = (glowAlpha << 24) | 0xFF66;
                // The glow rings the fixed slot at panel position (80, 24), offset by one to match
                // its slot frame.
                drawGlowingSlotBorder(graphics, x + 80 - 1, y + 24 - 1, glowColor);
            } else if (progress > 0) {
                graphics.fill(barX, barY, barX + progressWidth, barY + BAR_HEIGHT, 0xFF33CCFF);
                graphics.fill(barX, barY, barX + progressWidth, barY + 1, 0x8080E5FF);
                graphics.fill(barX, barY + BAR_HEIGHT - 1, barX + progressWidth, barY + BAR_HEIGHT, 0xFF0099CC);

                // Each offset grows with time and wraps with %, so a line slides across its range
                // and jumps back. Example: time 10 on the first line gives 10 * 2.2 * 1.5 = 33,
                // and 33 % 30 = 3, so the line starts at x + 33. The right-side lines negate the
                // offset, which gives a value in (-range, 0], so they move leftward.
                drawWindLine(graphics, x + 30, y + 28, 30, (time * 2.2f * WIND_SPEED_MULTIPLIER) % 30, 6, 0x5080E5FF);
                drawWindLine(graphics, x + 25, y + 36, 35, (time * 1.6f * WIND_SPEED_MULTIPLIER) % 35, 8, 0x4080E5FF);
                drawWindLine(graphics, x + 146, y + 30, 30, -(time * 2.0f * WIND_SPEED_MULTIPLIER) % 30, -6, 0x5080E5FF);
                drawWindLine(graphics, x + 151, y + 38, 35, -(time * 1.4f * WIND_SPEED_MULTIPLIER) % 35, -8, 0x4080E5FF);

                float pulse = (float) Math.sin(time * PULSE_ACTIVE_FREQ) * 0.5f + 0.5f;
                // The active glow is dimmer than the done glow, with alpha ranging from 32 to 80.
                int glowAlpha = (int) (32 + pulse * 48);
                int glowColor = (glowAlpha << 24) | 0x33CCFF;
                drawGlowingSlotBorder(graphics, x + 80 - 1, y + 24 - 1, glowColor);
            }
        }

        // The status is chosen even when maxProgress is zero. Done is tested first, so a finished
        // compressor with leftover progress reads as complete.
        Component statusText;
        int statusColor;
        if (isDone) {
            statusText = Component.translatable("gui.puffsprout.compressor.status.complete");
            statusColor = 0xFF00FF66;
        } else if (progress > 0) {
            statusText = Component.translatable("gui.puffsprout.compressor.status.active");
            statusColor = 0xFF33CCFF;
        } else {
            statusText = Component.translatable("gui.puffsprout.compressor.status.idle");
            statusColor = 0xFFAAAAAA;
        }
        int textWidth = this.font.width(statusText);
        // The text is centred within the panel width, and y 59 sits just below the bar, which
        // spans 48 to 54.
        int textX = (imageWidth - textWidth) / 2;
        graphics.text(this.font, statusText, x + textX, y + 59, statusColor, false);

        // This is called after the custom fills, so whatever the base screen draws lands on top of
        // them.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Builds an 18-by-18 inset: darker top and left edges, lighter bottom and right edges, and a
     * faint highlight just inside the top-left.
     */
    private void drawSlotFrame(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, 0x25000000);
        graphics.fill(x, y, x + 18, y + 1, 0x3A000000);
        graphics.fill(x, y + 17, x + 18, y + 18, 0x1A000000);
        graphics.fill(x, y, x + 1, y + 18, 0x3A000000);
        graphics.fill(x + 17, y, x + 18, y + 18, 0x1A000000);
        graphics.fill(x + 1, y + 1, x + 17, y + 2, 0x0CFFFFFF);
        graphics.fill(x + 1, y + 1, x + 2, y + 17, 0x0CFFFFFF);
    }

    /**
     * Draws a ring one pixel outside an 18-by-18 frame at (x, y), 20 pixels across in total.
     */
    private void drawGlowingSlotBorder(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x - 1, y - 1, x + 19, y, color);
        graphics.fill(x - 1, y + 18, x + 19, y + 19, color);
        graphics.fill(x - 1, y, x, y + 18, color);
        graphics.fill(x + 18, y, x + 19, y + 18, color);
    }

    private void drawWindLine(GuiGraphicsExtractor graphics, int startX, int y, int range, float currentOffset, int length, int color) {
        // The float position is truncated to a whole pixel before a one-pixel-high line is drawn.
        int xPos = (int) (startX + currentOffset);
        graphics.fill(xPos, y, xPos + length, y + 1, color);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Positions are relative to the panel. The title is drawn in white and the inventory label
        // in grey, both without shadow.
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFFFFFFF, false);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFFAAAAAA, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
