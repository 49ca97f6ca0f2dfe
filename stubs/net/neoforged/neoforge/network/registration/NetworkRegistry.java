// Stand-in for NeoForge's NetworkRegistry. In the one-process stand-in a payload is encoded with its
// codec, decoded again and handed to the handler registered for its direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Channel(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
    }

    private static final Map<ResourceLocation, Channel> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Channel> TO_SERVER = new HashMap<>();
    /** The player whose client runs in this process; what it sends arrives from this player. */
    @Nullable
    private static ServerPlayer localPlayer;

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, boolean toClient) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Channel(codec, handler));
    }

    public static void setLocalPlayer(@Nullable ServerPlayer player) {
        localPlayer = player;
    }

    @Nullable
    public static ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    /** Sends a payload over the wire format to the handler of the given side, as from or to player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, boolean toClient, Player player) {
        Channel channel = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (channel == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toClient ? "client" : "server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        ((StreamCodec) channel.codec()).encode(buf, payload);
        Object decoded = ((StreamCodec) channel.codec()).decode(buf);
        IPayloadContext context = () -> player;
        ((IPayloadHandler) channel.handler()).handle(decoded, context);
    }
}
