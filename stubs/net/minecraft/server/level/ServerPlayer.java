// Stand-in for Minecraft's ServerPlayer (with NeoForge's openMenu taking extra data).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** The connection to this player's client; null for a player without one. */
    @Nullable
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, null);
    }

    /** Builds the server menu and has the client build its copy from the extra data. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // The menu is not synced or announced here, while Minecraft also sends its slots to the
        // client and posts a container-open event.
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess());
        if (extraData != null) extraData.accept(buf);
        if (connection != null) connection.openScreen(menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }
}
