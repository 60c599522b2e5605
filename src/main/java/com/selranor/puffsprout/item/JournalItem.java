package com.selranor.puffsprout.item;

import net.minecraft.world.item.Item;

/**
 * The journal item; it adds no behaviour beyond a plain item.
 */
public class JournalItem extends Item {

    /**
     * Properties pass straight through; the class only gives the journal its own item type.
     */
    public JournalItem(Item.Properties properties) {
        super(properties);
    }
}
