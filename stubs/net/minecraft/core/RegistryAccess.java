// Stand-in for Minecraft's RegistryAccess; the stand-in keeps every registry in BuiltInRegistries.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
