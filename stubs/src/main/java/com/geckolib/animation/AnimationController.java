// Stand-in for GeckoLib's com.geckolib.animation.AnimationController: asks its handler which
// RawAnimation to play and keeps the choice (null once the handler returns STOP).
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;

import org.jspecify.annotations.Nullable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private int transitionTicks;
    private boolean additive;
    private @Nullable RawAnimation currentAnimation;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> setTransitionTicks(int ticks) {
        this.transitionTicks = ticks;
        return this;
    }

    public int getTransitionTicks() {
        return transitionTicks;
    }

    /** Plays on top of the other controllers' pose instead of replacing it. */
    public AnimationController<T> additiveAnimations() {
        this.additive = true;
        return this;
    }

    public boolean isAdditive() {
        return additive;
    }

    public @Nullable RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    /**
     * On STOP the choice is only cleared; no keyframes play and transitionTicks is never used,
     * while GeckoLib blends between animations over those ticks.
     */
    public PlayState process(T animatable, float partialTick) {
        PlayState state = handler.handle(new AnimationTest<>(animatable, this, partialTick));
        if (state == PlayState.STOP) currentAnimation = null;
        return state;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }
}
