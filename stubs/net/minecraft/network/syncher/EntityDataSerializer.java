// Stand-in for Minecraft's EntityDataSerializer: how a synced value reaches a client, here as a copy of its own.
package net.minecraft.network.syncher;

@FunctionalInterface
public interface EntityDataSerializer<T> {
    T copy(T value);
}
