// Stand-in for Minecraft's ItemProperties: named numbers item models select overrides by.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    @Nullable
    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        // No generic properties here; Minecraft checks properties shared by all items before the
        // item's own.
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
    }

    public interface ClampedItemPropertyFunction {
        float unclampedCall(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);

        /** The value item models see, clamped to 0..1. */
        default float call(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
            return Math.max(0F, Math.min(1F, unclampedCall(stack, level, entity, seed)));
        }
    }
}
