// Stand-in for CC:Tweaked's ComputerMenuWithoutInventory: a terminal menu with no slots.
package dan200.computercraft.shared.computer.inventory;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;

public class ComputerMenuWithoutInventory extends AbstractComputerMenu {
    public ComputerMenuWithoutInventory(MenuType<? extends ComputerMenuWithoutInventory> type, int id, Inventory player,
                                        Predicate<Player> canUse, ServerComputer computer) {
        super(type, id, canUse, computer.getFamily(), computer, null);
    }

    public ComputerMenuWithoutInventory(MenuType<? extends ComputerMenuWithoutInventory> type, int id, Inventory player,
                                        ComputerContainerData data) {
        super(type, id, p -> true, data.family(), null, data);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }
}
