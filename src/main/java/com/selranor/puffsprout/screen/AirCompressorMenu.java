/*
 * Backs the Air Compressor's container screen on both sides. The server constructor ties the one
 * compressor slot and two ints straight to the block entity. The client constructor reads the
 * block position from the open buffer and uses that block entity's container when the client has
 * it, or an empty one-slot container otherwise, and its local ints are filled by the server's
 * data-slot sync. Both go through the private constructor, which adds the compressor slot, then 27
 * main-inventory slots, then 9 hotbar slots, so the index ranges that quickMoveStack relies on
 * stay fixed.
 */
package com.selranor.puffsprout.screen;

import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModRegistries;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Air Compressor's menu: one compressor slot above the player's inventory, plus two synced
 * numbers (progress and max progress) for the screen.
 */
public class AirCompressorMenu extends AbstractContainerMenu {
    /**
     * Menu index ranges: 0 is the compressor, 1 up to 28 exclusive the main inventory, 28 up to 37
     * exclusive the hotbar; they must match the order in which the private constructor adds slots.
     */
    private static final int COMPRESSOR_SLOT = 0;
    private static final int INVENTORY_START = 1;
    private static final int HOTBAR_START = 28;
    private static final int SLOT_COUNT = 37;

    /**
     * Index 0 is progress and index 1 is max progress; on the client these hold only what the
     * server last synced.
     */
    private final ContainerData data;
    /**
     * Null on the client, which turns off the slot's write-back and makes stillValid always pass
     * there.
     */
    private final @Nullable AirCompressorBlockEntity blockEntity;

    /** Client side: reads the block position that the block entity writes when the menu opens. */
    public AirCompressorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // If the client has no such block entity, a fresh one-slot container still keeps the slot
        // count, so menu indices line up with the server's.
        this(containerId, playerInventory,
                playerInventory.player.level().getBlockEntity(buf.readBlockPos()) instanceof AirCompressorBlockEntity compressor
                        ? compressor.getContainer() : new SimpleContainer(1),
                new SimpleContainerData(2), null);
    }

    /** Server side: the slot and the numbers are backed by the block entity. */
    public AirCompressorMenu(int containerId, Inventory playerInventory, AirCompressorBlockEntity blockEntity) {
        // Reads the block entity on every call, so each sync sends the current values rather than
        // a snapshot.
        this(containerId, playerInventory, blockEntity.getContainer(), new ContainerData() {
            @Override
            public int get(int index) {
                // Any index other than 0 reads max progress; getCount of 2 limits use to indices 0
                // and 1.
                return index == 0 ? blockEntity.getProgress() : blockEntity.getMaxProgress();
            }

            @Override
            public void set(int index, int value) {
                // Writes to index 1 are dropped, so max progress can only come from the block
                // entity.
                if (index == 0) {
                    blockEntity.setProgress(value);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        }, blockEntity);
    }

    private AirCompressorMenu(int containerId, Inventory playerInventory, Container container, ContainerData data,
                              @Nullable AirCompressorBlockEntity blockEntity) {
        super(ModRegistries.AIR_COMPRESSOR_MENU.get(), containerId);
        this.data = data;
        this.blockEntity = blockEntity;

        // Position 80,24 is where the screen draws the compressor's item.
        addSlot(new Slot(container, 0, 80, 24) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only a Deflated Puffsprout can be placed, so a revived Puffsprout item cannot be
                // put back in.
                return stack.is(Puffsprout.DEFLATED_PUFFSPROUT.get());
            }

            @Override
            public int getMaxStackSize() {
                // One item at a time, even when the cursor holds a stack of deflated items.
                return 1;
            }

            /**
             * A click changes the container directly; passing the result back through the block
             * entity resets progress, syncs the block and marks it for saving.
             */
            @Override
            public void setChanged() {
                super.setChanged();
                // On the client blockEntity is null, so only the server routes the change through
                // the block entity.
                if (AirCompressorMenu.this.blockEntity != null) {
                    AirCompressorMenu.this.blockEntity.setItem(getItem());
                }
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Fires only on the server and only when the taken stack is the revived Puffsprout
                // item; taking out a still-deflated item awards nothing.
                if (stack.is(Puffsprout.PUFFSPROUT_ITEM.get()) && player instanceof ServerPlayer serverPlayer) {
                    ModCriteriaTriggers.PET_REVIVED.get().trigger(serverPlayer);
                }
                super.onTake(player, stack);
            }
        });

        // Inventory indices 9-35 become menu slots 1-27 in rows 18 pixels apart; for example row
        // 1, col 0 is inventory index 18 drawn at 8,102.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Inventory indices 0-8, the hotbar, become menu slots 28-36 on one row at y 142.
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        // Registers both ints so the server sends their changes to the client's
        // SimpleContainerData.
        addDataSlots(data);
    }

    public int getProgress() {
        return data.get(0);
    }

    /** Synced from the server; 0 until the first sync arrives. */
    public int getMaxProgress() {
        return data.get(1);
    }

    /** Revival finished and the revived item is still in the slot. */
    public boolean isDone() {
        // The positive-max check matters before the first sync: max is 0 and progress is 0, so 0
        // >= 0 would otherwise report done. The slot check stops it reporting done once the item
        // is taken out.
        int maxProgress = getMaxProgress();
        return maxProgress > 0 && getProgress() >= maxProgress && !slots.get(COMPRESSOR_SLOT).getItem().isEmpty();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click routing: from the compressor to inventory and hotbar, a deflated item from
        // elsewhere into the compressor, and anything else between main inventory and hotbar.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == COMPRESSOR_SLOT) {
            // With reverse set, filling starts from slot 36, so hotbar slots are tried before the
            // main inventory.
            if (!moveItemStackTo(stack, INVENTORY_START, SLOT_COUNT, true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(Puffsprout.DEFLATED_PUFFSPROUT.get())) {
            // When the compressor is already full, a deflated item stays where it is instead of
            // falling through to the inventory and hotbar swap.
            if (!moveItemStackTo(stack, COMPRESSOR_SLOT, INVENTORY_START, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < HOTBAR_START) {
            if (!moveItemStackTo(stack, HOTBAR_START, SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, INVENTORY_START, HOTBAR_START, false)) {
            return ItemStack.EMPTY;
        }

        // Both branches reach the slot's setChanged (setByPlayer through Slot.set), so the
        // compressor slot's override passes the change to the block entity.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Calling onTake with the full original stack lets the compressor slot award the revival
        // criterion on a shift-click too.
        slot.onTake(player, original);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The server closes the menu once the block entity is removed or the player is out of
        // range.
        return blockEntity == null || Container.stillValidBlockEntity(blockEntity, player);
    }
}
