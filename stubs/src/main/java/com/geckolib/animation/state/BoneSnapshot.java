// Stand-in for GeckoLib's com.geckolib.animation.state.BoneSnapshot: a bone's pose for one render
// pass (rotation in radians, and whether the main pass skips it), which renderers may adjust.
package com.geckolib.animation.state;

import com.geckolib.cache.model.GeoBone;

public class BoneSnapshot {
    private final GeoBone bone;
    private float rotX;
    private float rotY;
    private float rotZ;
    private boolean skipRender;

    public BoneSnapshot(GeoBone bone) {
        this.bone = bone;
    }

    public GeoBone getBone() {
        return bone;
    }

    public BoneSnapshot skipRender(boolean skip) {
        this.skipRender = skip;
        return this;
    }

    public boolean isRenderSkipped() {
        return skipRender;
    }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }

    public BoneSnapshot setRotX(float rotX) {
        this.rotX = rotX;
        return this;
    }
}
