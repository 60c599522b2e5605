// Stand-in for GeckoLib's com.geckolib.renderer.base.BoneSnapshots: the per-pass bone poses by
// bone name.
package com.geckolib.renderer.base;

import java.util.Optional;
import java.util.function.Consumer;

import com.geckolib.animation.state.BoneSnapshot;

@FunctionalInterface
public interface BoneSnapshots {
    Optional<BoneSnapshot> get(String boneName);

    default void ifPresent(String boneName, Consumer<BoneSnapshot> consumer) {
        get(boneName).ifPresent(consumer);
    }
}
