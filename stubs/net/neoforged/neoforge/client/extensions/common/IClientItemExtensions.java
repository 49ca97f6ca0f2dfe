// Stand-in for NeoForge's IClientItemExtensions: client-side hooks of an item, such as a custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /**
     * This stub gives null, while NeoForge's default returns the vanilla block-entity item
     * renderer.
     */
    @Nullable
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }

    static IClientItemExtensions of(Item item) {
        return Registry.EXTENSIONS.getOrDefault(item, DEFAULT);
    }

    final class Registry {
        static final Map<Item, IClientItemExtensions> EXTENSIONS = new HashMap<>();

        private Registry() {
        }
    }
}
