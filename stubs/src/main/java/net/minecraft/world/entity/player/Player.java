// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: profile, inventory and game mode, picking up
// items it touches, menus, and the messages it is sent (recorded for tests and the console).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** Stand-in only: every system and overlay message this player was sent, oldest first. */
    public final List<Component> received = new ArrayList<>();
    /** The open menu; null while none is open (the stand-in has no inventory menu). */
    public @Nullable AbstractContainerMenu containerMenu;
    /** Stand-in only: the open menu's title and the client-side data written when it opened, for the client's copy. */
    public @Nullable Component containerMenuTitle;
    public @Nullable RegistryFriendlyByteBuf containerMenuData;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.name();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    // ---- game mode ----

    public GameType gameMode() {
        return gameType;
    }

    public void setGameMode(GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    /** Creative players neither use up nor run out of items. */
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    /** Creative players take no damage, as MC's abilities.invulnerable. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isCreative() || super.isInvulnerableTo(level, source);
    }

    // ---- hands ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            default -> super.getItemBySlot(slot);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.getSelectedSlot(), stack);
            case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            default -> super.setItemSlot(slot, stack);
        }
    }

    // ---- attacking and dropping ----

    /** A melee hit (the attack click): ATTACK_DAMAGE as player-attack damage; a landed hit is remembered as last hurt. */
    public void attack(Entity target) {
        if (level() instanceof ServerLevel serverLevel && target.hurtServer(serverLevel,
                serverLevel.damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) {
            setLastHurtMob(target);
        }
    }

    /** The drop key: throws one item (or the stack) of the selected slot along the look; none may pick it up for 40 ticks. */
    public boolean drop(boolean fullStack) {
        ItemStack selected = inventory.getSelectedItem();
        if (selected.isEmpty()) {
            return false;
        }
        return drop(inventory.removeItem(inventory.getSelectedSlot(), fullStack ? selected.getCount() : 1), false) != null;
    }

    /** Throws the stack from the player's eyes along the look; none may pick it up for 40 ticks. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        return level().addFreshEntity(item) ? item : null;
    }

    // ---- messages ----

    public void sendSystemMessage(Component message) {
        received.add(message);
    }

    public void sendOverlayMessage(Component message) {
        received.add(message);
    }

    // ---- menus ----

    /**
     * Opens the provider's menu on the server: builds it, writes the provider's client-side data into a buffer
     * (kept in containerMenuData for the client's copy) and makes it the open menu.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null || level().isClientSide()) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        provider.writeClientSideData(menu, buf);
        containerMenu = menu;
        containerMenuTitle = provider.getDisplayName();
        containerMenuData = buf;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu = null;
        containerMenuTitle = null;
        containerMenuData = null;
    }

    // ---- ticking and death ----

    /** After the living step, picks up the item entities within reach. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0), e -> true)) {
                item.playerTouch(this);
            }
        }
    }

    /** A dead player keeps its entity (it would respawn); only the death animation counts on. */
    @Override
    protected void tickDeath() {
        deathTime = Math.min(deathTime + 1, 20);
    }

    /** Drops the inventory, unless the player is creative. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (isCreative()) {
            return;
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) {
                spawnAtLocation(level, stack);
            }
        }
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    // ---- save / load ----

    /** The inventory's filled slots, keyed by slot number. */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        ValueOutput slots = output.child("Inventory");
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                slots.store(String.valueOf(slot), ItemStack.CODEC, inventory.getItem(slot));
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.child("Inventory").ifPresent(slots -> {
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                inventory.setItem(slot, slots.read(String.valueOf(slot), ItemStack.CODEC).orElse(ItemStack.EMPTY));
            }
        });
    }
}
