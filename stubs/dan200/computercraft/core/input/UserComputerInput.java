// Stand-in for CC:Tweaked's UserComputerInput: turns typed keys into computer events.
package dan200.computercraft.core.input;

import dan200.computercraft.client.gui.ClientComputerInput;
import dan200.computercraft.core.terminal.Terminal;

public class UserComputerInput {
    private final ClientComputerInput input;

    public UserComputerInput(ClientComputerInput input, Terminal terminal) {
        this.input = input;
    }

    public void charTyped(char character) {
        input.queueEvent("char", String.valueOf(character));
    }

    public void keyDown(int key, boolean repeat) {
        input.queueEvent("key", key, repeat);
    }
}
