// Part of the stand-in host: the local player's connection. Client and server share one process, so
// payloads go straight to the client's handlers and an opened menu straight to the client's screen.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

final class LocalConnection implements ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    LocalConnection(ServerPlayer player) {
        this.player = player;
    }

    @Override
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, true, player);
    }

    /** The client builds its half of the menu from the extra data and opens the screen registered for it. */
    @Override
    public void openScreen(AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), extraData);
        serverMenu.setClientCopy(clientMenu);
        serverMenu.broadcastChanges();
        Minecraft.getInstance().setScreen(MenuScreens.create(clientMenu, player.getInventory(), title));
    }
}
