// Stand-in for a player's network connection. The stand-in runs client and server in one process, so
// the host's implementation hands payloads and opened menus straight to the client side.
package net.minecraft.server.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface ServerGamePacketListenerImpl {
    void send(CustomPacketPayload payload);

    void openScreen(AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData);
}
