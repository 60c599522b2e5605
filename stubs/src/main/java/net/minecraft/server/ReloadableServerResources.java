// Stand-in for Minecraft's net.minecraft.server.ReloadableServerResources: the data-driven managers (e.g. NeoForge's
// loot modifier manager), looked up by their listener key.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ReloadableServerResources {
    private final Map<Identifier, Object> listeners = new HashMap<>();

    /** The loader puts each manager here once it has read its data. */
    public void addListener(Identifier key, Object listener) {
        listeners.put(key, listener);
    }

    public @Nullable Object getListener(Identifier key) {
        return listeners.get(key);
    }
}
