// Stand-in for NeoForge SPI's net.neoforged.neoforgespi.language.IModInfo: the metadata of one mod
// (the host fills it from META-INF/neoforge.mods.toml).
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    // The real type is a Maven ArtifactVersion; the mod only calls toString() on it, so a String serves.
    String getVersion();
}
