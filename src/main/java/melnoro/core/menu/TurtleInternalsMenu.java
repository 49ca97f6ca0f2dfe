/*
 * Lays out an upgradable turtle's internals: the storage upgrade slot, one peripheral slot per
 * entry of the peripheral container, then the player's inventory. The slots read and write the
 * containers passed in. When a turtle is given, each change calls back into it. The menu stays
 * open only while canUse accepts the player.
 */
package melnoro.core.menu;

import dan200.computercraft.impl.TurtleUpgrades;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import melnoro.core.block.turtle.UpgradableTurtleBlockEntity;
import melnoro.core.item.pc.PocketPeripheralItem;
import melnoro.core.item.pc.UpgradeKind;

/**
 * Internals of an upgradable turtle: a storage upgrade slot and nine peripheral slots for plugins
 * and turtle upgrades.
 */
public class TurtleInternalsMenu extends AbstractContainerMenu {

    /**
     * Parallel to SLOT_LABELS by index. The constructor makes one upgrade slot per entry.
     */
    public static final UpgradeKind[] SLOT_KINDS = {UpgradeKind.STORAGE};
    public static final String[] SLOT_LABELS = {"Storage"};
    /** x of the upgrade slot, centred in the 176px panel. */
    public static final int UPGRADE_X0 = 80;

    /**
     * Checked by stillValid. The constructor without a turtle passes one that accepts every
     * player.
     */
    private final Predicate<Player> canUse;

    /**
     * Without a turtle, the slots use empty containers sized by the block entity's slot counts,
     * and change callbacks do nothing.
     */
    public TurtleInternalsMenu(MenuType<?> type, int id, Inventory inv) {
        this(type, id, inv, p -> true, new SimpleContainer(UpgradableTurtleBlockEntity.UPGRADE_SLOT_COUNT),
                new SimpleContainer(UpgradableTurtleBlockEntity.PERIPHERAL_SLOT_COUNT), null);
    }

    public TurtleInternalsMenu(MenuType<?> type, int id, Inventory inv, Predicate<Player> canUse, SimpleContainer upgrades,
                               SimpleContainer peripherals, @Nullable UpgradableTurtleBlockEntity turtle) {
        super(type, id);
        this.canUse = canUse;
        RegistryAccess registries = inv.player.level().registryAccess();
        for (int i = 0; i < SLOT_KINDS.length; i++) {
            UpgradeKind kind = SLOT_KINDS[i];
            // These slots are 18px apart, unlike the 24px of the pc menus, so the single slot sits
            // at x 80. The kind check is shared with UpgradablePCMenu.
            addSlot(new MenuSlots.Filtered(upgrades, i, UPGRADE_X0 + i * 18, 30, s -> UpgradablePCMenu.accepts(kind, s),
                    () -> true, turtle == null ? () -> { } : turtle::onUpgradeSlotChanged));
        }
        // The slot count follows the container's size rather than a constant. A stack passes if it
        // is a PocketPeripheralItem or the turtle upgrade registry recognises it.
        for (int i = 0; i < peripherals.getContainerSize(); i++) {
            addSlot(new MenuSlots.Filtered(peripherals, i, 7 + i * 18, 60,
                    s -> s.getItem() instanceof PocketPeripheralItem || TurtleUpgrades.instance().get(registries, s) != null,
                    () -> true, turtle == null ? () -> { } : turtle::onPeripheralSlotChanged));
        }
        // Player slots come last, after every upgrade and peripheral slot.
        MenuSlots.addPlayerInventory(this::addSlot, inv, 7, 90, 148);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return canUse.test(player);
    }
}
