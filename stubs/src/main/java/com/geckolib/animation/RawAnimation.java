// Stand-in for GeckoLib's com.geckolib.animation.RawAnimation: an ordered list of named clips,
// each played once or looped.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality here is object identity, while GeckoLib's RawAnimation compares two animations by their
 * stages.
 */
public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("RawAnimation");
        for (Stage stage : stages) out.append(stage.loop() ? " loop " : " play ").append(stage.animationName());
        return out.toString();
    }
}
