// Stand-in for CC:Tweaked's ClientComputerActions: the sidebar's power and terminate buttons. In the
// one-process stand-in they act on the computer behind the local player's open menu.
package dan200.computercraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;

public final class ClientComputerActions {
    private final AbstractComputerMenu menu;

    public ClientComputerActions(AbstractComputerMenu menu) {
        this.menu = menu;
    }

    @Nullable
    static ServerComputer serverComputer(AbstractComputerMenu menu) {
        ServerPlayer player = NetworkRegistry.getLocalPlayer();
        return player != null && player.containerMenu instanceof AbstractComputerMenu open && open.containerId == menu.containerId
                ? open.getComputer() : null;
    }

    public void turnOn() {
        ServerComputer computer = serverComputer(menu);
        if (computer != null) computer.turnOn();
    }

    public void shutdown() {
        ServerComputer computer = serverComputer(menu);
        if (computer != null) computer.shutdown();
    }

    public void terminate() {
        ServerComputer computer = serverComputer(menu);
        if (computer != null) computer.queueEvent("terminate");
    }
}
