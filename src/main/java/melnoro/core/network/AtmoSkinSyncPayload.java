/*
 * Carries a map of skin ids to raw JSON strings in one custom packet identified by the
 * ccatmos:atmo_skin_sync type. The receiver gets a new HashMap built from the wire rather than the
 * sender's map.
 */
package melnoro.core.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * AtmoSkin catalog sent to clients.
 *
 * Each entry maps a skin id to its raw JSON definition, both sent as
 * UTF-8 strings.
 */
public record AtmoSkinSyncPayload(Map<String, String> skinsJson) implements CustomPacketPayload {

    public static final Type<AtmoSkinSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ccatmos", "atmo_skin_sync"));

    /**
     * Writes the entry count as a VarInt, then each key and value as a UTF-8 string. STRING_UTF8
     * caps each string at 32767 characters, so that limit applies to every skin id and every JSON
     * definition.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AtmoSkinSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(
                            HashMap::new,
                            ByteBufCodecs.STRING_UTF8,
                            ByteBufCodecs.STRING_UTF8),
                    AtmoSkinSyncPayload::skinsJson,
                    AtmoSkinSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
