/*
 * Syncs one pocket computer's id, power state, terminal contents and optional post effect to the
 * receiver in a single packet. The state travels as one byte, the terminal through its own codec,
 * and a null post effect as an empty string. Fields are written and read in record order.
 */
package melnoro.core.network;

import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.terminal.TerminalState;

import io.netty.buffer.ByteBuf;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PocketPCSyncPayload(int computerId, ComputerState state,
                                  TerminalState terminal, @Nullable String postEffect) implements CustomPacketPayload {

    public static final Type<PocketPCSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ccatmos", "pocket_pc_sync"));

    /**
     * Encodes the state as its enum ordinal in one byte and decodes it by indexing values(). Both
     * sides must therefore share the same constant order.
     */
    private static final StreamCodec<ByteBuf, ComputerState> STATE_CODEC =
            ByteBufCodecs.BYTE.map(
                    b -> ComputerState.values()[b],
                    s -> (byte) s.ordinal());

    // An empty string on the wire stands for "no post effect".
    private static final StreamCodec<ByteBuf, String> NULLABLE_POST_EFFECT_CODEC =
            ByteBufCodecs.STRING_UTF8.map(
                    wire -> wire.isEmpty() ? null : wire,
                    value -> value == null ? "" : value);

    /**
     * computerId is a VarInt, so small ids are short on the wire: 5 takes one byte, 300 takes two.
     * The post effect is decoded back to null when the wire string is empty, so an effect id can
     * never be the empty string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PocketPCSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    PocketPCSyncPayload::computerId,
                    STATE_CODEC,
                    PocketPCSyncPayload::state,
                    TerminalState.STREAM_CODEC,
                    PocketPCSyncPayload::terminal,
                    NULLABLE_POST_EFFECT_CODEC,
                    PocketPCSyncPayload::postEffect,
                    PocketPCSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
