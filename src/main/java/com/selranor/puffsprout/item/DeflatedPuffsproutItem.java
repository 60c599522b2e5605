package com.selranor.puffsprout.item;

import net.minecraft.world.item.Item;

/**
 * A fallen pet, carrying its saved data. It does not release the pet by itself: only the Air
 * Compressor turns it back into a live Puffsprout item.
 */
public class DeflatedPuffsproutItem extends Item {

    public DeflatedPuffsproutItem(Item.Properties properties) {
        super(properties);
    }
}
