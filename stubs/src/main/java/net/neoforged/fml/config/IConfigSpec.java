// Stand-in for FML's net.neoforged.fml.config.IConfigSpec: what a ModConfig wraps (ModConfigSpec implements it).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
