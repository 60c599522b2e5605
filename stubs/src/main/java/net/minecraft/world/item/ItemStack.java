// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and the components set on this stack
// (over the item's defaults), with a Codec for saving.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());

    /** {id, count (1 when absent), components (the stack's own, persistent ones)}. Unknown ids decode to EMPTY. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("id").forGetter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::decoded));

    private final @Nullable Item item;
    private int count;
    /** Components set on this stack; a missing key falls back to the item's default. */
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new HashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private static ItemStack decoded(Identifier id, int count, DataComponentPatch patch) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(patch);
        return stack;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up items, unless a player with infinite materials (creative) is the user. */
    public void consume(int amount, @Nullable LivingEntity user) {
        if (!(user instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty() || newCount <= 0) {
            return EMPTY;
        }
        return new ItemStack(item, newCount, new HashMap<>(components));
    }

    /** Wears an item that has a durability (not a creative player's); at its max damage it breaks. */
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // The slot argument is ignored here, and nothing but the max damage is checked; Minecraft
        // also lets the unbreakable component and Unbreaking stop the wear, and uses the slot to
        // signal the break to the entity.
        Integer maxDamage = get(DataComponents.MAX_DAMAGE);
        if (maxDamage == null || (user instanceof Player player && player.hasInfiniteMaterials())) {
            return;
        }
        int damage = getOrDefault(DataComponents.DAMAGE, 0) + amount;
        if (damage >= maxDamage) {
            shrink(1);
            remove(DataComponents.DAMAGE);
        } else {
            set(DataComponents.DAMAGE, damage);
        }
    }

    // ---- components ----

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (components.containsKey(type)) {
            return (T) components.get(type);
        }
        return isEmpty() ? null : item.getDefaultComponent(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets (or with null, clears) the stack's own value; returns the previous own value. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        // Clearing drops only the stack's own value, so the item's default shows through again; in
        // Minecraft, remove records a removal in the patch, and get then gives null even where the
        // item has a default.
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return set((DataComponentType<T>) type, null);
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        components.forEach((type, value) -> setUnchecked(builder, type, value));
        return builder.build();
    }

    public void applyComponents(DataComponentPatch patch) {
        if (this != EMPTY) {
            components.putAll(patch.asMap());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentPatch.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public Rarity getRarity() {
        // Enchantments are not considered here, unlike Minecraft, which raises an enchanted
        // stack's rarity one step.
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // Only the max stack size counts here; Minecraft also refuses to stack a damageable item
        // that is damaged.
        return getMaxStackSize() > 1;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }
}
