// Stand-in for Minecraft's HolderLookup: the registries a save or a buffer reads ids against.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
