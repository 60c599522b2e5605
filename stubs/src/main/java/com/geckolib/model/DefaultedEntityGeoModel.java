// Stand-in for GeckoLib's com.geckolib.model.DefaultedEntityGeoModel: model and texture paths
// derived from the entity type's registry id (geckolib/models/entity/<id>.geo.json and
// textures/entity/<id>.png).
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final Identifier modelPath;
    private final Identifier texturePath;

    /**
     * No animation file path is derived, unlike GeckoLib's defaulted model, which also names an
     * animations file for the entity.
     */
    public DefaultedEntityGeoModel(EntityType<?> entityType) {
        Identifier assetSubpath = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        this.modelPath = Identifier.fromNamespaceAndPath(assetSubpath.getNamespace(),
                "geckolib/models/entity/" + assetSubpath.getPath() + ".geo.json");
        this.texturePath = Identifier.fromNamespaceAndPath(assetSubpath.getNamespace(),
                "textures/entity/" + assetSubpath.getPath() + ".png");
    }

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        return modelPath;
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        return texturePath;
    }
}
