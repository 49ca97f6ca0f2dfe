// Stand-in for CC:Tweaked's client input handler: sends input events to the menu's computer.
package dan200.computercraft.client.gui;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;

public final class ClientComputerInput {
    private final AbstractComputerMenu menu;

    public ClientComputerInput(AbstractComputerMenu menu) {
        this.menu = menu;
    }

    public void queueEvent(String event, Object... arguments) {
        ServerComputer computer = ClientComputerActions.serverComputer(menu);
        if (computer != null) computer.queueEvent(event, arguments);
    }
}
