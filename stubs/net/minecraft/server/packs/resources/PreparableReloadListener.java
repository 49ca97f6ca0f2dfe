// Stand-in for Minecraft's PreparableReloadListener, reduced to the one call a reload makes.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
