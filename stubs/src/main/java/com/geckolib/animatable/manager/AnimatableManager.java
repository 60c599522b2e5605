// Stand-in for GeckoLib's com.geckolib.animatable.manager.AnimatableManager: collects the
// animatable's controllers (through registerControllers) and runs them each frame.
package com.geckolib.animatable.manager;

import java.util.LinkedHashMap;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(T animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    /** Asks every controller's handler which animation to play now. */
    public void processControllers(GeoAnimatable animatable, float partialTick) {
        // Each handler runs once per call with no animation time advanced, unlike GeckoLib, where
        // processing also plays the chosen animations over time.
        for (AnimationController<?> controller : controllers.values()) {
            process(controller, animatable, partialTick);
        }
    }

    @SuppressWarnings("unchecked")
    private static <A extends GeoAnimatable> void process(AnimationController<A> controller, GeoAnimatable animatable, float partialTick) {
        controller.process((A) animatable, partialTick);
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        private ControllerRegistrar(AnimatableManager<?> manager) {
            this.manager = manager;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                manager.controllers.put(controller.getName(), controller);
            }
            return this;
        }
    }
}
