/*
 * Supplies the GeckoLib entity model for the pet, built from the value held by the PUFFSPROUT
 * registry entry.
 */
package com.selranor.puffsprout.entity.client;

import com.geckolib.model.DefaultedEntityGeoModel;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModRegistries;

public class PuffsproutModel extends DefaultedEntityGeoModel<PuffsproutEntity> {
    public PuffsproutModel() {
        super(ModRegistries.PUFFSPROUT.get());
    }
}
