package com.selranor.puffsprout.screen;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.EquipAbilityPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Whistle Trick selector screen. Lists every enabled ability. Locked abilities
 * are shown with a lock icon and the point requirement; an equipped ability is
 * marked with a checkmark.
 *
 * <p>Picking a row sends {@link EquipAbilityPayload} to the server for the
 * targeted pet, and the screen then closes.
 *
 * <p>Non-pausing: this is a quick selection overlay, so the game keeps ticking
 * behind it. On large ability lists the panel scrolls with the wheel; abilities
 * render in declaration order.
 */
public class WhistleAbilitySelectScreen extends Screen {

    /** Fixed pixel height per ability row. */
    private static final int ROW_HEIGHT = 20;

    /** How many ability rows are visible at once before scrolling kicks in. */
    private static final int VISIBLE_ROWS = 4;

    private static final int PANEL_WIDTH = 140;

    /** Title and subtitle colors (white title, light-gray subtitle). */
    private static final int TITLE_COLOR = 0xFFFFFFFF;
    private static final int SUBTITLE_COLOR = 0xFFAAAAAA;

    /** Label prefixes for locked and equipped abilities. */
    private static final String LOCK_PREFIX = "🔒 ";
    private static final String EQUIPPED_PREFIX = "✓ ";

    private final PuffsproutEntity pet;
    private final List<PuffsproutEntity.EquippedAbility> abilities = new ArrayList<>();
    /**
     * Index of the first visible ability. It survives rebuildButtons and init, and every change is
     * clamped to the range 0 to maxOffset.
     */
    private int scrollOffset = 0;

    /**
     * Cached panel top/left edges computed on every button rebuild so
     * {@link #extractRenderState} lays out the header above the button stack.
     */
    private int panelLeft;
    private int panelTop;

    public WhistleAbilitySelectScreen(PuffsproutEntity pet) {
        // The counts are computed once here, so the title's unlocked/total figures stay fixed
        // while the screen is open even if the pet gains points.
        super(Component.translatable("gui.puffsprout.whistle_select_title",
                countUnlocked(pet), totalCount()));
        this.pet = pet;
        // Populate the ability list once at construction. Disabled abilities are
        // filtered out so the picker only shows what the player can actually use.
        for (PuffsproutEntity.EquippedAbility ability : PuffsproutEntity.EquippedAbility.values()) {
            // NONE is never listed as a choice, so it cannot be sent from this screen.
            if (ability == PuffsproutEntity.EquippedAbility.NONE) continue;
            if (!PuffsproutEntity.isAbilityEnabled(ability)) continue;
            abilities.add(ability);
        }
    }

    /**
     * Static because it runs inside the super() arguments, before this.pet is assigned, so it
     * reads the pet from its parameter.
     */
    private static int countUnlocked(PuffsproutEntity pet) {
        int count = 0;
        for (PuffsproutEntity.EquippedAbility ability : PuffsproutEntity.EquippedAbility.values()) {
            if (ability == PuffsproutEntity.EquippedAbility.NONE) continue;
            if (!PuffsproutEntity.isAbilityEnabled(ability)) continue;
            if (PuffsproutEntity.isAbilityUnlocked(ability, pet.getCombatPoints(), pet.getFetchPoints(), pet.getStealthPoints())) {
                count++;
            }
        }
        return count;
    }

    private static int totalCount() {
        int count = 0;
        for (PuffsproutEntity.EquippedAbility ability : PuffsproutEntity.EquippedAbility.values()) {
            if (ability == PuffsproutEntity.EquippedAbility.NONE) continue;
            if (!PuffsproutEntity.isAbilityEnabled(ability)) continue;
            count++;
        }
        return count;
    }

    private int currentPointsFor(PuffsproutEntity.EquippedAbility ability) {
        // The switch covers every constant with no default, so adding an ability fails to compile
        // until it is mapped here. No constant maps to fetch points, although isAbilityUnlocked is
        // given them.
        return switch (ability) {
            case COMBAT_BARRIER, COMBAT_WINDBURST -> pet.getCombatPoints();
            case STEALTH_INVISIBILITY, STEALTH_DECOY -> pet.getStealthPoints();
            case NONE -> 0;
        };
    }

    private static int thresholdFor(PuffsproutEntity.EquippedAbility ability) {
        return switch (ability) {
            case COMBAT_BARRIER -> Config.abilityUnlockCombatBarrier;
            case COMBAT_WINDBURST -> Config.abilityUnlockCombatWindburst;
            case STEALTH_INVISIBILITY -> Config.abilityUnlockStealthInvisibility;
            case STEALTH_DECOY -> Config.abilityUnlockStealthDecoy;
            case NONE -> 0;
        };
    }

    private static Component categoryFor(PuffsproutEntity.EquippedAbility ability) {
        return switch (ability) {
            case COMBAT_BARRIER, COMBAT_WINDBURST -> Component.translatable("gui.puffsprout.state.combat");
            case STEALTH_INVISIBILITY, STEALTH_DECOY -> Component.translatable("gui.puffsprout.state.stealth");
            case NONE -> Component.empty();
        };
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        rebuildButtons();
    }

