// Stand-in for GeckoLib's AnimationTest: what a controller's handler is given each frame.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;

public record AnimationTest<T extends GeoAnimatable>(T animatable, AnimationController<T> controller, float partialTick) {
    /** Sets the controller's animation and keeps it playing. */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
