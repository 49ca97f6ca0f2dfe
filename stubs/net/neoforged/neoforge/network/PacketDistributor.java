// Stand-in for NeoForge's PacketDistributor: sends payloads along the players' connections.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.connection == null) return;
        player.connection.send(payload);
        for (CustomPacketPayload p : payloads) player.connection.send(p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = NetworkRegistry.getLocalPlayer();
        if (sender == null) throw new IllegalStateException("No connection to a server");
        // The payload is handled at once in this process, as from the local player, while NeoForge
        // sends it over the client's connection to the server.
        NetworkRegistry.deliver(payload, false, sender);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliver(p, false, sender);
    }
}
