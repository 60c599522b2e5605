// Stand-in for FML's net.neoforged.fml.common.EventBusSubscriber: the host registers the class's static
// @SubscribeEvent methods on NeoForge.EVENT_BUS.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    // Sides the subscriber is loaded on; both by default.
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
}
