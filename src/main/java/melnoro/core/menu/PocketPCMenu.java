/*
 * Lays out a pocket computer's internals in order: upgrade slots, then nine peripheral slots, then
 * the player's inventory. With a runtime, the slots read and write the runtime's own containers.
 * Each change notifies the runtime and then saves its state onto the item stack. Without a
 * runtime, empty containers of the same sizes are used and changes trigger nothing.
 */
package melnoro.core.menu;

import dan200.computercraft.impl.PocketUpgrades;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import melnoro.core.computer.pc.PocketPCRuntime;
import melnoro.core.item.pc.PocketPeripheralItem;
import melnoro.core.item.pc.UpgradablePocketComputerItem;

/**
 * Internals of a pocket computer: the upgrade slots of an upgradable pc and nine peripheral slots
 * for plugins and pocket upgrades. Every change goes to the runtime and is written to the stack.
 */
public class PocketPCMenu extends AbstractContainerMenu {

    /**
     * Shares the kind table with UpgradablePCMenu, so a kind added there also adds a slot here.
     */
    public static final int UPGRADE_SLOT_COUNT = UpgradablePCMenu.SLOT_KINDS.length;
    /** x of the first upgrade slot; the slots are 24px apart and centred in the 176px panel. */
    public static final int UPGRADE_X0 = 68;

    /**
     * Form with no runtime: slots are backed by fresh empty containers, and the stack is EMPTY.
     */
    public PocketPCMenu(MenuType<?> type, int id, Inventory inv) {
        this(type, id, inv, null, ItemStack.EMPTY);
    }

    public PocketPCMenu(MenuType<?> type, int id, Inventory inv, @Nullable PocketPCRuntime runtime, ItemStack stack) {
        super(type, id);
        // Registry access is needed both by the peripheral filter, to look up pocket upgrades, and
        // by syncToStack when it writes the runtime onto the stack.
        RegistryAccess registries = inv.player.level().registryAccess();
        SimpleContainer upgrades = runtime != null ? runtime.getUpgradeSlots() : new SimpleContainer(UPGRADE_SLOT_COUNT);
        SimpleContainer peripherals = runtime != null ? runtime.getPeripheralSlots() : new SimpleContainer(9);
        // The runtime handles the change before the stack is synced, so the stack receives the
        // runtime's state after that handling.
        Runnable onUpgrade = runtime == null ? () -> { } : () -> {
            runtime.onUpgradeSlotChanged();
            UpgradablePocketComputerItem.syncToStack(stack, runtime, registries);
        };
        Runnable onPeripheral = runtime == null ? () -> { } : () -> {
            runtime.onPeripheralSlotChanged();
            UpgradablePocketComputerItem.syncToStack(stack, runtime, registries);
        };
        // Menu index i matches container index i. With the two kinds in SLOT_KINDS, the slots sit
        // at x 68 and 92.
        for (int i = 0; i < UPGRADE_SLOT_COUNT; i++) {
            var kind = UpgradablePCMenu.SLOT_KINDS[i];
            addSlot(new MenuSlots.Filtered(upgrades, i, UPGRADE_X0 + i * 24, 30,
                    s -> UpgradablePCMenu.accepts(kind, s), () -> true, onUpgrade));
        }
        // Peripheral slots follow the upgrade slots, at menu indices 2-10 with two kinds. A stack
        // passes if its item is a PocketPeripheralItem or the pocket upgrade registry recognises
        // it.
        for (int i = 0; i < 9; i++) {
            addSlot(new MenuSlots.Filtered(peripherals, i, 7 + i * 18, 60,
                    s -> s.getItem() instanceof PocketPeripheralItem || PocketUpgrades.instance().get(registries, s) != null,
                    () -> true, onPeripheral));
        }
        // The 36 player slots come last, so their menu indices start after every peripheral slot.
        MenuSlots.addPlayerInventory(this::addSlot, inv, 7, 90, 148);
    }

    /**
     * Returning EMPTY makes a shift-click move nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
