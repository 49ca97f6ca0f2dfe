// Stand-in for CC:Tweaked's AbstractComputerMenu: a menu showing a computer's terminal. The server half
// holds the computer; the client half a terminal built from the container data and kept in step by
// broadcastChanges.
package dan200.computercraft.shared.computer.inventory;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.network.container.ComputerContainerData;

public abstract class AbstractComputerMenu extends AbstractContainerMenu {
    public static final int SIDEBAR_WIDTH = 17;

    private final Predicate<Player> canUse;
    private final ComputerFamily family;
    @Nullable
    private final ServerComputer computer;
    private final NetworkedTerminal terminal;
    private boolean on;

    public AbstractComputerMenu(MenuType<?> type, int id, Predicate<Player> canUse, ComputerFamily family,
                                @Nullable ServerComputer computer, @Nullable ComputerContainerData containerData) {
        super(type, id);
        this.canUse = canUse;
        this.family = family;
        this.computer = computer;
        this.terminal = computer != null ? computer.getTerminal() : containerData.terminal().create();
    }

    public ComputerFamily getFamily() {
        return family;
    }

    public NetworkedTerminal getTerminal() {
        return terminal;
    }

    /** The computer behind the menu, on the server half only. */
    @Nullable
    public ServerComputer getComputer() {
        return computer;
    }

    public boolean isOn() {
        return computer != null ? computer.isOn() : on;
    }

    @Override
    public boolean stillValid(Player player) {
        return canUse.test(player);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Copies the state straight into the client menu object instead of sending network
        // messages as CC:Tweaked does.
        if (computer != null && getClientCopy() instanceof AbstractComputerMenu client) {
            client.on = computer.isOn();
            computer.getTerminalState().apply(client.terminal);
        }
    }
}
