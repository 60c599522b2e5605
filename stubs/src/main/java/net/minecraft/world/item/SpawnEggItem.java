// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: used on a block, it spawns the entity type held in
// the stack's ENTITY_DATA; EntityType#spawn applies the stack's saved entity data after finalizeSpawn.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        TypedEntityData<EntityType<?>> data = stack.get(DataComponents.ENTITY_DATA);
        if (data == null) {
            return InteractionResult.PASS;
        }
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        // The entity stands on top of the clicked block.
        Entity spawned = data.type().spawn(level, stack, context.getPlayer(), context.getClickedPos().above(1),
                EntitySpawnReason.SPAWN_EGG, true, false);
        if (spawned == null) {
            return InteractionResult.FAIL;
        }
        stack.consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
