/*
 * Builds the slots that this package's menus share. One call lays out a player's inventory grid at
 * chosen positions. A slot subclass hands placement checks, visibility and change reactions to
 * functions the menu passes in, so each menu sets its own filter and reaction without defining its
 * own slot class.
 */
package melnoro.core.menu;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Slot helpers shared by the mod's menus. */
final class MenuSlots {

    /**
     * The private constructor keeps this holder of static helpers from being instantiated
     * elsewhere.
     */
    private MenuSlots() {
    }

    /** The player's three inventory rows at (x, y) and the hotbar at (x, hotbarY). */
    static void addPlayerInventory(Consumer<Slot> addSlot, Inventory inventory, int x, int y, int hotbarY) {
        // Main inventory indices start at 9 because 0-8 are the hotbar. For example, row 1, col 2
        // gives index 9 + 9 + 2 = 20 at (x + 36, y + 18).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot.accept(new Slot(inventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
            }
        }
        // The hotbar takes inventory indices 0-8 on its own y, so the caller sets the gap between
        // it and the rows.
        for (int col = 0; col < 9; col++) {
            addSlot.accept(new Slot(inventory, col, x + col * 18, hotbarY));
        }
    }

    /** A slot that takes only what {@code accepts} allows, and reports each change. */
    static class Filtered extends Slot {
        /**
         * Consulted only by mayPlace, so it limits what can be put in, not what can be taken out.
         */
        private final Predicate<ItemStack> accepts;
        private final BooleanSupplier active;
        private final Runnable onChanged;

        Filtered(Container container, int index, int x, int y, Predicate<ItemStack> accepts, BooleanSupplier active,
                 Runnable onChanged) {
            super(container, index, x, y);
            this.accepts = accepts;
            this.active = active;
            this.onChanged = onChanged;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return accepts.test(stack);
        }

        @Override
        public boolean isActive() {
            return active.getAsBoolean();
        }

        /**
         * The base bookkeeping runs before the callback, so the callback sees the container after
         * its own setChanged.
         */
        @Override
        public void setChanged() {
            super.setChanged();
            onChanged.run();
        }
    }
}
