// Stand-in for NeoForge's RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        // A later registration for the same item silently replaces an earlier one here, while
        // NeoForge throws for duplicates.
        for (Item item : items) IClientItemExtensions.Registry.EXTENSIONS.put(item, extensions);
    }
}