    private void rebuildButtons() {
        clearWidgets();
        // Center the panel roughly in the middle of the screen.
        panelLeft = (width - PANEL_WIDTH) / 2;
        // Only the visible rows are centred, not the header. With height 240, the panel top is
        // (240 - 4 * 20) / 2 = 80.
        panelTop = (height - VISIBLE_ROWS * ROW_HEIGHT) / 2;

        int maxOffset = Math.max(0, abilities.size() - VISIBLE_ROWS);
        // init() reruns on resize and keeps scrollOffset, so the offset is clamped again. With 3
        // abilities and 4 visible rows, maxOffset is 0 and the list never scrolls.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));

        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = row + scrollOffset;
            if (index >= abilities.size()) break;
            PuffsproutEntity.EquippedAbility ability = abilities.get(index);
            boolean unlocked = PuffsproutEntity.isAbilityUnlocked(
                    ability, pet.getCombatPoints(), pet.getFetchPoints(), pet.getStealthPoints());
            // A locked ability is never marked equipped, so an equipped but locked ability shows
            // the lock prefix rather than the checkmark.
            boolean equipped = unlocked && pet.getEquippedAbility() == ability;

            Component nameLabel = Component.translatable("gui.puffsprout.ability." + ability.getSerializedName());
            Component label;
            if (!unlocked) {
                label = Component.literal(LOCK_PREFIX).append(nameLabel);
            } else if (equipped) {
                label = Component.literal(EQUIPPED_PREFIX).append(nameLabel);
            } else {
                label = nameLabel;
            }
            // Tooltip: unlocked abilities show just the description; locked ones
            // show the point requirement on the first line, then the description.
            Component desc = Component.translatable(
                    "gui.puffsprout.ability." + ability.getSerializedName() + ".desc");
            Component tooltipBody;
            if (unlocked) {
                tooltipBody = desc;
            } else {
                MutableComponent requirement = Component.translatable(
                        "gui.puffsprout.ability.locked_requirement",
                        currentPointsFor(ability), thresholdFor(ability), categoryFor(ability));
                tooltipBody = requirement.append(Component.literal("\n")).append(desc);
            }
            Button button = Button.builder(label, btn -> {
                        ClientPacketDistributor.sendToServer(
                                new EquipAbilityPayload(pet.getUUID(), ability.ordinal()));
                        // The screen closes right after sending, without waiting for any server
                        // reply, so the picker never shows the result of the request.
                        onClose();
                    })
                    .bounds(panelLeft, panelTop + row * ROW_HEIGHT, PANEL_WIDTH, ROW_HEIGHT - 2)
                    .tooltip(Tooltip.create(tooltipBody))
                    .build();
            // Disable locked or currently-equipped buttons so they read as state
            // labels rather than action targets.
            button.active = unlocked && !equipped;
            addRenderableWidget(button);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Header stack above the ability buttons. Lines depend on entity state:
        //   1. title (always)
        //   2. equipped-ability status (if any ability is equipped)
        //   3. cooldown counter (if the pet is currently throttled)
        // The header grows upward from panelTop by as many lines as are shown.
        PuffsproutEntity.EquippedAbility equipped = pet.getEquippedAbility();
        boolean showEquipped = equipped != PuffsproutEntity.EquippedAbility.NONE;
        boolean showCooldown = pet.isAbilityOnCooldown();
        int headerLines = 1 + (showEquipped ? 1 : 0) + (showCooldown ? 1 : 0);
        int lineHeight = 12;
        // The header sits above the panel and grows upward. With all three lines, headerTop is 80
        // - 12 * 3 - 4 = 40.
        int headerTop = panelTop - lineHeight * headerLines - 4;
        int y = headerTop;

        // This is drawn after super.extractRenderState, so the header is drawn after the buttons.
        graphics.text(font, this.title, panelLeft, y, TITLE_COLOR, false);
        y += lineHeight;

        if (showEquipped) {
            Component equippedLine = Component.translatable(
                    "gui.puffsprout.whistle_equipped",
                    Component.translatable("gui.puffsprout.ability." + equipped.getSerializedName()));
            graphics.text(font, equippedLine, panelLeft, y, SUBTITLE_COLOR, false);
            y += lineHeight;
        }

        if (showCooldown) {
            // Convert remaining ticks to whole seconds, rounding up so 1 tick
            // left shows as 1 s (the user shouldn't see a misleading 0 s).
            long ticks = pet.getAbilityCooldownRemainingTicks();
            // Integer ceiling division: 21 ticks gives 2 s, 20 gives 1 s, and 0 gives 0 s.
            long seconds = (ticks + 19L) / 20L;
            Component cooldownLine = Component.translatable(
                    "gui.puffsprout.whistle_cooldown", seconds);
            graphics.text(font, cooldownLine, panelLeft, y, SUBTITLE_COLOR, false);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxOffset = Math.max(0, abilities.size() - VISIBLE_ROWS);
        // scrollY > 0 means wheel scrolled up (away from the user); move the
        // offset UP (toward index 0). Negative delta moves it DOWN.
        int delta = scrollY > 0 ? -1 : (scrollY < 0 ? 1 : 0);
        int next = Math.max(0, Math.min(scrollOffset + delta, maxOffset));
        // The event is consumed only when the offset actually moves. At either end it falls
        // through to the default handling.
        if (next != scrollOffset) {
            scrollOffset = next;
            rebuildButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
