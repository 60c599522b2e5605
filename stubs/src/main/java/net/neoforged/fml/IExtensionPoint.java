// Stand-in for FML's net.neoforged.fml.IExtensionPoint: marker for objects a mod hands to the loader.
package net.neoforged.fml;

public interface IExtensionPoint {
}
