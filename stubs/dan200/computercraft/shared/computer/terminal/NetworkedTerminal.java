// Stand-in for CC:Tweaked's NetworkedTerminal: a terminal that can be sent to clients.
package dan200.computercraft.shared.computer.terminal;

import javax.annotation.Nullable;

import dan200.computercraft.core.terminal.Terminal;

public class NetworkedTerminal extends Terminal {
    public NetworkedTerminal(int width, int height, boolean colour) {
        super(width, height, colour);
    }

    public NetworkedTerminal(int width, int height, boolean colour, @Nullable Runnable onChanged) {
        super(width, height, colour, onChanged);
    }
}
