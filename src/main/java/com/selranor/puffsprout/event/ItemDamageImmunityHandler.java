/*
 * Makes dropped item entities that carry the deflated or live Puffsprout item immune to cactus
 * damage and to fire-tagged damage, each only while its config flag is on. Every entity
 * invulnerability check passes through one handler, which keeps only protected item entities and
 * then marks the check invulnerable.
 */
package com.selranor.puffsprout.event;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;

/**
 * Keeps a dropped Puffsprout safe from cactus and fire/lava, each switchable
 * in the config.
 */
@EventBusSubscriber(modid = "puffsprout")
public final class ItemDamageImmunityHandler {

    private ItemDamageImmunityHandler() {}

    @SubscribeEvent
    public static void onInvulnerabilityCheck(EntityInvulnerabilityCheckEvent event) {
        // Other entities, and items other than the two Puffsprout items, return without touching
        // the event, so its existing result stands.
        if (!(event.getEntity() instanceof ItemEntity item) || !isProtected(item)) {
            return;
        }
        if (Config.itemCactusImmunity && event.getSource().is(DamageTypes.CACTUS)) {
            event.setInvulnerable(true);
        } else if (Config.itemFireLavaImmunity && event.getSource().is(DamageTypeTags.IS_FIRE)) {
            event.setInvulnerable(true);
        }
    }

    private static boolean isProtected(ItemEntity item) {
        Item carried = item.getItem().getItem();
        // The item types are compared by identity against the registered values, so the stack size
        // and data don't matter.
        return carried == Puffsprout.DEFLATED_PUFFSPROUT.get()
                || carried == Puffsprout.PUFFSPROUT_ITEM.get();
    }
}
