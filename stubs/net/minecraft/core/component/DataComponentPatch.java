// Stand-in for Minecraft's DataComponentPatch: item data set on top of an item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<DataComponentType<?>, Object> changes) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
}
