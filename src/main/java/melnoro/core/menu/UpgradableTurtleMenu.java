/*
 * Extends the computer menu base with the turtle's parts: a one-value data slot for the selected
 * slot, the turtle's sixteen slots in a 4x4 grid, then the player's inventory. The server form
 * passes the turtle's computer and reads the selection live from the turtle. The other form takes
 * the family and data from ComputerContainerData, with an empty container and a plain data holder
 * that the synced value is written into.
 */
package melnoro.core.menu;

import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;
import dan200.computercraft.shared.network.container.ComputerContainerData;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import melnoro.core.block.turtle.UpgradableTurtleBlockEntity;

/**
 * The upgradable turtle's computer menu: its terminal, its 4x4 inventory and the player's. The
 * selected slot is synced from the server.
 */
public class UpgradableTurtleMenu extends AbstractComputerMenu {

    /**
     * The 4x4 grid in the constructor fills exactly these 16 slots.
     */
    private static final int TURTLE_SLOTS = 16;

    /**
     * Index 0 holds the turtle's selected slot.
     */
    private final ContainerData selectedSlot;

    /**
     * No computer is passed here, and the selected slot starts at the data holder's default until
     * a synced value arrives.
     */
    public UpgradableTurtleMenu(MenuType<?> type, int id, Inventory inv, ComputerContainerData containerData) {
        this(type, id, inv, p -> true, containerData.family(), null, containerData,
                new SimpleContainer(TURTLE_SLOTS), new SimpleContainerData(1));
    }

    /**
     * Usability and the computer come from the turtle, and this form always uses the ADVANCED
     * family.
     */
    public UpgradableTurtleMenu(MenuType<?> type, int id, Inventory inv, UpgradableTurtleBlockEntity turtle) {
        this(type, id, inv, turtle::isUsable, ComputerFamily.ADVANCED, turtle.getServerComputer(), null, turtle,
                new ContainerData() {
                    @Override
                    public int get(int index) {
                        // The index is ignored because there is a single value. Each read takes
                        // the turtle's current selection.
                        return turtle.getAccess().getSelectedSlot();
                    }

                    // Writes are dropped, so the value always comes from the turtle.
                    @Override
                    public void set(int index, int value) {
                    }

                    @Override
                    public int getCount() {
                        return 1;
                    }
                });
    }

    private UpgradableTurtleMenu(MenuType<?> type, int id, Inventory inv, Predicate<Player> canUse, ComputerFamily family,
                                 @Nullable ServerComputer computer, @Nullable ComputerContainerData containerData,
                                 Container turtleInventory, ContainerData selectedSlot) {
        super(type, id, canUse, family, computer, containerData);
        this.selectedSlot = selectedSlot;
        // Registering the data slot lets the base menu send changes of the selection to the
        // client.
        addDataSlots(selectedSlot);
        // the 4x4 grid sits where the screen highlights the selected slot
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Container index is row * 4 + col, so slot 5 (row 1, col 1) sits at (211, 153).
                addSlot(new Slot(turtleInventory, row * 4 + col, 193 + col * 18, 135 + row * 18));
            }
        }
        // The player rows span x 25 to 169, left of the grid at x 193. The hotbar at y 193 falls
        // just below the grid's last row at y 189.
        MenuSlots.addPlayerInventory(this::addSlot, inv, 25, 135, 193);
    }

    /**
     * Reads the synced value through the data slot; the server form answers with the turtle's live
     * selection.
     */
    public int getSelectedSlot() {
        return selectedSlot.get(0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
