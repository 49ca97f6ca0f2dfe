// Stand-in for CC:Tweaked's RegistryEntry: a registered value with its id.
package dan200.computercraft.shared.platform;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistryEntry<T> extends Supplier<T> {
    ResourceLocation id();
}
