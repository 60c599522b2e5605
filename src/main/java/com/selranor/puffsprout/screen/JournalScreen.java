/*
 * Shows a centred, fixed-size card for one pet; it is given the pet and a link flag once and reads
 * everything else live from the entity on every frame. extractRenderState chooses the layout: with
 * no pet it delegates to renderEmptyCard, otherwise it lays out rows down the right column with a
 * running y cursor. drawCardFrame and drawDogEar are shared by both layouts, drawTickLine draws
 * one timeline row and returns the next y, and wrapText breaks the empty-card message to the
 * card's width using the font. Both paths call the base screen's render last.
 */
package com.selranor.puffsprout.screen;

import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/**
 * Read-only card UI that summarises a single Puffsprout.
 *
 * <p>Two layouts:
 * <ul>
 *   <li>With a pet: a card with an entity panel on the left and, on the
 *       right, the pet's name, the 4 lifetime counters, its traits and a
 *       timeline of the affection tiers reached.
 *   <li>Without a pet: a smaller card with a "pet not loaded" or
 *       "not linked" message, depending on whether a link exists.
 * </ul>
 */
public class JournalScreen extends Screen {

    /**
     * Both layouts share the 280-pixel width; only the height differs, 210 with a pet and 70
     * without.
     */
    private static final int CARD_WIDTH = 280;
    private static final int CARD_HEIGHT = 210;
    private static final int EMPTY_CARD_HEIGHT = 70;
    private static final int PADDING = 10;
    // Panel on the left. Height spans the card's inner pane (card top +
    // padding to card bottom - padding).
    private static final int ENTITY_PANEL_WIDTH = 84;
    /**
     * This is the vertical step for every text row, including the wrapped lines of the empty-card
     * message.
     */
    private static final int LINE_HEIGHT = 14;

    private static final int BG_COLOR = 0xF0E8D9B8;
    private static final int BORDER_COLOR = 0xFF4A2F1C;
    private static final int ENTITY_PANEL_OVERLAY = 0x30241505;
    private static final int DIVIDER_COLOR = 0xFFB8A578;
    private static final int NAME_COLOR = 0xFF2E1A08;
    private static final int SUBTITLE_COLOR = 0xFF6B4A2A;
    private static final int STAT_COLOR = 0xFF4A3520;
    private static final int TRAIT_COLOR = 0xFF8A5A12;
    private static final int TIMELINE_HEADER_COLOR = 0xFF2E5A1E;
    private static final int MESSAGE_COLOR = 0xFF8B2E2E;
    private static final int DOGEAR_COLOR = 0xFFC9AD73;
    /**
     * Side length of the square folded-corner mark in the card's top-right.
     */
    private static final int DOGEAR_SIZE = 14;

    // Tick value meaning the tier has not been reached yet.
    private static final long TIER_NOT_REACHED = Long.MIN_VALUE / 2;

    /**
     * Null selects the empty layout; hasLink is consulted only in that case, to pick the message.
     */
    private final @Nullable PuffsproutEntity pet;
    private final boolean hasLink;

