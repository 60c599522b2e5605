// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: the slots and synced ints of an open
// container, the stack on the cursor, and slot clicks (pick up, place, swap, shift-click).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    /** The id-th synced int across all data slots added, in order. */
    public int getData(int id) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                return data.get(id);
            }
            id -= data.getCount();
        }
        throw new IndexOutOfBoundsException("No data slot " + id);
    }

    /** What the client does with a data packet from the server. */
    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
        throw new IndexOutOfBoundsException("No data slot " + id);
    }

    public int getDataCount() {
        int count = 0;
        for (ContainerData data : dataSlots) {
            count += data.getCount();
        }
        return count;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * A click on a slot. QUICK_MOVE is a shift-click. PICKUP with button 0 takes the whole stack (1: half) into an
     * empty cursor, or places the cursor's stack (button 1: one item), merging with the same item or swapping with
     * a different one, within the slot's limits.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                ItemStack taken = slot.remove(amount);
                setCarried(taken);
                slot.onTake(player, taken);
            }
            return;
        }
        if (!slot.mayPlace(carried)) {
            return;
        }
        if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int room = slot.getMaxStackSize(carried) - inSlot.getCount();
            int amount = Math.min(button == 0 ? carried.getCount() : 1, room);
            if (amount > 0) {
                ItemStack placed = inSlot.isEmpty() ? carried.copyWithCount(amount) : inSlot.copyWithCount(inSlot.getCount() + amount);
                carried.shrink(amount);
                slot.setByPlayer(placed);
                if (carried.isEmpty()) {
                    carried = ItemStack.EMPTY;
                }
            }
        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack previous = inSlot;
            slot.setByPlayer(carried);
            setCarried(previous);
            slot.onTake(player, previous);
        }
    }

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into empty slots that accept it.
     * Returns true if anything moved; the stack is shrunk by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
                    if (amount > 0) {
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.split(amount));
                moved = true;
            }
        }
        return moved;
    }
}
