// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: names the kind of a synced value.
// The stand-in's client shares the server's entity objects, so nothing is written to the wire.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    static <T> EntityDataSerializer<T> simple() {
        return new EntityDataSerializer<>() {
        };
    }
}
