// Stand-in for GeckoLib's com.geckolib.model.GeoModel: says where an animatable's model and texture
// are, and loads (and caches) the baked model.
package com.geckolib.model;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<Identifier, BakedGeoModel> CACHE = new HashMap<>();

    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public BakedGeoModel getBakedModel(Identifier location) {
        return CACHE.computeIfAbsent(location, BakedGeoModel::load);
    }
}
