// Stand-in for GeckoLib's com.geckolib.animatable.GeoEntity: an animatable entity.
package com.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
