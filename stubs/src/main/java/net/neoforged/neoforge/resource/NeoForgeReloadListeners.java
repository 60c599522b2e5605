// Stand-in for NeoForge's net.neoforged.neoforge.resource.NeoForgeReloadListeners: ids of NeoForge's server
// reload listeners, used to look them up on the server's resources.
package net.neoforged.neoforge.resource;

import net.minecraft.resources.Identifier;

public final class NeoForgeReloadListeners {
    public static final Identifier LOOT_MODIFIERS_KEY = Identifier.fromNamespaceAndPath("neoforge", "loot_modifiers");

    private NeoForgeReloadListeners() {}
}
