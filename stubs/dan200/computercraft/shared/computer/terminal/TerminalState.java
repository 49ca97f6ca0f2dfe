// Stand-in for CC:Tweaked's TerminalState: a terminal's size, colour flag, cursor and lines on the wire.
package dan200.computercraft.shared.computer.terminal;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import dan200.computercraft.core.terminal.Terminal;

public final class TerminalState {
    public static final StreamCodec<ByteBuf, TerminalState> STREAM_CODEC = StreamCodec.of(TerminalState::write, TerminalState::new);

    private final int width, height, cursorX, cursorY;
    private final boolean colour;
    /**
     * Only each line's text is kept and sent here, while CC:Tweaked's TerminalState also carries
     * each line's text and background colours, the palette and the cursor blink.
     */
    private final List<String> lines;

    public TerminalState(Terminal terminal) {
        width = terminal.getWidth();
        height = terminal.getHeight();
        colour = terminal.isColour();
        cursorX = terminal.getCursorX();
        cursorY = terminal.getCursorY();
        lines = new ArrayList<>();
        for (int y = 0; y < height; y++) lines.add(terminal.getLine(y));
    }

    private TerminalState(ByteBuf buf) {
        width = FriendlyByteBuf.readVarInt(buf);
        height = FriendlyByteBuf.readVarInt(buf);
        colour = buf.readBoolean();
        cursorX = buf.readInt();
        cursorY = buf.readInt();
        lines = new ArrayList<>();
        for (int y = 0; y < height; y++) lines.add(FriendlyByteBuf.readUtf(buf));
    }

    private static void write(ByteBuf buf, TerminalState state) {
        FriendlyByteBuf.writeVarInt(buf, state.width);
        FriendlyByteBuf.writeVarInt(buf, state.height);
        buf.writeBoolean(state.colour);
        buf.writeInt(state.cursorX);
        buf.writeInt(state.cursorY);
        state.lines.forEach(line -> FriendlyByteBuf.writeUtf(buf, line));
    }

    public NetworkedTerminal create() {
        NetworkedTerminal terminal = new NetworkedTerminal(width, height, colour);
        apply(terminal);
        return terminal;
    }

    public void apply(Terminal terminal) {
        terminal.resize(width, height);
        for (int y = 0; y < height; y++) terminal.setLine(y, lines.get(y));
        terminal.setCursorPos(cursorX, cursorY);
    }
}