    public JournalScreen(@Nullable PuffsproutEntity pet, boolean hasLink) {
        super(Component.translatable("gui.puffsprout.journal_title"));
        this.pet = pet;
        this.hasLink = hasLink;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (pet == null) {
            renderEmptyCard(graphics);
            // The early return still calls the base screen first, so its rendering is not skipped.
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Integer centring, so an odd leftover pixel ends up on the right or bottom side.
        int left = (this.width - CARD_WIDTH) / 2;
        int top = (this.height - CARD_HEIGHT) / 2;
        drawCardFrame(graphics, left, top, CARD_HEIGHT);
        drawDogEar(graphics, left, top);

        // Entity viewport on the left: a tinted overlay, then the pet drawn
        // with vanilla's entity-in-inventory renderer, following the mouse.
        int panelLeft = left + PADDING;
        int panelTop = top + PADDING;
        int panelRight = panelLeft + ENTITY_PANEL_WIDTH;
        int panelBottom = top + CARD_HEIGHT - PADDING;
        graphics.fill(panelLeft, panelTop, panelRight, panelBottom, ENTITY_PANEL_OVERLAY);
        // The live entity is passed in, so the panel shows its current state, turned to follow the
        // mouse.
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            graphics, panelLeft, panelTop, panelRight, panelBottom,
            40, 0.0625f, mouseX, mouseY, pet
        );

        // Vertical divider between entity panel and stats column.
        int dividerX = panelRight + 4;
        // The divider runs over the same vertical span as the entity panel, 4 pixels to its right.
        graphics.fill(dividerX, top + PADDING, dividerX + 1, top + CARD_HEIGHT - PADDING, DIVIDER_COLOR);

        // Relative to card left L: the panel covers L+10 to L+94, the divider sits at L+98, and
        // text runs from L+108 to L+270, leaving 162 pixels.
        int textLeft = dividerX + PADDING;
        int textRight = left + CARD_WIDTH - PADDING;
        // Traced from the card top, the rows fall at 12, 26, a divider at 42, stats at 48 to 90,
        // traits at 104, a divider at 122, the header at 128, and tiers at 142, 156 and 170, all
        // above the bottom padding at 200.
        int y = top + PADDING + 2;
        graphics.text(this.font, pet.getName(), textLeft, y, NAME_COLOR, false);
        y += LINE_HEIGHT;
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_title"), textLeft, y, SUBTITLE_COLOR, false);
        y += LINE_HEIGHT + 2;
        graphics.fill(textLeft, y, textRight, y + 1, DIVIDER_COLOR);
        y += 6;

        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_fed_count", pet.getTotalFedCount()), textLeft, y, STAT_COLOR, false);
        y += LINE_HEIGHT;
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_kill_count", pet.getTotalKillCount()), textLeft, y, STAT_COLOR, false);
        y += LINE_HEIGHT;
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_items_fetched", pet.getTotalItemsFetched()), textLeft, y, STAT_COLOR, false);
        y += LINE_HEIGHT;
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_balls_thrown", pet.getTotalBallsThrown()), textLeft, y, STAT_COLOR, false);
        y += LINE_HEIGHT;

        // Trait names are joined with ", " in tier order and NONE tiers are skipped, so tiers [A,
        // NONE, B] read "A, B". The first name is copied so that later appends go into a mutable
        // component.
        MutableComponent traitValue = null;
        for (int tier = 0; tier < PuffsproutEntity.TRAIT_TIER_COUNT; tier++) {
            PuffsproutEntity.Trait tierTrait = pet.getTrait(tier);
            if (tierTrait == PuffsproutEntity.Trait.NONE) continue;
            Component name = Component.translatable("gui.puffsprout.trait." + tierTrait.getSerializedName());
            traitValue = traitValue == null ? name.copy() : traitValue.append(", ").append(name);
        }
        // If every tier is NONE, the no-trait text is used instead.
        if (traitValue == null) {
            traitValue = Component.translatable("gui.puffsprout.journal_no_trait").copy();
        }
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_trait", traitValue), textLeft, y, TRAIT_COLOR, false);
        // The extra 4 pixels separate the trait row from the next divider.
        y += LINE_HEIGHT + 4;

        graphics.fill(textLeft, y, textRight, y + 1, DIVIDER_COLOR);
        y += 6;
        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_timeline_header"), textLeft, y, TIMELINE_HEADER_COLOR, false);
        y += LINE_HEIGHT;

        // Each call returns y + LINE_HEIGHT to chain the rows; the last return is dropped because
        // nothing follows it.
        y = drawTickLine(graphics, textLeft, y, "gui.puffsprout.journal_tier_acquaintance",
            pet.getTierReachedTick(PuffsproutEntity.AffectionTier.ACQUAINTANCE));
        y = drawTickLine(graphics, textLeft, y, "gui.puffsprout.journal_tier_friend",
            pet.getTierReachedTick(PuffsproutEntity.AffectionTier.FRIEND));
        drawTickLine(graphics, textLeft, y, "gui.puffsprout.journal_tier_bonded",
            pet.getTierReachedTick(PuffsproutEntity.AffectionTier.BONDED));

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderEmptyCard(GuiGraphicsExtractor graphics) {
        int left = (this.width - CARD_WIDTH) / 2;
        // Same width as the full card, but only 70 pixels high, centred on its own height.
        int top = (this.height - EMPTY_CARD_HEIGHT) / 2;
        drawCardFrame(graphics, left, top, EMPTY_CARD_HEIGHT);
        drawDogEar(graphics, left, top);

        graphics.text(this.font, Component.translatable("gui.puffsprout.journal_title"), left + PADDING, top + PADDING, NAME_COLOR, false);
        Component message = hasLink
            ? Component.translatable("gui.puffsprout.journal_pet_not_loaded")
            : Component.translatable("gui.puffsprout.journal_not_linked");
        // The message may span the full 260-pixel inner width because this layout has no entity
        // panel.
        int maxTextWidth = CARD_WIDTH - 2 * PADDING;
        int y = top + PADDING + LINE_HEIGHT + 4;
        // The message is flattened to a plain string so it can be split on spaces, and each
        // wrapped line is redrawn as a literal in a single colour.
        for (String line : wrapText(message.getString(), maxTextWidth)) {
            graphics.text(this.font, Component.literal(line), left + PADDING, y, MESSAGE_COLOR, false);
            y += LINE_HEIGHT;
        }
    }

    /**
     * Fills the background, then draws four one-pixel border edges inside the card's bounds.
     */
    private void drawCardFrame(GuiGraphicsExtractor graphics, int left, int top, int cardHeight) {
        graphics.fill(left, top, left + CARD_WIDTH, top + cardHeight, BG_COLOR);
        graphics.fill(left, top, left + CARD_WIDTH, top + 1, BORDER_COLOR);
        graphics.fill(left, top + cardHeight - 1, left + CARD_WIDTH, top + cardHeight, BORDER_COLOR);
        graphics.fill(left, top, left + 1, top + cardHeight, BORDER_COLOR);
        graphics.fill(left + CARD_WIDTH - 1, top, left + CARD_WIDTH, top + cardHeight, BORDER_COLOR);
    }

    private void drawDogEar(GuiGraphicsExtractor graphics, int left, int top) {
        // This is drawn after the frame, so it covers the frame's top-right corner; border lines
        // mark its left and bottom edges.
        int cornerLeft = left + CARD_WIDTH - DOGEAR_SIZE;
        graphics.fill(cornerLeft, top, left + CARD_WIDTH, top + DOGEAR_SIZE, DOGEAR_COLOR);
        graphics.fill(cornerLeft, top, cornerLeft + 1, top + DOGEAR_SIZE, BORDER_COLOR);
        graphics.fill(cornerLeft, top + DOGEAR_SIZE - 1, left + CARD_WIDTH, top + DOGEAR_SIZE, BORDER_COLOR);
    }

    private int drawTickLine(GuiGraphicsExtractor graphics, int left, int y, String labelKey, long tick) {
        // The sentinel is matched exactly. Any other tick becomes a day number by integer division
        // by 24000, so tick 50000 shows as day 2.
        Component value = tick == TIER_NOT_REACHED
            ? Component.translatable("gui.puffsprout.journal_not_yet")
            : Component.translatable("gui.puffsprout.journal_day_value", tick / 24000L);
        graphics.text(this.font, Component.translatable(labelKey, value), left, y, STAT_COLOR, false);
        return y + LINE_HEIGHT;
    }

    /**
     * Wraps greedily on single spaces: a line breaks only when it already holds text, so a word
     * wider than maxWidth still gets a line of its own. Empty text yields an empty list.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (this.font.width(candidate) > maxWidth && !current.isEmpty()) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        return lines;
    }
}
