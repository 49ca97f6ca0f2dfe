/*
 * Builds an upgradable pc's slots: one filtered upgrade slot per entry of SLOT_KINDS over the
 * given container, then the player's inventory. Each slot change calls the block entity's handler
 * when one is given. The menu stays valid only while canUse accepts the player.
 */
package melnoro.core.menu;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import melnoro.core.block.pc.UpgradablePCBlockEntity;
import melnoro.core.item.pc.UpgradablePCUpgradeItem;
import melnoro.core.item.pc.UpgradeKind;

/**
 * Internals of an upgradable pc: one slot per upgrade kind above the player inventory. A slot
 * takes only an upgrade of its kind, and any change reboots the computer.
 */
public class UpgradablePCMenu extends AbstractContainerMenu {

    /** The kind each upgrade slot takes, by slot index. */
    public static final UpgradeKind[] SLOT_KINDS = {UpgradeKind.GPU, UpgradeKind.STORAGE};
    /**
     * Display names, parallel to SLOT_KINDS by index.
     */
    public static final String[] SLOT_LABELS = {"GPU", "Storage"};

    private final Predicate<Player> canUse;

    /**
     * Form without a block entity: an empty container of the block entity's slot count, a check
     * every player passes, and no change handler.
     */
    public UpgradablePCMenu(MenuType<?> type, int id, Inventory inv) {
        this(type, id, inv, p -> true, new SimpleContainer(UpgradablePCBlockEntity.UPGRADE_SLOT_COUNT), null);
    }

    public UpgradablePCMenu(MenuType<?> type, int id, Inventory inv, Predicate<Player> canUse,
                            SimpleContainer upgrades, @Nullable UpgradablePCBlockEntity pc) {
        super(type, id);
        this.canUse = canUse;
        for (int i = 0; i < SLOT_KINDS.length; i++) {
            UpgradeKind kind = SLOT_KINDS[i];
            // Uses PocketPCMenu's start x and 24px spacing, so the pc and pocket layouts match:
            // GPU at x 68, Storage at x 92.
            addSlot(new MenuSlots.Filtered(upgrades, i, PocketPCMenu.UPGRADE_X0 + i * 24, 30,
                    stack -> accepts(kind, stack), () -> true, pc == null ? () -> { } : pc::onUpgradeSlotChanged));
        }
        MenuSlots.addPlayerInventory(this::addSlot, inv, 7, 90, 148);
    }

    /**
     * True only when the item is an upgrade whose kind equals the slot's kind, so an empty stack
     * or any other item fails. The pocket and turtle menus use this check as well.
     */
    static boolean accepts(UpgradeKind kind, ItemStack stack) {
        return stack.getItem() instanceof UpgradablePCUpgradeItem upgrade && upgrade.kind() == kind;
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
