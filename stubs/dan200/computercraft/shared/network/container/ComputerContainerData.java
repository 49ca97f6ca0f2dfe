// Stand-in for CC:Tweaked's ComputerContainerData: what the client needs to open a computer's menu.
// The stand-in sends the family and terminal; the display stack stays on the server.
package dan200.computercraft.shared.network.container;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.terminal.TerminalState;

public record ComputerContainerData(ComputerFamily family, TerminalState terminal) {
    public static final StreamCodec<ByteBuf, ComputerContainerData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.map(i -> ComputerFamily.values()[i], ComputerFamily::ordinal), ComputerContainerData::family,
            TerminalState.STREAM_CODEC, ComputerContainerData::terminal,
            ComputerContainerData::new);

    public ComputerContainerData(ServerComputer computer, ItemStack displayStack) {
        this(computer.getFamily(), computer.getTerminalState());
    }

    public void toBytes(RegistryFriendlyByteBuf buf) {
        STREAM_CODEC.encode(buf, this);
    }
}
