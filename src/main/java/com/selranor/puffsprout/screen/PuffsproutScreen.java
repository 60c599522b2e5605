/*
 * Client-side screen that shows one pet's status card and turns button clicks into network
 * payloads for the server. init lays out the widgets from the pet's current state and caches which
 * trait tier can be picked and how many traits are picked. extractRenderState reads the pet every
 * frame to draw the card and bars and to update button labels and enabled flags. tick recomputes
 * the two trait values and rebuilds the widgets when either differs from the cache, so the trait
 * drawer appears or disappears as the pet's traits and level change. The screen itself only reads
 * pet getters and sends payloads.
 */
package com.selranor.puffsprout.screen;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.PetInteractPayload;
import com.selranor.puffsprout.network.PickTraitPayload;
import com.selranor.puffsprout.network.RenamePetPayload;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.network.SpendSkillPointPayload;
import com.selranor.puffsprout.register.ModSounds;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class PuffsproutScreen extends Screen {
    /**
     * Card size in pixels; every other position is an offset from the card's left and top, which
     * init and extractRenderState compute the same way, so the two must stay in step.
     */
    private static final int CARD_WIDTH = 270;
    private static final int CARD_HEIGHT = 254;
    private static final int TRAIT_BUTTON_WIDTH = 51;
    /**
     * Row offsets from the card top, shared by the widgets built in init and the text drawn in
     * extractRenderState.
     */
    private static final int PET_BUTTON_Y = 182;
    private static final int MODE_BUTTON_Y = 201;
    private static final int TRAIT_SUMMARY_Y = 221;
    private static final int TRAIT_BUTTON_Y = 232;

    // Health bar geometry
    private static final int HEALTH_BAR_WIDTH = 125;
    private static final int HEALTH_BAR_HEIGHT = 10;

    // Progress bar dimensions
    private static final int PROGRESS_BAR_WIDTH = 125;
    private static final int PROGRESS_BAR_HEIGHT = 5;

    /**
     * Every value shown is read live from this entity; the screen keeps no copy of its stats.
     */
    private final PuffsproutEntity pet;
    /**
     * Widget fields are reassigned by each init run, including rebuilds, so render code always
     * touches the current set.
     */
    private EditBox renameInput;
    private Button modeButton;
    private Button combatPointButton;
    private Button fetchPointButton;
    private Button stealthPointButton;

    // Pet button ref so we can flip its active flag + label based on the cooldown.
    private Button petButton;

    // Tracks which tier is currently pickable so we can rebuild widgets when it changes.
    private int cachedPickableTier = -1;
    /**
     * Snapshot taken in init; the trait summary shows this cached count, not a live one, so the
     * text matches the drawer buttons.
     */
    private int cachedPickedCount = 0;

    public PuffsproutScreen(PuffsproutEntity pet) {
        super(Component.translatable("gui.puffsprout.title"));
        this.pet = pet;
    }

    @Override
    protected void init() {
        super.init();
        // Centers the card, for example a width of 480 gives left = 105. Only top is clamped at 0,
        // keeping the card's top edge on screen in short windows.
        int left = (this.width - CARD_WIDTH) / 2;
        int top = Math.max(0, (this.height - CARD_HEIGHT) / 2);

        // Nameplate: text input + Rename button, accepted on Enter.
        this.renameInput = new EditBox(this.font, left + 105, top + 74, 85, 16, Component.translatable("gui.puffsprout.rename_placeholder"));
        // Names are capped at 16 characters; an empty value is still sent as-is when renaming.
        this.renameInput.setMaxLength(16);
        this.renameInput.setResponder(s -> {});
        // The box is prefilled only when the pet has a custom name, otherwise it starts empty.
        if (this.pet.hasCustomName() && this.pet.getCustomName() != null) {
            this.renameInput.setValue(this.pet.getCustomName().getString());
        }
        this.addRenderableWidget(this.renameInput);

        Button renameButton = Button.builder(Component.translatable("gui.puffsprout.rename_button"), b -> {
            // Sends whatever text is in the box and then closes the screen, the same action as
            // pressing Enter.
            String name = this.renameInput.getValue();
            ClientPacketDistributor.sendToServer(new RenamePetPayload(this.pet.getUUID(), name));
            this.onClose();
        }).bounds(left + 192, top + 74, 42, 16).build();
        this.addRenderableWidget(renameButton);

        // Pet button: cuddle interaction; label and active state update each frame from the cooldown.
        this.petButton = Button.builder(Component.translatable("gui.puffsprout.pet_button"), b -> {
            // The local sound plays at once on click, with pitch randomized between 0.8 and 1.2,
            // independent of the payload's result.
            ClientPacketDistributor.sendToServer(new PetInteractPayload(this.pet.getUUID()));
            Level level = this.pet.level();
            if (level instanceof ClientLevel clientLevel) {
                clientLevel.playLocalSound(this.pet, ModSounds.PET.get(), this.pet.getSoundSource(), 0.5F, 0.8F + (float) Math.random() * 0.4F);
            }
        }).bounds(left + 105, top + PET_BUTTON_Y, 129, 16).build();
        this.addRenderableWidget(this.petButton);

        // Mode button: cycles Follow -> Sit -> Play -> Follow with one click.
        this.modeButton = Button.builder(modeButtonLabel(this.pet.getMode()), b -> ClientPacketDistributor.sendToServer(new SetPetModePayload(this.pet.getUUID(), nextMode(this.pet.getMode()).ordinal()))).bounds(left + 105, top + MODE_BUTTON_Y, 129, 16).build();
        this.addRenderableWidget(this.modeButton);

        // +1 buttons in the right gutter, one per stat.
        int gutterX = left + 238;
        // The stat is sent as an enum ordinal, so reordering StatType changes the integer each
        // button sends.
        this.combatPointButton = Button.builder(Component.literal("+"), b -> ClientPacketDistributor.sendToServer(new SpendSkillPointPayload(this.pet.getUUID(), PuffsproutEntity.StatType.COMBAT.ordinal()))).bounds(gutterX, top + 116, 20, 16).build();
        this.fetchPointButton = Button.builder(Component.literal("+"), b -> ClientPacketDistributor.sendToServer(new SpendSkillPointPayload(this.pet.getUUID(), PuffsproutEntity.StatType.FETCH.ordinal()))).bounds(gutterX, top + 138, 20, 16).build();
        this.stealthPointButton = Button.builder(Component.literal("+"), b -> ClientPacketDistributor.sendToServer(new SpendSkillPointPayload(this.pet.getUUID(), PuffsproutEntity.StatType.STEALTH.ordinal()))).bounds(gutterX, top + 160, 20, 16).build();
        this.addRenderableWidget(this.combatPointButton);
        this.addRenderableWidget(this.fetchPointButton);
        this.addRenderableWidget(this.stealthPointButton);

        // Trait-pick drawer: visible only when the smallest unpicked tier has been unlocked
        // by leveling.
        cachedPickableTier = firstPickableTier();
        cachedPickedCount = computePickedCount();
        if (cachedPickableTier >= 0) {
            int traitY = top + TRAIT_BUTTON_Y;
            // Three 51-pixel buttons with 2-pixel gaps span 157 pixels, from left + 105 to left +
            // 262, inside the 270-pixel card.
            // Each button sends the tier that was pickable when it was built; tick rebuilds the
            // widgets once the picked count or pickable tier changes.
            final int tier = cachedPickableTier;
            Button feistyBtn = Button.builder(Component.translatable("gui.puffsprout.trait.feisty"), b -> this.pickTrait(tier, PuffsproutEntity.Trait.FEISTY)).tooltip(Tooltip.create(Component.translatable("gui.puffsprout.trait.feisty.desc"))).bounds(left + 105, traitY, TRAIT_BUTTON_WIDTH, 16).build();
            Button sneakyBtn = Button.builder(Component.translatable("gui.puffsprout.trait.sneaky"), b -> this.pickTrait(tier, PuffsproutEntity.Trait.SNEAKY)).tooltip(Tooltip.create(Component.translatable("gui.puffsprout.trait.sneaky.desc"))).bounds(left + 105 + TRAIT_BUTTON_WIDTH + 2, traitY, TRAIT_BUTTON_WIDTH, 16).build();
            Button fetcherBtn = Button.builder(Component.translatable("gui.puffsprout.trait.fetcher"), b -> this.pickTrait(tier, PuffsproutEntity.Trait.FETCHER)).tooltip(Tooltip.create(Component.translatable("gui.puffsprout.trait.fetcher.desc"))).bounds(left + 105 + (TRAIT_BUTTON_WIDTH + 2) * 2, traitY, TRAIT_BUTTON_WIDTH, 16).build();
            this.addRenderableWidget(feistyBtn);
            this.addRenderableWidget(sneakyBtn);
            this.addRenderableWidget(fetcherBtn);
        }

        // Focus starts on the rename box so typing goes straight into it.
        this.setInitialFocus(this.renameInput);
    }

    /**
     * Exhaustive switch over the three modes; adding a Mode constant makes this fail to compile
     * until a successor is chosen.
     */
    private static PuffsproutEntity.Mode nextMode(PuffsproutEntity.Mode current) {
        return switch (current) {
            case FOLLOW -> PuffsproutEntity.Mode.SIT;
            case SIT -> PuffsproutEntity.Mode.PLAY;
            case PLAY -> PuffsproutEntity.Mode.FOLLOW;
        };
    }

    private void pickTrait(int tier, PuffsproutEntity.Trait trait) {
        ClientPacketDistributor.sendToServer(new PickTraitPayload(this.pet.getUUID(), tier, trait.ordinal()));
    }

    private boolean isTraitTierPickable(int tier) {
        // A tier is pickable only when its slot is still NONE and the pet's level has reached that
        // tier's unlock level.
        return this.pet.getTrait(tier) == PuffsproutEntity.Trait.NONE && this.pet.getLevel() >= PuffsproutEntity.traitUnlockLevelForTier(tier);
    }

    private int firstPickableTier() {
        // Returns the lowest pickable index, or -1 when every tier is picked or still locked.
        for (int i = 0; i < PuffsproutEntity.TRAIT_TIER_COUNT; i++) if (isTraitTierPickable(i)) return i;
        return -1;
    }

    /** First tier with no pick yet, regardless of level. Used for the locked-drawer level prompt. */
    private int firstUnpickedTier() {
        for (int i = 0; i < PuffsproutEntity.TRAIT_TIER_COUNT; i++) if (this.pet.getTrait(i) == PuffsproutEntity.Trait.NONE) return i;
        return -1;
    }

    private int computePickedCount() {
        // Counts slots holding any trait other than NONE; it is TRAIT_TIER_COUNT once every tier
        // is filled.
        int count = 0;
        for (int i = 0; i < PuffsproutEntity.TRAIT_TIER_COUNT; i++) if (this.pet.getTrait(i) != PuffsproutEntity.Trait.NONE) count++;
        return count;
    }

    private static Component modeButtonLabel(PuffsproutEntity.Mode mode) {
        // Label shows the active mode; clicking advances to the next one.
        return Component.translatable(switch (mode) {
            case FOLLOW -> "gui.puffsprout.mode_follow";
            case SIT -> "gui.puffsprout.mode_sit";
            case PLAY -> "gui.puffsprout.mode_play";
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = (this.width - CARD_WIDTH) / 2;
        int top = Math.max(0, (this.height - CARD_HEIGHT) / 2);

        // Translucent dark fill, then four one-pixel border strips along the card's edges.
        graphics.fill(left, top, left + CARD_WIDTH, top + CARD_HEIGHT, 0xD01E1E24);
        graphics.fill(left, top, left + CARD_WIDTH, top + 1, 0xFF5A5A66);
        graphics.fill(left, top + CARD_HEIGHT - 1, left + CARD_WIDTH, top + CARD_HEIGHT, 0xFF5A5A66);
        graphics.fill(left, top, left + 1, top + CARD_HEIGHT, 0xFF5A5A66);
        graphics.fill(left + CARD_WIDTH - 1, top, left + CARD_WIDTH, top + CARD_HEIGHT, 0xFF5A5A66);

        // Character preview on the left, framed panel with the entity rendered in mid-frame.
        int previewLeft = left + 8;
        int previewTop = top + 8;
        int previewRight = left + 92;
        int previewBottom = top + CARD_HEIGHT - 8;
        graphics.fill(previewLeft, previewTop, previewRight, previewBottom, 0x40000000);
        // The preview panel is inset 8 pixels from the card; the entity is drawn at scale 40 and
        // turns to face the mouse.
        InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, previewLeft, previewTop, previewRight, previewBottom, 40, 0.0625F, mouseX, mouseY, this.pet);

        int rightX = left + 105;
        graphics.text(this.font, Component.translatable("gui.puffsprout.title"), rightX, top + 12, 0xFFFFFFFF);

        // The state's serialized name picks both the translation key and, below, the text color.
        Component stateName = Component.translatable("gui.puffsprout.state." + this.pet.getState().getSerializedName());
        int stateColor = switch (this.pet.getState()) {
            case NEUTRAL -> 0xFFBBBBBB;
            case COMBAT -> 0xFFFF5555;
            case FETCHING -> 0xFFFFBB00;
            case STEALTH -> 0xFF55FFFF;
        };
        graphics.text(this.font, Component.translatable("gui.puffsprout.active_state", stateName), rightX, top + 24, stateColor);

        drawHealthBar(graphics, rightX, top + 36, this.pet.getHealth(), this.pet.getMaxHealth());

        Component affectionName = Component.translatable("gui.puffsprout.affection." + this.pet.getAffectionTier().getSerializedName());
        int nextTier = this.pet.affectionForNextTier();
        // A negative value from affectionForNextTier marks the top tier, so the text reads as
        // maxed instead of "current/next".
        Component affectionProgressText = nextTier < 0 ? Component.translatable("gui.puffsprout.affection_max") : Component.literal(this.pet.getAffection() + "/" + nextTier);
        graphics.text(this.font, Component.translatable("gui.puffsprout.affection", affectionName, affectionProgressText), rightX, top + 52, 0xFFFFAAEE);
        drawProgressBar(graphics, rightX, top + 62, this.pet.getAffectionTierProgress(), 0xFF4D1E3D, 0xFFFF55CC);

        // Level row with unspent points appended, followed by the XP bar.
        int xp = this.pet.getXp();
        int xpToNext = this.pet.xpForNextLevel();
        int unspent = this.pet.getUnspentPoints();
        // At or above the configured maximum level the bar is drawn full and the XP counts are
        // left out of the label.
        boolean maxLevel = this.pet.getLevel() >= Config.maxLevel;
        Component levelText;
        float progress;
        if (maxLevel) {
            levelText = Component.translatable("gui.puffsprout.level_max", this.pet.getLevel()).append(Component.translatable("gui.puffsprout.points_available", unspent));
            progress = 1.0F;
        } else {
            levelText = Component.translatable("gui.puffsprout.level", this.pet.getLevel(), xp, xpToNext).copy().append(Component.translatable("gui.puffsprout.points_available", unspent));
            // Example: 30 XP of 120 needed gives 0.25, which drawProgressBar turns into 31 of 125
            // pixels.
            progress = (float) xp / (float) xpToNext;
        }
        graphics.text(this.font, levelText, rightX, top + 96, 0xFFAAFFAA);
        drawProgressBar(graphics, rightX, top + 106, progress, 0xFF1E4D1E, 0xFF55FF55);

        // Per-stat progress: spent points as a share of total points earned (banked + spent).
        // totalEarned is clamped >= 1 so a fresh, unleveled pet doesn't divide by zero.
        int totalEarned = Math.max(1, unspent + this.pet.getCombatPoints() + this.pet.getFetchPoints() + this.pet.getStealthPoints());

        Component combatText = Component.translatable("gui.puffsprout.progress.combat", String.format("%.1f", this.pet.getEffectiveAttackDamage()), this.pet.getCombatPoints());
        graphics.text(this.font, combatText, rightX, top + 118, 0xFFAAAAAA);
        drawProgressBar(graphics, rightX, top + 128, (float) this.pet.getCombatPoints() / totalEarned, 0xFF551111, 0xFFFF3333);

        Component fetchText = Component.translatable("gui.puffsprout.progress.fetch", String.format("%.1f", this.pet.getEffectiveFetchRadius()), this.pet.getFetchPoints());
        graphics.text(this.font, fetchText, rightX, top + 140, 0xFFAAAAAA);
        drawProgressBar(graphics, rightX, top + 150, (float) this.pet.getFetchPoints() / totalEarned, 0xFF553300, 0xFFFFBB00);

        Component stealthText = Component.translatable("gui.puffsprout.progress.stealth", String.format("%.1f", this.pet.getEffectiveStealthRadius()), this.pet.getStealthPoints());
        graphics.text(this.font, stealthText, rightX, top + 162, 0xFFAAAAAA);
        drawProgressBar(graphics, rightX, top + 172, (float) this.pet.getStealthPoints() / totalEarned, 0xFF003333, 0xFF33FFFF);

        // Disable +1 buttons when there are no points to spend.
        this.combatPointButton.active = unspent > 0;
        this.fetchPointButton.active = unspent > 0;
        this.stealthPointButton.active = unspent > 0;

        // Trait drawer header: a one-line summary of state. The buttons themselves are widgets
        // (built in init when a tier is pickable). Locked / all-picked variants need no widgets.
        Component traitSummary;
        // Uses the values cached at the last init, so the header always describes the drawer built
        // then.
        if (cachedPickableTier >= 0) {
            // The tier is shown to the player one-based.
            traitSummary = Component.translatable("gui.puffsprout.trait_summary_pickable", cachedPickedCount, PuffsproutEntity.TRAIT_TIER_COUNT, cachedPickableTier + 1);
        } else if (cachedPickedCount == PuffsproutEntity.TRAIT_TIER_COUNT) {
            // Every tier is filled, so the header reports completion and no buttons exist.
            traitSummary = Component.translatable("gui.puffsprout.trait_summary_picked", cachedPickedCount, PuffsproutEntity.TRAIT_TIER_COUNT);
        } else {
            // Nothing is pickable yet but a slot is empty: the header shows the level that unlocks
            // the first unpicked tier.
            traitSummary = Component.translatable("gui.puffsprout.trait_summary_locked", PuffsproutEntity.traitUnlockLevelForTier(firstUnpickedTier()));
        }
        graphics.text(this.font, traitSummary, rightX, top + TRAIT_SUMMARY_Y, 0xFFAAAAAA);

        // Pet button: while the cooldown is still ticking, disable it and show m:ss remaining.
        long cooldownTicks = this.pet.getPetCooldownRemainingTicks();
        // Cooldown is re-read every frame, so the button re-enables on its own once it reaches
        // zero.
        this.petButton.active = cooldownTicks <= 0;
        this.petButton.setMessage(cooldownTicks <= 0 ? Component.translatable("gui.puffsprout.pet_button") : Component.translatable("gui.puffsprout.pet_button_cooldown", formatCooldown(cooldownTicks)));

        // A mode click does not rebuild widgets, so the label is refreshed here each frame
        // instead.
        this.modeButton.setMessage(modeButtonLabel(this.pet.getMode()));
        // The superclass draws the widgets after the card, placing buttons and the edit box on top
        // of the background.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private static String formatCooldown(long ticks) {
        // Rounds up to whole seconds: 1 tick gives 1 second, "0:01"; 1200 ticks give "1:00"; 1201
        // ticks give 61 seconds, "1:01".
        long totalSeconds = (ticks + 19) / 20L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%d:%02d", minutes, seconds);
    }

    private void drawHealthBar(GuiGraphicsExtractor graphics, int x, int y, float health, float maxHealth) {
        int w = HEALTH_BAR_WIDTH;
        int h = HEALTH_BAR_HEIGHT;
        // The ratio is clamped to 0..1, and a max health of 0 or less gives an empty bar instead
        // of a division.
        float pct = maxHealth > 0 ? Math.clamp(health / maxHealth, 0.0f, 1.0f) : 0.0f;
        // Above half health is green, above a quarter up to half is yellow, the rest red; for
        // example 6 of 20 is 0.3, which is yellow.
        int fillColor = pct > 0.5f ? 0xFF55FF55 : pct > 0.25f ? 0xFFFFCC33 : 0xFFFF5555;
        // The width is truncated: 0.3 of 125 is 37.5, which draws 37 pixels.
        int filledWidth = (int)(pct * (float)w);
        graphics.fill(x, y, x + w, y + h, 0xFF3A1414);
        graphics.fill(x, y, x + filledWidth, y + h, fillColor);
        // Four one-pixel strips frame the bar just outside its area on every side.
        graphics.fill(x - 1, y - 1, x + w + 1, y, 0xFF111111);
        graphics.fill(x - 1, y + h, x + w + 1, y + h + 1, 0xFF111111);
        graphics.fill(x - 1, y, x, y + h, 0xFF111111);
        graphics.fill(x + w, y, x + w + 1, y + h, 0xFF111111);
        String label = String.format("%.1f / %.1f", health, maxHealth);
        int textWidth = this.font.width(label);
        // The label is centered horizontally and drawn one pixel below the bar's top.
        graphics.text(this.font, Component.literal(label), x + (w - textWidth) / 2, y + 1, 0xFFFFFFFF);
    }

    /** Generic thin bar with explicit bg + fill colors. Use for affection / xp / per-stat progress. */
    private void drawProgressBar(GuiGraphicsExtractor graphics, int x, int y, float progress, int bgCol, int fgCol) {
        int w = PROGRESS_BAR_WIDTH;
        int h = PROGRESS_BAR_HEIGHT;
        // Clamping keeps the fill inside the bar when a caller passes a ratio below 0 or above 1,
        // such as XP past the next-level amount.
        int filledWidth = (int)(Math.clamp(progress, 0.0f, 1.0f) * (float)w);
        graphics.fill(x, y, x + w, y + h, bgCol);
        graphics.fill(x, y, x + filledWidth, y + h, fgCol);
        graphics.fill(x - 1, y - 1, x + w + 1, y, 0xFF111111);
        graphics.fill(x - 1, y + h, x + w + 1, y + h + 1, 0xFF111111);
        graphics.fill(x - 1, y, x, y + h, 0xFF111111);
        graphics.fill(x + w, y, x + w + 1, y + h, 0xFF111111);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Handled before the superclass, so Enter renames and closes whichever widget has focus
        // and is not passed on to the edit box.
        if (event.key() == 257 || event.key() == 335) {
            String name = this.renameInput.getValue();
            ClientPacketDistributor.sendToServer(new RenamePetPayload(this.pet.getUUID(), name));
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means the game keeps running while this screen is open.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuild widgets only when the pickable tier or the number of picked traits changes.
        int currentPickable = firstPickableTier();
        int currentPicked = computePickedCount();
        // rebuildWidgets clears the widgets and runs init again, which recreates every widget,
        // including the rename box refilled from the pet's custom name, and refreshes both cached
        // values.
        if (currentPickable != cachedPickableTier || currentPicked != cachedPickedCount) {
            this.rebuildWidgets();
        }
    }
}
