// Stand-in for Minecraft's MenuType: builds the client half of a menu from the server's extra data.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final ClientFactory<T> factory;

    public MenuType(ClientFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(id, inventory, extraData);
    }

    public interface ClientFactory<T> {
        T create(int id, Inventory inventory, RegistryFriendlyByteBuf extraData);
    }
}
