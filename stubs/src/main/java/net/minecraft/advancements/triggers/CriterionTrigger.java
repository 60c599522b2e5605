// Stand-in for Minecraft's net.minecraft.advancements.triggers.CriterionTrigger: a kind of advancement criterion.
// Loaded advancements register a listener per player and criterion; firing the trigger awards the matching ones.
package net.minecraft.advancements.triggers;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public interface CriterionTrigger<T> {
    // One criterion of one advancement, with its decoded conditions.
    record Listener<T>(T trigger, Identifier advancement, String criterion) {}

    // Decodes a criterion's "conditions" object.
    Codec<T> codec();

    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListeners(ServerPlayer player);
}
